/*
 * Stand-in for the Google Maps add-on library (com.google.android.maps), which no registry serves in a
 * form that runs here. It draws no map tiles: it only keeps what the app hands it. See README.md.
 */
package com.google.android.maps;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * Markers on the map, drawn with one marker Drawable (not drawn by this stand-in). Subclasses hand out their items through createItem and size;
 * populate() takes them in. A tap on a marker's point calls onTap(index).
 */
public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	private List<Item> items = new ArrayList<Item>();

	public ItemizedOverlay(Drawable defaultMarker) {
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	protected final void populate() {
		List<Item> populated = new ArrayList<Item>();
		for (int i = 0; i < size(); i++) {
			populated.add(createItem(i));
		}
		items = populated;
	}

	public final Item getItem(int position) {
		return items.get(position);
	}

	protected boolean onTap(int index) {
		return false;
	}

	/**
	 * Here a tap hits an item only at exactly its point, whereas the library hit-tests the
	 * marker's drawn bounds.
	 */
	@Override
	public boolean onTap(GeoPoint point, MapView mapView) {
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).getPoint().equals(point)) {
				return onTap(i);
			}
		}
		return false;
	}
}
