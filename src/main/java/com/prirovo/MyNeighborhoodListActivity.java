/*
 * Shows neighborhood facts for an address passed in through the starting intent, as a ten-row list
 * and, on demand, as map markers. On creation, loadNeighborhood queries a parcel layer with the
 * address, then queries a second layer for the owner of that parcel's golf course.
 * onProgressUpdate turns the first feature's attributes into list rows. The facility names it
 * reads are kept in placeList. The map button runs LoadGeoPoints, which looks each name up and
 * fills geopointList in the same order, so its postTask can pair the two lists by index when
 * placing markers. A no-match result shows an error alert whose button opens
 * MyNeighborhoodActivity.
 */
package com.prirovo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.melverix.common.http.HttpHelper;
import com.melverix.common.util.Task;
import com.melverix.common.view.ViewAdapter;
import com.melverix.utils.Utils;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyNeighborhoodListActivity extends MapActivity implements
		View.OnClickListener {
	private ListView list_view;
	private MapView map_view;
	/**
	 * The single marker overlay, registered with the map in onCreate. LoadGeoPoints adds one item
	 * per located place, titled with the place name.
	 */
	private MapOverlay itemizedOverlay;
	private Button btn_back, btn_list, btn_map;
	/**
	 * intentResponse is the address from the intent; it is sent as the query text and passed to
	 * each distance row. response_string first holds the whole reply, then only the text of its
	 * features array. golf_response_string is written in backgroundTask before publishProgress, so
	 * onProgressUpdate can parse it.
	 */
	private String intentResponse,response_string,golf_response_string;
	/**
	 * Names of the park, splash pad, pool, golf course, fire station and library, in that order,
	 * as onProgressUpdate adds them. LoadGeoPoints uses them as lookup text.
	 */
	private ArrayList<String> placeList;
	/**
	 * Parallel to placeList: entry i is the point for place i, or null when the lookup for that
	 * place found nothing.
	 */
	private ArrayList<GeoPoint> geopointList;
	private ViewAdapter adapter;
	/**
	 * The last converted latitude and longitude, overwritten on each lookup in LoadGeoPoints.
	 */
	private Float lat, lon;
	private String golfOwner;

	float latArray[] = { 41.96741f, 41.96674f, 41.97206f, 41.97824f,
			41.995644f, 42.008970f, 41.94956f };
	float longArray[] = { -91.6888900f, -91.674760f, -91.669590f,
			-91.670710f, -91.659680f, -91.629845f, -91.713680f };
	/**
	 * One label per list row. onProgressUpdate uses indexes 0 to 9 in order, so reordering this
	 * array relabels the rows.
	 */
	private String str_label[] = { "Police Officer", "Nearest Park",
			"Nearest Splash Pad", "Nearest Pool", "Nearest Golf Course",
			"Nearest Fire Station", "Nearest Library", "Garbage Day",
			"Zoning District", "Council District" };
	/**
	 * Set from the golf owner check and passed only to the golf course row.
	 */
	private boolean golfFlag=false;
	/**
	 * Required by MapActivity. Returning false reports that no route is drawn on the map.
	 */
	protected boolean isRouteDisplayed() {
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myneighborhood_list);
		System.gc();
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_list = (Button) findViewById(R.id.btn_list);
		btn_map = (Button) findViewById(R.id.btn_map);
		btn_back.setOnClickListener(this);
		btn_list.setOnClickListener(this);
		btn_map.setOnClickListener(this);
		list_view = (ListView) findViewById(R.id.list_myneighborhood);
		map_view = (MapView) findViewById(R.id.mapview_myneighborhood);
		adapter = new ViewAdapter();
		list_view.setAdapter(adapter);
		map_view.setVisibility(View.INVISIBLE);
		list_view.setVisibility(View.VISIBLE);
		btn_list.setBackgroundColor(Color.BLACK);
		btn_map.setBackgroundColor(Color.GRAY);
		map_view.setBuiltInZoomControls(true);
		map_view.setClickable(true);
		placeList = new ArrayList<String>();
		geopointList = new ArrayList<GeoPoint>();
		List<Overlay> mapOverlay = map_view.getOverlays();
		Drawable drawable = this.getResources().getDrawable(R.drawable.marker);
		// Bounds are set to 30 by 30 pixels before the overlay gets the marker, because a drawable
		// with empty bounds draws nothing.
		drawable.setBounds(0, 0, 30, 30);
		itemizedOverlay = new MapOverlay(drawable, MyNeighborhoodListActivity.this);
		mapOverlay.add(itemizedOverlay);
		intentResponse = getIntent().getExtras().getString("response");
		Log.d("test", "List intent Address: " + intentResponse);
		try {
			loadNeighborhood(intentResponse);
		} catch (UnknownHostException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Runs both queries in backgroundTask and builds the rows in onProgressUpdate. The golf reply
	 * passes between them through golf_response_string, so it must be stored before
	 * publishProgress is called.
	 */
	private void loadNeighborhood(final String str_address)
			throws UnknownHostException {
			
		new Task(MyNeighborhoodListActivity.this,
				"Loading", "Please Wait...", true) {


					@Override
					public void preTask() throws Exception {
					}

					@Override
					public void postTask(Object result) throws Exception {
						// A failed query, for the address or its golf course, is shown here.
						dialog(result);
					}

					@Override
					public Object backgroundTask(Object... args)
							throws Exception {

						JSONObject objMSG=null;
						// Parcel query for the address, asking for every attribute field plus
						// geometry, returned as pretty-printed JSON.
						Bundle params = new Bundle();
						params.putString("text",str_address);
						params.putString("geometry","");
						params.putString("geometryType", "esriGeometryEnvelope");
						params.putInt("inSR", 3417);
						params.putString("spatialRel", "esriSpatialRelIntersects");
						
						params.putString("where", "");
						params.putString("returnGeometry", "true");
						
						params.putInt("outSR", 3417);
						params.putString("outFields", "*");
						
						params.putString("f", "pjson");
						response_string = HttpHelper
								.doGet("http://gis.example/ArcGIS/rest/services/ParcelQuery/MapServer/2/query",
										params);
						
							objMSG=new JSONObject(response_string);
							Log.d("feature",""+objMSG);
							// response_string is reused to hold only the features text, which the
							// empty check below compares.
							response_string=objMSG.getString("features");
							Log.d("feature", ""+response_string);
							
							// The check compares the raw text of the features array, so only an
							// exact empty array "[]" counts as no match, and the server's error
							// message is published. Otherwise the first feature's attributes are
							// published, after the query for the owner of its golf course, and any
							// later features are ignored.
							if (response_string.equalsIgnoreCase("[]")) {
								publishProgress(Utils.getErrorMessageForAddressResult());
							} else {
								Log.d("feature","\n Features\n" + response_string.replace(",", ",\n"));
								// From here objMSG is the first feature's attributes, which both
								// the golf query and publishProgress use.
								objMSG=objMSG.getJSONArray("features").getJSONObject(0).getJSONObject("attributes");
								Bundle params1 = new Bundle();
								// The golf query searches by the golf course name and asks only
								// for the owner field.
								params1.putString("text", objMSG.getString("Golf"));
								params1.putString("geometry", "");
								params1.putString("geometryType",
										"esriGeometryEnvelope");
								params1.putString("inSR", "");
								params1.putString("spatialRel",
										"esriSpatialRelIntersects");
								params1.putString("where", "");
								params1.putString("returnGeometry", "true");
								params1.putString("outSR", "");
								params1.putString("outFields", "owner");

								params1.putString("f", "pjson");
								golf_response_string = HttpHelper
										.doGet("http://gis.example/ArcGIS/rest/services/ParcelQuery/MapServer/3/query",
												params1);
								// Published only after the golf reply is stored, because
								// onProgressUpdate reads golf_response_string.
								publishProgress(objMSG);
							}
							return null;
					}

					@Override
					protected void onProgressUpdate(Object... values) {
						// Only the no-match branch publishes a String, the server's error message.
						// After its dialog the list stays empty.
						if (values[0] instanceof String) {
							showAlertDialog(MyNeighborhoodListActivity.this,
									(String) values[0]);
							return;
						}


						// Every field is read, and the golf owner found, before any row is added.
						// A missing key or a golf query with no features therefore leaves the list
						// with no rows at all, not a partial one, and the error is shown.
						try {
													
							JSONObject json = (JSONObject) values[0];
							String strPolice = json.getString("PoliceLT");
							String strPark = json.getString("Park");
							placeList.add(strPark);
							String strParkDist = json.getString("ParkDist");
							// Each distance gets a unit suffix, so a value of 0.8 shows as "0.8
							// miles".
							strParkDist += " miles";
							String strSplashPad = json.getString("SplashPad");
							placeList.add(strSplashPad);
							String strSplashPadDist = json
									.getString("SplashPadDist");
							strSplashPadDist += " miles";
							String strPool = json.getString("Pool");
							placeList.add(strPool);
							String strPoolDist = json.getString("PoolDist");
							strPoolDist += " miles";
							String strGolf = json.getString("Golf");
							placeList.add(strGolf);

							JSONObject jsonGolfResult=new JSONObject(golf_response_string);
							
							  Log.d("test","Golf : " +jsonGolfResult.getJSONArray("features").getJSONObject(0).getJSONObject("attributes").getString("Owner"));
							  golfOwner = jsonGolfResult.getJSONArray("features").getJSONObject(0).getJSONObject("attributes").getString("Owner");
							  // The owner is matched against either of two fixed names, ignoring
							  // case. Any other owner leaves golfFlag false.
							  if( golfOwner.equalsIgnoreCase("city") || golfOwner.equalsIgnoreCase("cedar rapids")) {
								  Log.d("test","city or cedar rapids");
								  golfFlag=true;
							  }
							  else
							  {
								  golfFlag=false; 
							  }
							
							String strGolfDist = json.getString("GolfDist");
							strGolfDist += " miles";
							String strFire = json.getString("FireStation");
							placeList.add(strFire);
							String strFireDist = json.getString("FireDist");
							strFireDist += " miles";
							String strLib = json.getString("Library");
							placeList.add(strLib);
							String strLibraryDist = json
									.getString("LibraryDist");
							strLibraryDist += " miles";
							String GarbDay = json.getString("GarbDay");
							String Zone = json.getString("Zone");
							String Vote = json.getString("VoteCouncil");

							// Rows are added in str_label order. The six facility rows pass a
							// distance and the address. The police, garbage day, zoning and
							// council rows pass null for both.
							View addressView1 = Utils
									.addNeighborhoodCedarHillsListItem(
											MyNeighborhoodListActivity.this,
											str_label[0], strPolice, null,
											true, false, null, false,false);
							adapter.addListItem(addressView1);
							View addressView2 = Utils
									.addNeighborhoodCedarHillsListItem(
											MyNeighborhoodListActivity.this,
											str_label[1], strPark,
											strParkDist, false, true,
											intentResponse, false,false);
							adapter.addListItem(addressView2);
							View addressView3 = Utils
									.addNeighborhoodCedarHillsListItem(
											MyNeighborhoodListActivity.this,
											str_label[2], strSplashPad,
											strSplashPadDist, false, true,
											intentResponse, false,false);
							adapter.addListItem(addressView3);
							View addressView4 = Utils
									.addNeighborhoodCedarHillsListItem(
											MyNeighborhoodListActivity.this,
											str_label[3], strPool,
											strPoolDist, false, true,
											intentResponse, false,false);
							adapter.addListItem(addressView4);
							// Only this row gets golfFlag, as its last argument.
							View addressView5 = Utils
									.addNeighborhoodCedarHillsListItem(
											MyNeighborhoodListActivity.this,
											str_label[4], strGolf,
											strGolfDist, false, true,
											intentResponse, false, golfFlag);
							adapter.addListItem(addressView5);
							View addressView6 = Utils
									.addNeighborhoodCedarHillsListItem(
											MyNeighborhoodListActivity.this,
											str_label[5], strFire,
											strFireDist, false, true,
											intentResponse, false, false);
							adapter.addListItem(addressView6);
							View addressView7 = Utils
									.addNeighborhoodCedarHillsListItem(
											MyNeighborhoodListActivity.this,
											str_label[6], strLib,
											strLibraryDist, false, true,
											intentResponse, false, false);
							adapter.addListItem(addressView7);
							View addressView8 = Utils
									.addNeighborhoodCedarHillsListItem(
											MyNeighborhoodListActivity.this,
											str_label[7], GarbDay,
											null, false, false, null, false, false);
							adapter.addListItem(addressView8);
							View addressView9 = Utils
									.addNeighborhoodCedarHillsListItem(
											MyNeighborhoodListActivity.this,
											str_label[8], Zone,
											null, false, false, null, false, false);
							adapter.addListItem(addressView9);
							// Only the council row passes true as its eighth argument.
							View addressView10 = Utils
									.addNeighborhoodCedarHillsListItem(
											MyNeighborhoodListActivity.this,
											str_label[9], Vote,
											null, false, false, null, true, false);
							adapter.addListItem(addressView10);
							// The list is refreshed once, after all ten rows are added.
							adapter.notifyDataSetChanged();

						} catch (Exception e) {
							e.printStackTrace();
							try {
								dialog(e);
							} catch (Exception e1) {
								e1.printStackTrace();
							}
						}
					}
				}.execute();
		}
	
	/**
	 * An error alert with one OK button. Tapping it opens MyNeighborhoodActivity and finishes this
	 * activity, so Back does not return to the empty list.
	 */
	private void showAlertDialog(Context mcontext, String message) {
		AlertDialog.Builder alert = new AlertDialog.Builder(mcontext);
		alert.setTitle("Error...");
		alert.setIcon(android.R.drawable.ic_dialog_alert);
		alert.setMessage(message);
		alert.setNeutralButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int whichButton) {
						dialog.dismiss();
						startActivity(new Intent()
								.setClass(MyNeighborhoodListActivity.this,
										MyNeighborhoodActivity.class));
						finish();
					}

				}).show();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_list:
			list_view.setVisibility(View.VISIBLE);
			map_view.setVisibility(View.INVISIBLE);
			btn_list.setBackgroundColor(Color.BLACK);
			btn_map.setBackgroundColor(Color.GRAY);
			break;
		case R.id.btn_map:
			list_view.setVisibility(View.INVISIBLE);
			map_view.setVisibility(View.VISIBLE);
			btn_list.setBackgroundColor(Color.GRAY);
			btn_map.setBackgroundColor(Color.BLACK);
			LoadGeoPoints();
			break;
		}
	}

	/**
	 * Looks up each name in placeList, in order, and shows the found places as markers. placeList
	 * is filled by loadNeighborhood's onProgressUpdate; if the map is opened before that, the list
	 * is empty and no markers appear.
	 */
	private void LoadGeoPoints() {
		new Task(MyNeighborhoodListActivity.this, "Loading...", "Please Wait",
				true) {
			@Override
			public void preTask() throws Exception {
				// Cleared before the lookups, so indexes restart at 0 and stay aligned with
				// placeList.
				geopointList.clear();
			}

			@Override
			public void postTask(Object result) throws Exception {
				// Index i of geopointList is assumed to be the point for placeList.get(i). This
				// holds because backgroundTask appends one point per place, in order, and a null
				// for a place with no match, which gets no marker.
				for (int i = 0; i < geopointList.size(); i++) {
					if (geopointList.get(i) == null)
						continue;
					itemizedOverlay.addNewItem(geopointList.get(i),
							placeList.get(i));
					// Each found point recenters the map at zoom 10, so the view ends on the last
					// place found.
					MapController mapController = map_view.getController();
					mapController.animateTo(geopointList.get(i));
					mapController.setZoom(10);
					Log.d("test", "Add Map points: " + placeList.get(i));
				}
			}

			@Override
			public Object backgroundTask(Object... args) throws Exception {
				for (int i = 0; i < placeList.size(); i++) {
					JSONArray results;
					Bundle params = new Bundle();
					// Uses the same layer as the golf owner query, but asks for all fields so that
					// LATITUDE and LONGITUDE come back.
					params.putString("text", placeList.get(i));
					params.putString("geometry", "");
				
					params.putString("geometryType","esriGeometryEnvelope");
					params.putString("inSR", "");
					params.putString("spatialRel","esriSpatialRelIntersects");
					params.putString("where", "");
					params.putBoolean("returnGeometry", true);
					params.putString("outSR", "");
					params.putString("outFields", "*");
					params.putString("f", "pjson");

					String response=HttpHelper.doGet("http://gis.example/ArcGIS/rest/services/ParcelQuery/MapServer/3/query",params);

					JSONObject jsonMapObject=new JSONObject(response);
					results=jsonMapObject.getJSONArray("features");
							
					Log.d("test","" + results);
					// Only the first matching feature is used. A place with no match gets a null
					// point, and the remaining lookups go on.
					if (results.length() == 0) {
						geopointList.add(null);
						continue;
					}
					JSONObject json = results.getJSONObject(0).getJSONObject("attributes");
					// Coordinates arrive as degree/minute/second text
					StringTokenizer tokenizer=new StringTokenizer(json.getString("LATITUDE"),"\\°'\"");
					// The delimiters are backslash, degree sign, apostrophe and double quote, so
					// text like 41°58'2.5" yields 41, 58 and 2.5. With fewer than three parts,
					// nextToken throws NoSuchElementException, which ends the whole loop and
					// leaves the remaining places without points.
					String degree=tokenizer.nextToken();
					String minutes=tokenizer.nextToken();
					String seconds=tokenizer.nextToken();
					Log.d("test", "strLatitude: " +degree +", "+minutes +", "+seconds);
					lat = Utils.getGeoCodeValue(degree,minutes,seconds);
					
					tokenizer=new StringTokenizer(json.getString("LONGITUDE"),"\\°'\"");
					degree=tokenizer.nextToken();
					minutes=tokenizer.nextToken();
					seconds=tokenizer.nextToken();
					Log.d("test", "strLongitude: " +degree +", "+minutes +", "+seconds);
					lon = Utils.getGeoCodeValue(degree,minutes,seconds);
					// GeoPoint takes integer microdegrees, so 41.5 becomes 41500000; the cast
					// drops any leftover fraction.
					GeoPoint point = new GeoPoint((int) (lat * 1E6f),(int) (lon * 1E6f));
					geopointList.add(point);
					Log.d("test", "Map lat" + String.valueOf(lat));
					Log.d("test", "Map lon" + String.valueOf(lon));

				}
				return null;
			}
		}.execute();
	}
};
