package com.prirovo;

import static com.prirovo.ScreensTest.click;
import static com.prirovo.ScreensTest.row;
import static com.prirovo.ScreensTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.melverix.common.location.LocationUpdateService;
import com.melverix.utils.Constants;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

public class NeighborhoodTest extends CityTestBase {
	private static final String NO_ADDRESS = "No address was found for this location. Please type your address.";
	private final Application app = RuntimeEnvironment.getApplication();

	private MyNeighborhoodListActivity list(String address) {
		Intent intent = new Intent(app, MyNeighborhoodListActivity.class).putExtra("response", address);
		MyNeighborhoodListActivity list = Robolectric.buildActivity(MyNeighborhoodListActivity.class, intent).setup().get();
		settle();
		return list;
	}

	private MyNeighborhoodActivity fromLocation(String latitude, String longitude) {
		app.getSharedPreferences(LocationUpdateService.PREF_NAME, 0).edit()
				.putString(LocationUpdateService.PREF_KEY_LAT, latitude)
				.putString(LocationUpdateService.PREF_KEY_LON, longitude).commit();
		MyNeighborhoodActivity screen = Robolectric.setupActivity(MyNeighborhoodActivity.class);
		screen.findViewById(R.id.btn_use_current_location).performClick();
		settle();
		return screen;
	}

	@After
	public void mainThreadStaysOffTheNetwork() {
		assertNoNetworkOnMainThread();
	}

	@Test
	public void typedAddressGetsSuggestionsAndSubmitOpensList() {
		MyNeighborhoodActivity screen = Robolectric.setupActivity(MyNeighborhoodActivity.class);
		AutoCompleteTextView address = (AutoCompleteTextView) screen.findViewById(R.id.edt_from_another_address);
		address.setText("121");
		settle();
		assertNull(screen.myAdapter);
		address.setText("1218");
		settle();
		assertEquals(2, screen.myAdapter.getCount());
		assertEquals("1218 3RD AVE SE", screen.myAdapter.getItem(0));
		assertTrue(address.isPopupShowing());
		address.setText("1220 ELLIS");
		settle();
		assertEquals(1, screen.myAdapter.getCount());
		assertFalse(address.isPopupShowing());
		Intent next = click(screen, R.id.btn_submit);
		assertEquals(MyNeighborhoodListActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1220 ELLIS", next.getStringExtra("response"));
	}

	@Test
	public void currentLocationOpensListOfNearestAddress() {
		Intent next = shadowOf(fromLocation("41.9871", "-91.6801")).getNextStartedActivity();
		assertEquals(MyNeighborhoodListActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1218 5TH ST NW", next.getStringExtra("response"));
	}

	@Test
	public void locationWithNoAddressNearShowsServerMessage() {
		MyNeighborhoodActivity screen = fromLocation("41.5", "-91.5");
		assertNull(shadowOf(screen).getNextStartedActivity());
		assertEquals(NO_ADDRESS, shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
	}

	@Test
	public void locationServiceSavesEachFixWhileScreenRuns() {
		ActivityController<MyNeighborhoodActivity> screen = Robolectric.buildActivity(MyNeighborhoodActivity.class).setup();
		ShadowApplication shadowApp = shadowOf(app);
		assertEquals(LocationUpdateService.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());
		screen.stop();
		assertEquals(LocationUpdateService.class.getName(), shadowApp.getNextStoppedService().getComponent().getClassName());

		Robolectric.setupService(LocationUpdateService.class);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(41.99);
		fix.setLongitude(-91.69);
		shadowOf((LocationManager) app.getSystemService(Application.LOCATION_SERVICE)).simulateLocation(fix);
		settle();
		assertEquals(41.99, LocationUpdateService.getLatitude(app, 0), 1e-9);
		assertEquals(-91.69, LocationUpdateService.getLongitude(app, 0), 1e-9);
	}

	@Test
	public void listShowsTenRowsForAddress() {
		MyNeighborhoodListActivity list = list("1218 3RD AVE SE");
		assertEquals(10, ((ListView) list.findViewById(R.id.list_myneighborhood)).getAdapter().getCount());
		View police = row(list, R.id.list_myneighborhood, 0);
		assertEquals("Police Officer", text(police, R.id.txt_label));
		assertEquals("Dana Whitfield ", text(police, R.id.txt_info));
		View park = row(list, R.id.list_myneighborhood, 1);
		assertEquals("Bever Park", text(park, R.id.txt_info));
		assertEquals("0.4 miles", text(park, R.id.txt_miles));
		assertEquals(View.GONE, park.findViewById(R.id.btn_phone).getVisibility());
		View district = row(list, R.id.list_myneighborhood, 9);
		assertEquals("Council District", text(district, R.id.txt_label));
		assertEquals("3", text(district, R.id.txt_info));
	}

	@Test
	public void addressWithNoMatchShowsErrorWhoseOkGoesBack() {
		MyNeighborhoodListActivity list = list("450 1ST ST SW");
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(NO_ADDRESS, shadowOf(dialog).getMessage().toString());
		assertEquals(0, ((ListView) list.findViewById(R.id.list_myneighborhood)).getAdapter().getCount());
		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		settle();
		assertEquals(MyNeighborhoodActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
		assertTrue(list.isFinishing());

		// A golf course with no parcel leaves the list empty, and says so.
		MyNeighborhoodListActivity noGolf = list("510 OAK ST SW");
		assertEquals(0, ((ListView) noGolf.findViewById(R.id.list_myneighborhood)).getAdapter().getCount());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void mapButtonMarksSixPlacesAndListSwitchesBack() {
		MyNeighborhoodListActivity list = list("1218 3RD AVE SE");
		click(list, R.id.btn_map);
		MapView map = (MapView) list.findViewById(R.id.mapview_myneighborhood);
		assertEquals(View.VISIBLE, map.getVisibility());
		MapOverlay markers = (MapOverlay) map.getOverlays().get(0);
		String[] places = { "Bever Park", "Tait Cummins Splash Pad", "Jones Pool", "Twin Pines Golf Course",
				"Central Fire Station", "Downtown Library" };
		assertEquals(places.length, markers.size());
		for (int i = 0; i < places.length; i++) {
			assertEquals(places[i], markers.getItem(i).getTitle());
		}
		GeoPoint park = markers.getItem(0).getPoint();
		assertEquals(41980000, park.getLatitudeE6(), 10);
		assertEquals(-91630000, park.getLongitudeE6(), 10);

		assertTrue(markers.onTap(markers.getItem(5).getPoint(), map));
		assertEquals("Downtown Library", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());

		click(list, R.id.btn_list);
		assertEquals(View.VISIBLE, list.findViewById(R.id.list_myneighborhood).getVisibility());
		assertEquals(View.INVISIBLE, map.getVisibility());

		// A park with no parcel gets no marker; the places after it still do.
		MyNeighborhoodListActivity newPark = list("2700 PRAIRIE DR NE");
		click(newPark, R.id.btn_map);
		MapOverlay found = (MapOverlay) ((MapView) newPark.findViewById(R.id.mapview_myneighborhood)).getOverlays().get(0);
		assertEquals(places.length - 1, found.size());
		assertEquals(places[1], found.getItem(0).getTitle());
	}

	@Test
	public void rowActionsCallMapAndOpenDistrictAndTeeTimes() {
		MyNeighborhoodListActivity list = list("1218 3RD AVE SE");
		Intent police = click(list, row(list, R.id.list_myneighborhood, 0), R.id.btn_phone);
		assertEquals(Intent.ACTION_CALL, police.getAction());
		assertEquals("tel://319-555-0101", police.getDataString());
		assertEquals("tel://3195550180", click(list, row(list, R.id.list_myneighborhood, 6), R.id.btn_phone).getDataString());

		Intent chooser = click(list, row(list, R.id.list_myneighborhood, 1), R.id.btn_mapit);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		String map = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString();
		assertTrue(map, map.startsWith("http://maps.google.com/maps?f=d&hl=en&q=41.9756") && map.contains(",-91.657"));

		Intent district = click(list, row(list, R.id.list_myneighborhood, 9), R.id.btn_councilmapit);
		assertEquals(CouncilDistrictWebViewActivity.class.getName(), district.getComponent().getClassName());
		assertEquals(3, district.getIntExtra("district", 0));
		View cityGolf = row(list, R.id.list_myneighborhood, 4);
		assertEquals(View.VISIBLE, cityGolf.findViewById(R.id.btn_teetimes).getVisibility());
		assertEquals(Constants.url_teetimes, click(list, cityGolf, R.id.btn_teetimes).getDataString());

		MyNeighborhoodListActivity privateGolf = list("3325 MOUNT VERNON RD SE");
		View golf = row(privateGolf, R.id.list_myneighborhood, 4);
		assertEquals("Elmcrest Country Club", text(golf, R.id.txt_info));
		assertEquals(View.GONE, golf.findViewById(R.id.btn_teetimes).getVisibility());
	}

	@Test
	public void mapItCentresMarkerOnParcel() {
		Intent intent = new Intent(app, MapItActivity.class).putExtra("Address", "1218 5TH ST NW");
		MapItActivity screen = Robolectric.buildActivity(MapItActivity.class, intent).setup().get();
		settle();
		MapView map = (MapView) screen.findViewById(R.id.mapview_prirovo);
		MapOverlay markers = (MapOverlay) map.getOverlays().get(0);
		assertEquals(1, markers.size());
		assertEquals("1218 5TH ST NW", markers.getItem(0).getTitle());
		GeoPoint parcel = markers.getItem(0).getPoint();
		assertEquals(41987000, parcel.getLatitudeE6(), 5);
		assertEquals(-91680000, parcel.getLongitudeE6(), 5);
		assertEquals(parcel, map.getMapCenter());
		assertEquals(15, map.getZoomLevel());

		// An address with no parcel gets no marker, and the failed lookup is shown.
		intent.putExtra("Address", "2700 PRAIRIE DR NE");
		MapItActivity none = Robolectric.buildActivity(MapItActivity.class, intent).setup().get();
		settle();
		assertEquals(0, ((MapOverlay) ((MapView) none.findViewById(R.id.mapview_prirovo)).getOverlays().get(0)).size());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}
}
