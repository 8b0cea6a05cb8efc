/*
 * Robolectric tests of the report screen, CleanUpCRActivity, that check what reaches CityServer
 * when a report is sent. Before each test MediaProvider is registered under the "media" authority
 * and the activity is set up. A photo comes in through a chooser dialog, an activity started for
 * result, and receiveResult handing that activity's answer back. submitted() clicks send and reads
 * the newest entry of CityServer.REPORTS, while uploaded bytes are read from CityServer.PHOTOS.
 * MediaProvider.pictures is static state shared by all tests, and the one test that changes it
 * restores it in finally.
 */
package com.prirovo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;

import cityserver.CityServer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

public class ReportTest extends CityTestBase {
	/**
	 * Relative to the working directory. The provider lists its absolute path as every gallery
	 * picture, and the tests compare uploaded bytes with this file's bytes.
	 */
	private static final File PHOTO = new File("src/main/res/drawable/district2.png");
	private CleanUpCRActivity report;

	/** The device's media store: it holds the picture `pictures` times, and answers a file's scan with the file's own Uri. */
	public static class MediaProvider extends ContentProvider {
		/**
		 * Static, so it is shared by every test in the run. Other tests expect a gallery of
		 * exactly one picture (see the assertion of 1 in the gallery test), so a test that raises
		 * it must reset it.
		 */
		static int pictures = 1;

		public boolean onCreate() {
			return true;
		}

		/**
		 * Ignores the Uri, projection, selection and order and always returns one DATA column.
		 * With pictures = 2 that is two rows, both holding PHOTO's absolute path.
		 */
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			for (int i = 0; i < pictures; i++) {
				cursor.addRow(new Object[] { PHOTO.getAbsolutePath() });
			}
			return cursor;
		}

		/**
		 * The method name and extras are not read, so every call gets this answer, with arg taken
		 * as a file path.
		 */
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle scanned = new Bundle();
			scanned.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return scanned;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * The provider must exist before setupActivity, so that any media query the activity makes
	 * while starting reaches it.
	 */
	@Before
	public void openReport() {
		Robolectric.buildContentProvider(MediaProvider.class).create("media");
		report = Robolectric.setupActivity(CleanUpCRActivity.class);
		settle();
	}

	private void type(int id, String text) {
		((EditText) report.findViewById(id)).setText(text);
	}

	/**
	 * Returns the intent the screen started for result. Callers pass that same intent to
	 * receiveResult, which uses it to match the request code the activity used.
	 */
	private Intent choosePhoto(int source) {
		report.findViewById(R.id.tap_to_add_photo).performClick();
		ShadowDialog.getLatestDialog().findViewById(source).performClick();
		return shadowOf(report).getNextStartedActivityForResult().intent;
	}

	/**
	 * REPORTS is static and still holds reports from earlier tests, so only its last entry belongs
	 * to this send.
	 */
	private Map<String, String> submitted() {
		report.findViewById(R.id.btn_submit).performClick();
		settle();
		return CityServer.REPORTS.get(CityServer.REPORTS.size() - 1);
	}

	@After
	public void mainThreadStaysOffTheNetwork() {
		assertNoNetworkOnMainThread();
	}

	@Test
	public void reportWithPhotoPickedInGalleryReachesServerWhole() throws Exception {
		Intent pick = choosePhoto(R.id.btngallery);
		Activity gallery = Robolectric.buildActivity(GalleryThumbnailActivity.class, pick).setup().get();
		settle();
		GridView grid = (GridView) gallery.findViewById(R.id.gridview);
		assertEquals(1, grid.getAdapter().getCount());
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		// The gallery's result code and result intent are forwarded unchanged, just as the
		// framework would deliver them to the report screen.
		assertEquals(22, shadowOf(gallery).getResultCode());
		shadowOf(report).receiveResult(pick, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
		assertEquals(40, ((BitmapDrawable) ((ImageView) report.findViewById(R.id.tap_to_add_photo)).getDrawable()).getBitmap().getWidth());

		((Spinner) report.findViewById(R.id.spinner_dropdownlist)).setSelection(1);
		// The '&' and '%' must come back unchanged after the server URL-decodes the form, so the
		// app has to percent-encode them when it sends.
		type(R.id.edt_where_what, "Pothole at 3rd & Main, 50% of the lane");
		type(R.id.edt_name, "Ann Lee");
		type(R.id.edt_phone, "319 555 0199");
		type(R.id.edt_email, "ann@example.com");
		Map<String, String> sent = submitted();
		// File-Upload.php MIME-decodes the Base64 image and keys it by file name, so an exact byte
		// match proves the encoding round trip was lossless.
		assertArrayEquals(Files.readAllBytes(PHOTO.toPath()), CityServer.PHOTOS.get("district2.png"));
		assertEquals("Pothole at 3rd & Main, 50% of the lane", sent.get("where_what"));
		// Spinner position 1 gives "Pothole", while the untouched default, position 0, gives
		// "Graffiti" in reportWithoutPhotoReachesServer.
		assertEquals("Pothole", sent.get("category"));
		assertEquals("Ann Lee", sent.get("name"));
		assertEquals("319 555 0199", sent.get("phone"));
		assertEquals("ann@example.com", sent.get("email"));
		assertEquals("district2.png", sent.get("photo"));
		// uploadPhoto.php numbers a report by the list size right after adding it. The number
		// shown therefore equals REPORTS.size() here.
		assertEquals("Thank you. Your report number is " + CityServer.REPORTS.size() + ".",
				shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString().trim());
	}

	@Test
	public void galleryResumedAfterANewPictureKeepsGridAndAdapterInStep() throws Exception {
		ActivityController<GalleryThumbnailActivity> gallery = Robolectric.buildActivity(GalleryThumbnailActivity.class).setup();
		settle();
		GridView grid = (GridView) gallery.get().findViewById(R.id.gridview);
		assertEquals(1, grid.getCount());
		List<Runnable> held = new ArrayList<Runnable>();
		// AsyncTasks are queued in held rather than run, so the test decides when and on which
		// thread the load happens.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		MediaProvider.pictures = 2;
		try {
			// Resuming starts a new load, and the test takes it as the first queued task,
			// held.get(0).
			gallery.pause().resume();
			// The whole load runs before the UI thread takes any of its updates.
			Thread loader = new Thread(held.get(0));
			loader.start();
			loader.join();
			// GridView.getCount() is the count the view last took from its adapter. The two agree
			// only if the background half of the load left the adapter's data untouched until the
			// UI thread applies it.
			assertEquals(grid.getCount(), grid.getAdapter().getCount());
			settle();
			assertEquals(2, grid.getCount());
		} finally {
			MediaProvider.pictures = 1;
		}
	}

	@Test
	public void cameraPhotoIsShownAndSent() throws Exception {
		Intent capture = choosePhoto(R.id.btncamera);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		// The screen names the file the camera should write to. The test writes PHOTO there
		// itself, creating missing parent directories first.
		File shot = new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		shot.getParentFile().mkdirs();
		Files.copy(PHOTO.toPath(), shot.toPath(), StandardCopyOption.REPLACE_EXISTING);
		// Data is null, as a capture with EXTRA_OUTPUT need not return an intent, so the screen
		// has to find the picture by the path it chose.
		shadowOf(report).receiveResult(capture, Activity.RESULT_OK, null);
		assertTrue(((ImageView) report.findViewById(R.id.tap_to_add_photo)).getDrawable() instanceof BitmapDrawable);
		type(R.id.edt_where_what, "Graffiti");
		// The photo field carries only the file's name, and the upload is stored under that same
		// name.
		assertEquals(shot.getName(), submitted().get("photo"));
		assertArrayEquals(Files.readAllBytes(PHOTO.toPath()), CityServer.PHOTOS.get(shot.getName()));
	}

	@Test
	public void reportWithoutPhotoReachesServer() {
		// PHOTOS keeps uploads from earlier tests, so the check compares counts before and after
		// instead of expecting zero.
		int photos = CityServer.PHOTOS.size();
		type(R.id.edt_where_what, "Streetlight out on Ellis Blvd");
		Map<String, String> sent = submitted();
		assertEquals("Streetlight out on Ellis Blvd", sent.get("where_what"));
		assertEquals("Graffiti", sent.get("category"));
		// With no photo chosen the field is still sent, as an empty string.
		assertEquals("", sent.get("photo"));
		assertEquals(photos, CityServer.PHOTOS.size());
	}

	@Test
	public void emptyWhereWhatIsRefused() {
		int reports = CityServer.REPORTS.size();
		// Whitespace alone counts as empty, and a filled name field does not let the report
		// through.
		type(R.id.edt_where_what, "   ");
		type(R.id.edt_name, "Ann Lee");
		report.findViewById(R.id.btn_submit).performClick();
		settle();
		assertEquals("Please tell us where and what.", ShadowToast.getTextOfLatestToast());
		assertEquals(reports, CityServer.REPORTS.size());
	}
}
