package com.prirovo;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;

/**
 * The markers of a map screen. A tap on a marker shows its title in a dialog.
 */
public class MapOverlay extends ItemizedOverlay<OverlayItem> {
	private ArrayList<OverlayItem> mOverlays = new ArrayList<OverlayItem>();
	private Context mContext;

	public MapOverlay(Drawable defaultMarker, Context context) {
		super(defaultMarker);
		mContext = context;
	}

	public void addNewItem(GeoPoint point, String title) {
		mOverlays.add(new OverlayItem(point, title, null));
		populate();
	}

	public void clearAll() {
		mOverlays.clear();
		populate();
	}

	@Override
	protected OverlayItem createItem(int i) {
		return mOverlays.get(i);
	}

	@Override
	public int size() {
		return mOverlays.size();
	}

	@Override
	protected boolean onTap(int index) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
		dialog.setMessage(mOverlays.get(index).getTitle());
		dialog.setNeutralButton(android.R.string.ok, null);
		dialog.show();
		return true;
	}
}
