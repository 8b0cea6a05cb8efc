/*
 * Stand-in for the Google Maps add-on library (com.google.android.maps), which no registry serves in a
 * form that runs here. It draws no map tiles: it only keeps what the app hands it. See README.md.
 */
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {
	protected abstract boolean isRouteDisplayed();
}
