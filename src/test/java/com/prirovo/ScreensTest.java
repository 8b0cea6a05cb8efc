/*
 * Robolectric tests of the splash, main, city services, news, events, contacts and council
 * district screens. Each test sets an activity up and calls settle() after any step that waits on
 * background work. It then reads TextViews or the intent the activity started. The click helper
 * consumes that intent, so consecutive clicks each see their own. The network-failure test stops
 * CityServer and restarts it in finally, so later tests always find it running.
 */
package com.prirovo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cityserver.CityServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class ScreensTest extends CityTestBase {
	/**
	 * Compared with startsWith, so the feed can add text after this prefix.
	 */
	static final String ABOUT = "The City of Cedar Hills mobile app puts city services in your pocket";

	/**
	 * Only for ids of TextViews or their subclasses; any other view fails the cast.
	 */
	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/**
	 * getNextStartedActivity removes the intent it returns, and gives null when the click started
	 * nothing (the back button, for example).
	 */
	static Intent click(Activity activity, View parent, int id) {
		parent.findViewById(id).performClick();
		settle();
		return shadowOf(activity).getNextStartedActivity();
	}

	static Intent click(Activity activity, int id) {
		return click(activity, activity.getWindow().getDecorView(), id);
	}

	/**
	 * Builds a fresh row from the adapter with no view to reuse, not the row on screen. Clicks
	 * inside it reach whatever listeners the adapter sets on that view.
	 */
	static View row(Activity activity, int listId, int position) {
		ListView list = (ListView) activity.findViewById(listId);
		return list.getAdapter().getView(position, null, list);
	}

	@After
	public void mainThreadStaysOffTheNetwork() {
		assertNoNetworkOnMainThread();
	}

	@Test
	public void splashOpensMainScreenAfterItsWait() {
		COFSFlashActivity splash = Robolectric.setupActivity(COFSFlashActivity.class);
		// peekNextStartedActivity does not consume the intent. Null here shows the splash waits
		// instead of starting the main screen during setup.
		assertNull(shadowOf(splash).peekNextStartedActivity());
		settle();
		assertEquals(COFSMainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void mainScreenShowsServerTextsAndTwitterLink() {
		COFSMainActivity main = Robolectric.setupActivity(COFSMainActivity.class);
		settle();
		View screen = main.getWindow().getDecorView();
		assertTrue(text(screen, R.id.txt_main).startsWith(ABOUT));
		assertEquals("© 2026 City of Cedar Hills", text(screen, R.id.txt_copyright));
		assertEquals("http://twitter.com/CityOfCedarHills", click(main, R.id.btn_twitter_link).getDataString());
	}

	@Test
	public void networkFailureShowsDialogWhoseOkRetries() {
		// Stopped before the activity is created, so its first fetch fails and the error dialog
		// appears.
		CityServer.stop();
		COFSMainActivity main;
		AlertDialog dialog;
		try {
			main = Robolectric.setupActivity(COFSMainActivity.class);
			settle();
			dialog = (AlertDialog) ShadowDialog.getLatestDialog();
			assertEquals("Network Problem", shadowOf(dialog).getTitle());
			assertTrue(!text(main.getWindow().getDecorView(), R.id.txt_main).startsWith(ABOUT));
		} finally {
			// Restarted in finally so a failed assertion cannot leave the server down for later
			// tests. It must also be back before OK is pressed, so that the retry succeeds.
			CityServer.start();
		}
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertTrue(text(main.getWindow().getDecorView(), R.id.txt_main).startsWith(ABOUT));
	}

	@Test
	public void mainButtonsOpenTheirScreensAndLinks() {
		COFSMainActivity main = Robolectric.setupActivity(COFSMainActivity.class);
		// Parallel arrays: buttons[i] must open screens[i].
		int[] buttons = { R.id.btn_first_see_it_report_it, R.id.btn_second_my_neighborhood, R.id.btn_third_city_events,
				R.id.btn_fourth_contact };
		Class<?>[] screens = { CleanUpCRActivity.class, MyNeighborhoodActivity.class, CityServicesActivity.class,
				ContactsActivity.class };
		for (int i = 0; i < buttons.length; i++) {
			assertEquals(screens[i].getName(), click(main, buttons[i]).getComponent().getClassName());
		}
		Intent news = click(main, R.id.btn_cr_news_now_link);
		assertEquals(Intent.ACTION_VIEW, news.getAction());
		assertEquals("http://my.textcaster.com/asa/Default.aspx?ID=YOUR_TEXTCASTER_ID", news.getDataString());
	}

	@Test
	public void cityServicesOpensNewsEventsAndLinks() {
		CityServicesActivity services = Robolectric.setupActivity(CityServicesActivity.class);
		assertEquals(CityNewsActivity.class.getName(), click(services, R.id.btn_city_news).getComponent().getClassName());
		assertEquals(CityEventsActivity.class.getName(), click(services, R.id.btn_city_events).getComponent().getClassName());
		assertEquals("https://www.cityhall-golf.example/scripts/v10/golftrac.wsc/wb1000.html?wbp=1",
				click(services, R.id.btn_city_teetimes).getDataString());
		assertEquals("http://www.cityhall.example/resident-resources/parks-recreation/rentals/Pages/pavilions.aspx",
				click(services, R.id.btn_city_rentpavillionparkequipment).getDataString());
		// Back starts no activity, so the returned intent is null and only isFinishing is checked.
		click(services, R.id.btn_back);
		assertTrue(services.isFinishing());
	}

	@Test
	public void cityNewsListsFeedItemsAndOpensLink() {
		CityNewsActivity news = Robolectric.setupActivity(CityNewsActivity.class);
		settle();
		assertEquals("CITY NEWS", text(news.getWindow().getDecorView(), R.id.txt_header));
		ListView list = (ListView) news.findViewById(R.id.rssListView);
		// Three items, coming from the server's feed data.
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("Snow emergency parking rules take effect", text(row(news, R.id.rssListView, 0), R.id.txt_name));
		// Clicks the list item at position 0, which opens that item's link.
		shadowOf(list).performItemClick(0);
		assertEquals("http://www.cityhall.example/city-news/media-releases/Pages/snow-emergency.aspx",
				shadowOf(news).getNextStartedActivity().getDataString());
	}

	@Test
	public void cityEventsListsItemsWithDatesAndOpensLink() {
		CityEventsActivity events = Robolectric.setupActivity(CityEventsActivity.class);
		settle();
		assertEquals("CITY EVENTS", text(events.getWindow().getDecorView(), R.id.txt_header));
		View last = row(events, R.id.rssListView, 2);
		assertEquals("Ice Skating at Ellis Park", text(last, R.id.txt_name));
		assertEquals("19 Dec 2026", text(last, R.id.txt_date));
		shadowOf((ListView) events.findViewById(R.id.rssListView)).performItemClick(2);
		assertEquals("http://www.cityhall.example/things-to-see-do/events-programs/Pages/ice-skating.aspx",
				shadowOf(events).getNextStartedActivity().getDataString());
	}

	@Test
	public void contactsListDepartmentsToDialMailAndMap() {
		ContactsActivity contacts = Robolectric.setupActivity(ContactsActivity.class);
		settle();
		assertEquals(4, ((ListView) contacts.findViewById(R.id.list_view_city_dept)).getAdapter().getCount());
		View clerk = row(contacts, R.id.list_view_city_dept, 0);
		assertEquals("City Clerk", text(clerk, R.id.txt_name));
		assertEquals("101 First Street SE, Cedar Hills", text(clerk, R.id.txt_addr));
		// Passing the row as the parent finds the clerk row's own icon, not the first matching id
		// on the screen.
		Intent dial = click(contacts, clerk, R.id.img_phone);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:3195550150", dial.getDataString());
		Intent mail = click(contacts, clerk, R.id.img_email);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("clerk@cedarhills.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals("http://maps.google.com/maps?q=101+First+Street+SE,+Cedar+Rapids,+IA",
				click(contacts, clerk, R.id.img_map).getDataString());
	}

	@Test
	public void councilDistrictShowsPictureOfItsDistrict() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CouncilDistrictWebViewActivity.class)
				.putExtra("district", 3);
		Activity district = Robolectric.buildActivity(CouncilDistrictWebViewActivity.class, intent).setup().get();
		ImageView picture = (ImageView) district.findViewById(R.id.myImageView);
		assertEquals(R.drawable.district3, shadowOf(picture.getDrawable()).getCreatedFromResId());
	}
}
