/*
 * Background service that listens for GPS and network location updates and saves the latest
 * latitude and longitude as strings in the "MyCurrentLocation" preferences. The static getLatitude
 * and getLongitude read those values back from any Context, falling back to a caller-supplied
 * default. startMe and stopMe start and stop the service through the application context, and
 * onDestroy unregisters the listener.
 */
package com.melverix.common.location;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

public class LocationUpdateService extends Service{

	public static final String TAG = "LocationUpdateService";
	
	public static final String PREF_NAME = "MyCurrentLocation";
	public static final String PREF_KEY_LON = "longitude";
	public static final String PREF_KEY_LAT = "latitude";

	/**
	 * Minimum distance in metres and time in milliseconds between updates; 1000 * 60 * 2 is 120000
	 * ms, two minutes. Both providers use the same pair.
	 */
	public static final float NETWORK_UPDATE_MIN_DISTANCE = 100;
	public static final long NETWORK_UPDATE_MIN_TIME = 1000 * 60 * 2;
	
	public static final float GPS_UPDATE_MIN_DISTANCE = 100;
	public static final long GPS_UPDATE_MIN_TIME = 1000 * 60 * 2;
	

	private LocationManager lm;
	private LocationListener locationListener;

	public static void startMe(Context context){
		Intent i = new Intent(context.getApplicationContext(), LocationUpdateService.class);
		// Start failures are printed and the "Started" log line is written regardless.
		try{
			context.getApplicationContext().startService(i);
		}catch(Exception e){
			e.printStackTrace();
		}
		Log.d(TAG, "GPS Service Started!");
	}
	
	public static void stopMe(Context context){
		Intent i = new Intent(context.getApplicationContext(), LocationUpdateService.class);
		try{
			context.getApplicationContext().stopService(i);
		}catch(Exception e){
			e.printStackTrace();
		}
		Log.d(TAG, "GPS Service Stopped!");
	}
	
	/**
	 * Returns the stored latitude parsed with Double.parseDouble, else defLatitude with a short
	 * toast whose own failures are swallowed. Both coordinates are committed together, so they are
	 * normally present or absent as a pair.
	 */
	public static double getLatitude(Context context, double defLatitude){
		String lat = context.getSharedPreferences(PREF_NAME , Context.MODE_PRIVATE).getString(PREF_KEY_LAT, null);
		if(lat == null){
			try{
				Toast.makeText(context, "GPS co-ordinates not available!", Toast.LENGTH_SHORT).show();
			}catch (Exception e) {
			}
		}else{
			defLatitude = Double.parseDouble(lat);
		}
		
		return defLatitude;
	}
	
	public static double getLongitude(Context context, double defLongitude){
		String lon = context.getSharedPreferences(PREF_NAME , Context.MODE_PRIVATE).getString(PREF_KEY_LON, null);
		if(lon == null){
			try{
				Toast.makeText(context, "GPS co-ordinates not available!", Toast.LENGTH_SHORT).show();
			}catch (Exception e) {
			}
		}else{
			defLongitude = Double.parseDouble(lon);
		}
		
		return defLongitude;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		try {
			// Each is created only when null, so both providers share one listener and onDestroy
			// removes both with a single call.
			if (lm == null) {
				lm = (LocationManager) getSystemService(LOCATION_SERVICE);
			}

			if (locationListener == null) {
				locationListener = new MyLocationListener();
			}
			// If the GPS registration throws, the network registration below is skipped too.
			lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, GPS_UPDATE_MIN_TIME, GPS_UPDATE_MIN_DISTANCE, locationListener);
			lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, NETWORK_UPDATE_MIN_TIME, NETWORK_UPDATE_MIN_DISTANCE, locationListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			// lm is still null if onCreate failed before assigning it; the catch covers that.
			lm.removeUpdates(locationListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.d(TAG, "GPS Listener removed!");
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service can only be started, not bound.
		return null;
	}

	public class MyLocationListener implements LocationListener {

		@Override
		public void onLocationChanged(Location loc) {
			
			// Values are stored by string concatenation, e.g. 51.5 becomes "51.5", and commit
			// writes them before the method returns.
			SharedPreferences pref = getSharedPreferences(PREF_NAME , Context.MODE_PRIVATE);
			SharedPreferences.Editor e = pref.edit();
			try {
				e.putString(PREF_KEY_LAT, loc.getLatitude() + "");
				e.putString(PREF_KEY_LON, loc.getLongitude() + "");
				e.commit();
			} catch (Exception e1) {
				e1.printStackTrace();
			}

			Log.d(TAG, "Your current location is : " + loc.getLatitude() + " , "
					+ loc.getLongitude() + "  accuracy = " + loc.getAccuracy());
		}

		/**
		 * Provider state changes are ignored; the last saved position stays in place.
		 */
		@Override
		public void onProviderDisabled(String provider) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	}

}
