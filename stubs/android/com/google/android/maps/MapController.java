/*
 * Stand-in for the Google Maps add-on library (com.google.android.maps), which no registry serves in a
 * form that runs here. It draws no map tiles: it only keeps what the app hands it. See README.md.
 */
package com.google.android.maps;

/** Keeps the centre and the zoom level of its MapView. */
public class MapController {
	GeoPoint center;
	int zoom = 1;

	/**
	 * Sets the centre at once; the library animates there.
	 */
	public void animateTo(GeoPoint point) {
		center = point;
	}

	public int setZoom(int zoomLevel) {
		zoom = zoomLevel;
		return zoom;
	}
}
