/*
 * Stand-in for the Google Maps add-on library (com.google.android.maps), which no registry serves in a
 * form that runs here. It draws no map tiles: it only keeps what the app hands it. See README.md.
 */
package com.google.android.maps;

/** Something shown over the map, with a tap at a point of the map. */
public abstract class Overlay {
	public boolean onTap(GeoPoint point, MapView mapView) {
		return false;
	}
}
