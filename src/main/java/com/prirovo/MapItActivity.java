/*
 * Centers a map on the parcel address passed in the "Address" extra and marks it. onCreate
 * attaches a MapOverlay, and every onStart runs a Task that clears the overlay and queries the
 * parcel service on a background thread. The task then converts the first match's
 * degree-minute-second LATITUDE and LONGITUDE into decimal lat and lon, adds the marker and zooms
 * to level 15. A failed lookup is returned as the exception and passed to the Task's dialog.
 */
package com.prirovo;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;

import com.melverix.common.http.HttpHelper;
import com.melverix.common.util.Task;
import com.melverix.utils.Utils;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

import java.util.List;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Class <code>MapItActivity</code> shows the desired Map based on the given
 * parameters
 * 
 */
public class MapItActivity extends MapActivity {
	private MapView mMapView;
	/**
	 * backgroundTask changes lat and lon only after a successful parse. When the lookup fails, the
	 * error is shown and no marker is placed.
	 */
	private double lat = 42.1063932;
	private double lon = -91.2709921;
	private String Address;
	private MapOverlay itemizedoverlay;

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		this.setContentView(R.layout.mapit);
		mMapView = (MapView) findViewById(R.id.mapview_prirovo);

		mMapView.setBuiltInZoomControls(true);
		mMapView.setClickable(true);

		// The starting intent must carry extras; without them getExtras returns null and onCreate
		// fails on the next line.
		Bundle bundle = getIntent().getExtras();

		Address = bundle.getString("Address");

		List<Overlay> mapOverlays = mMapView.getOverlays();
		Drawable drawable = this.getResources().getDrawable(R.drawable.marker);
		// Gives the marker drawable 30 by 30 pixel bounds.
		drawable.setBounds(0, 0, 30, 30);

		itemizedoverlay = new MapOverlay(drawable, MapItActivity.this);

		mapOverlays.add(itemizedoverlay);
	}

	@Override
	protected void onStart() {
		super.onStart();
		try {
			// Runs on every start, including a return to this screen, so the address is looked up
			// again each time.
			loadLatLonFromAddress(Address);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	void loadLatLonFromAddress(final String address) {
		new Task(MapItActivity.this, "Loading...", "Please Wait", true) {

			@Override
			public void preTask() throws Exception {
				// Clears earlier markers so that a repeated lookup does not stack markers.
				itemizedoverlay.clearAll();
			}

			@Override
			public void postTask(Object result) throws Exception {
				if (result != null) {
					dialog(result);
					return;
				}
				Log.d("test", "Adding to Map lat=" + lat + "  , lon=" + lon);
				// GeoPoint takes microdegrees, so 42.1063932 becomes 42106393 once the cast drops
				// the fraction.
				GeoPoint point = new GeoPoint((int) (lat * 1E6),
						(int) (lon * 1E6));
				itemizedoverlay.addNewItem(point, Address);

				MapController mc = mMapView.getController();
				mc.animateTo(point);
				mc.setZoom(15);
			}

			@Override
			public Object backgroundTask(Object... params) throws Exception {
				try {
					Bundle bundle = new Bundle();

					bundle.putString("text", address);
					bundle.putString("geometry", "");
					bundle.putString("geometryType", "esriGeometryEnvelope");
					bundle.putString("inSR", "");
					bundle.putString("spatialRel", "esriSpatialRelIntersects");
					bundle.putString("where", "");
					bundle.putBoolean("returnGeometry", true);
					bundle.putString("outSR", "");
					bundle.putString("outFields", "*");
					bundle.putString("f", "pjson");

					String jsonresponse = HttpHelper.doGet(
							"http://gis.city.example/ArcGIS/rest/services/ParcelQuery/MapServer/3/query",
							bundle);

					JSONArray array_location = new JSONObject(jsonresponse)
							.getJSONArray("features");
					// Only the first feature is used. An empty features array throws, and the
					// exception is caught and handed to postTask.
					Log.d("test",
							"Location"
									+ array_location.getJSONObject(0)
											.getJSONObject("attributes")
											.toString().replaceAll(",", "\n"));

					JSONObject obj_location = array_location.getJSONObject(0)
							.getJSONObject("attributes");

					// Splits on backslash, degree sign, apostrophe and double quote, so a value
					// like 42°6'22.9" yields 42, 6 and 22.9; fewer than three tokens throws
					// NoSuchElementException, which is caught and returned as the error.
					StringTokenizer strLatitude = new StringTokenizer(
							obj_location.getString("LATITUDE"), "\\°'\"");
					String degree = strLatitude.nextToken();
					String minutes = strLatitude.nextToken();
					String seconds = strLatitude.nextToken();
					Log.d("test", "strLatitude: " + degree + ", " + minutes
							+ ", " + seconds);
					lat = Utils.getGeoCodeValue(degree, minutes, seconds)
							.floatValue();

					StringTokenizer strLongitude = new StringTokenizer(
							obj_location.getString("LONGITUDE"), "\\°'\"");
					degree = strLongitude.nextToken();
					minutes = strLongitude.nextToken();
					seconds = strLongitude.nextToken();
					Log.d("test", "strLongitude: " + degree + ", " + minutes
							+ ", " + seconds);
					lon = Utils.getGeoCodeValue(degree, minutes, seconds)
							.floatValue();

				} catch (Exception e) {
					e.printStackTrace();
					return e;
				}
				return null;
			}
		}.execute();
	}
}
