/*
 * Lets the user choose an address for the neighborhood list, either by typing with suggestions or
 * from the device's current location. Text longer than three characters starts a background query
 * to the parcel service, and its ADDRESS_COMPLETE values feed the drop-down through a fresh
 * ArrayAdapter. The current-location button reads coordinates from LocationUpdateService, which is
 * started in onStart and stopped in onStop, and sends them to a reverse geocoder. The submit
 * button and a successful location lookup both start MyNeighborhoodListActivity with the address
 * in the "response" extra, and every suggestion lookup sends the query bundle built in onStart.
 */
package com.prirovo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ProgressBar;

import com.melverix.common.http.HttpHelper;
import com.melverix.common.location.LocationUpdateService;
import com.melverix.common.util.Task;
import com.melverix.utils.Utils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Class <code>MyNeighborhoodActivity</code> contains the means for user to
 * enter the address or can get the address using real time location current
 * information
 * 
 */
public class MyNeighborhoodActivity extends Activity implements View.OnClickListener, TextWatcher {

	private Button btn_back, btn_use_current_location, btn_submit;
	private AutoCompleteTextView edt_from_another_address;
	private String address;
	public ArrayList<String> addressArray;
	public ArrayAdapter<String> myAdapter;
	/**
	 * Query parameters for the suggestion service, rebuilt on each onStart; every lookup writes
	 * its own "text" into this same bundle before sending it.
	 */
	private Bundle bundle;
	private ProgressBar myProgressBar;

	/**
	 * lookupIdle allows one suggestion lookup at a time. afterTextChanged clears it before starting
	 * a lookup, and postTask sets it again. Text typed while a request is in flight is not queried
	 * until the next change after it completes.
	 */
	private boolean lookupIdle = true;

	/**
	 * Raw replies of the last reverse geocode and of the last suggestion query, written from the
	 * worker threads.
	 */
	private String response;
	private String jsonresponse;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myneighborhood);

		// Locate UI components.
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_use_current_location = (Button) findViewById(R.id.btn_use_current_location);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		edt_from_another_address = (AutoCompleteTextView) findViewById(R.id.edt_from_another_address);
		myProgressBar = (ProgressBar) findViewById(R.id.progressBar);

		// The activity is its own TextWatcher; only afterTextChanged does any work.
		edt_from_another_address.addTextChangedListener(this);

		// Initialize data.
		myProgressBar.setVisibility(View.INVISIBLE);
		addressArray = new ArrayList<String>();

		// Attach listeners.
		btn_back.setOnClickListener(this);
		btn_use_current_location.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		
		// Start Location service.
		LocationUpdateService.startMe(this);
		
		// Built on each start; the fixed parameters ask for ADDRESS_COMPLETE as JSON, and
		// loadAddressSuggestions adds the typed text later.
		bundle = new Bundle();
		bundle.putString("geometry", "");
		bundle.putString("geometryType", "esriGeometryPoint");
		bundle.putString("inSR", "");
		bundle.putString("spatialRel", "esriSpatialRelIntersects");
		bundle.putString("relationParam", "");
		bundle.putString("objectIds", "");
		bundle.putString("where", "");
		bundle.putString("time", "");
		bundle.putBoolean("returnCountOnly", false);
		bundle.putBoolean("returnIdsOnly", false);
		bundle.putBoolean("returnGeometry", true);
		bundle.putString("maxAllowableOffset", "");
		bundle.putString("outSR", "");
		bundle.putString("outFields", "ADDRESS_COMPLETE");
		bundle.putString("f", "pjson");
	}

	/**
	 * Method to populate the autotextview for users convenience
	 * 
	 */
	private void loadAddressSuggestions() {
		new Task(MyNeighborhoodActivity.this) {
			int count;
			JSONObject obj;

			@Override
			public void preTask() throws Exception {
				// A new list per lookup means the adapter built by the previous lookup keeps its
				// own list while this one fills.
				addressArray = new ArrayList<String>();
				address = edt_from_another_address.getText().toString();
				Log.d("test", "In loop : " + address);
				bundle.putString("text", address);
				System.gc();
			}

			@Override
			public Object backgroundTask(Object... params) throws Exception {
				try {
					// Each feature holds attributes.ADDRESS_COMPLETE; a failure is only logged,
					// leaving addressArray with whatever was added so far and count at 0 if it was
					// never set.
					jsonresponse = HttpHelper.doGet(
							"http://gis.city.example/ArcGIS10/rest/services/ParcelQuery/MapServer/0/query",
							bundle);
					obj = new JSONObject(jsonresponse);

					count = obj.getJSONArray("features").length();
					for (int i = 0; i < count; i++) {
						addressArray.add(obj.getJSONArray("features")
								.getJSONObject(i).getJSONObject("attributes")
								.getString("ADDRESS_COMPLETE"));
						Log.d("test", ""
								+ obj.getJSONArray("features").getJSONObject(i)
										.getJSONObject("attributes")
										.getString("ADDRESS_COMPLETE"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			public void postTask(Object result) throws Exception {
				myAdapter = new ArrayAdapter<String>(
						MyNeighborhoodActivity.this,
						android.R.layout.simple_dropdown_item_1line,
						addressArray);
				edt_from_another_address.setAdapter(myAdapter);
				Log.d("test", "Adapter count: " + myAdapter.getCount());
				myProgressBar.setVisibility(View.INVISIBLE);
				// Exactly one suggestion closes the drop-down; any other count, including zero,
				// opens it.
				if (count != 1)
					edt_from_another_address.showDropDown();
				else
					edt_from_another_address.dismissDropDown();
				lookupIdle = true;
			}
		}.execute();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		String strAddress = edt_from_another_address.getText().toString();
		// Longer than three characters: "12 M" starts a lookup, "12 " does not.
		if (strAddress.length() > 3) {
			Log.d("test", "Address : " + strAddress);
			if (lookupIdle) {
				lookupIdle = false;
				myProgressBar.setVisibility(View.VISIBLE);
				myProgressBar.setProgress(0);
				loadAddressSuggestions();
			}
		}
	}

	@Override
	public void onClick(View target) {
		switch (target.getId()) {
			case R.id.btn_back:
				finish();
				break;

			case R.id.btn_use_current_location:
				lookUpCurrentLocation();
				break;

			case R.id.btn_submit:
				// Submit sends the typed text unchecked as the "response" extra, the same extra
				// the location path fills with the neighborhood key.
				startActivity(new Intent()
						.putExtra("response",
								edt_from_another_address.getText().toString())
						.setClass(this, MyNeighborhoodListActivity.class));
				break;

			default :
		}
	}

	/**
	 * Method to get the neighborhood name based on real time location current
	 * information
	 * 
	 */
	private void lookUpCurrentLocation() {
		new Task(MyNeighborhoodActivity.this, "Loading", "Please Wait...", true) {
			@Override
			public void preTask() throws Exception {

			}

			@Override
			public void postTask(Object result) throws Exception {
				// A String result, the error message returned below, opens the dialog; a failed
				// lookup is shown as its error. A null result shows nothing.
				if (result instanceof String) {
					showAlertDialog(MyNeighborhoodActivity.this,
							result.toString());
				} else {
					dialog(result);
				}
			}

			@Override
			public Object backgroundTask(Object... params) throws Exception {
				try {
					Bundle bundle1 = new Bundle();
					JSONObject obj_location = new JSONObject();

					// 0.0 is the default passed for both values when the service has none, so the
					// query then goes out for latitude 0 and longitude 0.
					double d_lat = LocationUpdateService.getLatitude(
							MyNeighborhoodActivity.this, 0.0D);
					double d_lon = LocationUpdateService.getLongitude(
							MyNeighborhoodActivity.this, 0D);
					Log.d("test", "lat : " + d_lat + "lon : " + d_lon);
					// x carries the longitude and y the latitude, and the point is sent as a JSON
					// string in the "location" parameter.
					obj_location.put("x", d_lon);
					obj_location.put("y", d_lat);

					JSONObject obj_spatialReference = new JSONObject();
					obj_spatialReference.put("wkid", 4140);

					obj_location.put("spatialReference", obj_spatialReference);
					Log.d("text", "Location=" + obj_location.toString());
					bundle1.putString("location", obj_location.toString());
					bundle1.putString("distance", "100");
					bundle1.putString("f", "pjson");

					response = HttpHelper.doGet(
							"http://gis.city.example/ArcGIS/rest/services/Locators/My_Neighboorhood_Locator/GeocodeServer/reverseGeocode",
							bundle1);

					JSONObject obj_msg = new JSONObject(response);

					// An "error" member becomes the message from Utils, which postTask shows in an
					// alert; otherwise the KeyField of the address is sent to the list screen
					// directly from this background method and null is returned.
					if (obj_msg.has("error")) {
						return Utils.getErrorMessageForAddressResult();
					} else {
						address = obj_msg.getJSONObject("address").getString(
								"KeyField");
						Log.d("test", "Neighborhood Activity: " + address);
						Intent intent = new Intent();
						intent.putExtra("response", address);
						startActivity(intent.setClass(
								MyNeighborhoodActivity.this,
								MyNeighborhoodListActivity.class));
						Log.d("test", response.replace(",", ",\n"));
					}
				} catch (Exception e) {
					Log.d("test", "Exception");
					e.printStackTrace();
					return e;
				}
				return null;
			}
		}.execute();

	}
	
	/**
	 * Method to display the AlertDialog when no address is found for the
	 * given location
	 * 
	 * @param mcontext
	 * @param message
	 */
	private void showAlertDialog(Context mcontext, String message) {
		// The single OK button only dismisses the dialog.
		AlertDialog.Builder alert = new AlertDialog.Builder(mcontext);
		alert.setTitle("Error...");
		alert.setIcon(android.R.drawable.ic_dialog_alert);
		alert.setMessage(message);
		alert.setNeutralButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	@Override
	protected void onStop() {
		// Stop Location service.
		super.onStop();
		// Pairs with startMe in onStart, stopping the location service each time the activity
		// leaves view.
		LocationUpdateService.stopMe(getApplicationContext());
	}
}
