package com.melverix.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.melverix.common.facebook.FacebookPost;
import com.melverix.common.facebook.fbconnect.AsyncFacebookRunner;
import com.melverix.common.http.HttpDownloader;
import com.melverix.common.http.HttpHelper;
import com.melverix.common.parser.XmlElement;
import com.melverix.common.parser.XmlParser;
import com.melverix.common.util.BitmapHelper;
import com.melverix.common.util.DateHelper;
import com.melverix.common.util.ImageLoaderThread;
import com.melverix.common.util.Logger;
import com.melverix.common.util.MMIHelper;
import com.melverix.common.util.Message;
import com.melverix.common.util.Task;
import com.melverix.common.util.Util;
import com.melverix.common.view.OnTouchHideKeyboardListener;
import com.melverix.common.view.SingleChoiceDialog;
import com.melverix.utils.Utils;
import com.prirovo.CityTestBase;
import com.prirovo.R;

import cityserver.CityServer;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Date;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

public class LibraryTest extends CityTestBase {
	private static final String ABOUT = "http://mobile.citygov.example/mobileapp/about.php";

	@Test
	public void httpHelperGetsWithQueryAndPostsForm() throws Exception {
		Bundle query = new Bundle();
		query.putString("text", "1218");
		query.putString("f", "pjson");
		JSONObject answer = new JSONObject(HttpHelper.doGet("http://gis.citygov.example/ArcGIS10/rest/services/ParcelQuery/MapServer/0/query", query));
		assertTrue(answer.getJSONArray("features").length() > 0);

		Bundle form = new Bundle();
		form.putString("where_what", "a b&c");
		form.putString("phone", null);
		assertTrue(HttpHelper.doPost("http://mobile.citygov.example/mobileapp/uploadPhoto.php", form).contains("number"));
		assertEquals("a b&c", CityServer.REPORTS.get(CityServer.REPORTS.size() - 1).get("where_what"));
		assertEquals("null", CityServer.REPORTS.get(CityServer.REPORTS.size() - 1).get("phone"));
	}

	@Test
	public void httpHelperReadKeepsCharacterSplitAcrossReads() throws Exception {
		String body = new String(new char[1023]).replace('\0', 'a') + "\u00b058'48.00\"";
		assertEquals(body, HttpHelper.read(new ByteArrayInputStream(body.getBytes("UTF-8"))));
	}

	@Test
	public void httpDownloaderSavesPostAnswerToFile() throws Exception {
		File dir = Files.createTempDirectory("dl").toFile();
		String path = HttpDownloader.download(ABOUT, new Bundle(), dir);
		assertEquals(HttpHelper.doGet(ABOUT), new String(Files.readAllBytes(new File(path).toPath()), "UTF-8"));
		CityServer.stop();
		try {
			HttpDownloader.download(ABOUT, new Bundle(), dir);
			fail("a failed download gave a path");
		} catch (IOException expected) {
		} finally {
			CityServer.start();
		}
	}

	@Test
	public void xmlParserBuildsElementTree() throws Exception {
		XmlElement root = new XmlParser().parse("http://mobile.cityhall.example/mobileapp/city_departments.php");
		XmlElement first = root.getElements().get(0);
		assertEquals(6, first.getElements().size());
		assertTrue(first.getElements().get(4).getValue().matches("[0-9-]+"));
	}

	@Test(expected = IOException.class)
	public void xmlParserSurfacesFailedFetchAsIOException() throws Exception {
		new XmlParser().parse("http://mobile.cityhall.example/mobileapp/none.php");
	}

	@Test
	public void bitmapHelperScalesImageFromUrlAndLoaderSavesJpeg() throws Exception {
		File dir = Files.createTempDirectory("img").toFile();
		// Served as plain bytes: the JDK, unlike Android, turns an image/* answer into an ImageProducer.
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", exchange -> {
			byte[] png = Files.readAllBytes(new File("src/main/res/drawable/marker.png").toPath());
			exchange.getResponseHeaders().add("Content-Type", "application/octet-stream");
			exchange.sendResponseHeaders(200, png.length);
			exchange.getResponseBody().write(png);
			exchange.close();
		});
		http.start();
		String url = "http://localhost:" + http.getAddress().getPort() + "/marker.png";
		Bitmap scaled = BitmapHelper.getScaledBitmap(url, dir, null, 20, 10);
		assertEquals(20, scaled.getWidth());
		assertEquals(10, scaled.getHeight());
		assertFalse(BitmapHelper.getScaledBitmap(url, dir, null, 48, 48).isRecycled());

		BlockingQueue<Object> loaded = new ArrayBlockingQueue<Object>(2);
		new ImageLoaderThread(url, dir, "saved.jpg") {
			public void onImageLoaded(Bitmap bitmap) {
				loaded.add(bitmap);
			}

			public void onSaved(String path) {
				loaded.add(path);
			}
		};
		assertEquals(48, ((Bitmap) loaded.poll(5, TimeUnit.SECONDS)).getWidth());
		assertEquals(dir.getPath() + "/saved.jpg", loaded.poll(5, TimeUnit.SECONDS));
		assertTrue(new File(dir, "saved.jpg").length() > 0);
		http.stop(0);
	}

	@Test
	public void facebookPostSendsEachPostAndUploadAfterAuthorisation() throws Exception {
		BlockingQueue<String> answers = new ArrayBlockingQueue<String>(2);
		FacebookPost fb = new FacebookPost(RuntimeEnvironment.getApplication(), "app-id", R.drawable.icon) {
			public void onPosted(String response) {
				answers.add(response);
			}
		};
		fb.logout();
		fb.post(null, "City", "Hello", "http://www.citygov.example", null, null, null, null);
		String id = new JSONObject(answers.poll(5, TimeUnit.SECONDS)).getString("id");
		Bundle sent = AsyncFacebookRunner.STORE.get("me/feed").get(0);
		assertEquals("Hello", sent.getString("message"));
		assertEquals("{\"value\": \"EVERYONE\"}", sent.getString("privacy"));
		fb.post(null, "City", "Again", null, null, null, null, null);
		assertTrue(answers.poll(5, TimeUnit.SECONDS) != null);
		assertEquals("Again", AsyncFacebookRunner.STORE.get("me/feed").get(1).getString("message"));

		Uri image = Uri.parse("content://media/external/images/media/7");
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(image,
				Files.newInputStream(new File("src/main/res/drawable/icon.png").toPath()));
		fb.uploadPhoto(image);
		String photoId = new JSONObject(answers.poll(5, TimeUnit.SECONDS)).getString("id");
		assertTrue(!photoId.equals(id));
		assertTrue(AsyncFacebookRunner.STORE.get("photos.upload").get(0).getByteArray("picture").length > 0);
	}

	private String taskDialogFor(final Object output) {
		new Task(Robolectric.setupActivity(com.prirovo.CityServicesActivity.class), "Title", "Wait", true) {
			public void preTask() {
			}

			public Object backgroundTask(Object... params) {
				return output;
			}

			public void postTask(Object result) throws Exception {
				dialog(result);
			}
		}.execute();
		settle();
		return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString().trim();
	}

	@Test
	public void taskDialogNamesEachFailure() {
		assertEquals("bad json", taskDialogFor(new JSONException("bad json")));
		assertEquals("Network Failure!", taskDialogFor(new IOException("refused")));
		assertEquals("Network Failure!", taskDialogFor(new NullPointerException()));
		assertEquals("boom", taskDialogFor(new IllegalStateException("boom")));
		assertEquals("Report 4", taskDialogFor("Report 4"));
	}

	@Test
	public void geoCodeValueSubtractsMinutesForNegativeDegree() {
		assertEquals(-91.675f, Utils.getGeoCodeValue("-91", "40", "30"), 1e-4);
		assertEquals(41.675f, Utils.getGeoCodeValue("41", "40", "30"), 1e-4);
	}

	@Test
	public void distancesAndPlanarConversions() {
		assertEquals(111.195, com.melverix.common.location.GeoUtils.distanceKm(0, 0, 0, 1), 0.01);
		double d = MMIHelper.getDistance(6000000, 7000000, 6001000, 7002000);
		assertTrue(d > 0);
		assertEquals(d, MMIHelper.getDistance(6001000, 7002000, 6000000, 7000000), 1e-9);
		assertEquals(0, MMIHelper.getDistance(6000000, 7000000, 6000000, 7000000), 1e-9);
		assertEquals(6000000, MMIHelper.getX(MMIHelper.getLatitude(6000000)), 1e-3);
		assertEquals(7000000, MMIHelper.getY(MMIHelper.getLongitude(7000000)), 1e-3);
	}

	@Test
	public void dateHelperTokensAndToday() {
		Date date = new Date(126, 11, 5, 14, 7, 9);
		assertEquals("Saturday 05 December 2026 26 12 14:7:9 PM Dec",
				DateHelper.formatDate(date, "day dd month yyyy yy MM hh:mm:ss am_pm mon"));
		assertEquals("Sat", DateHelper.getDay(date, 3));
		java.util.Calendar now = java.util.Calendar.getInstance();
		assertEquals(now.get(java.util.Calendar.DAY_OF_MONTH) + "-" + (now.get(java.util.Calendar.MONTH) + 1) + "-"
				+ now.get(java.util.Calendar.YEAR), DateHelper.getDate());
		assertEquals(new java.text.SimpleDateFormat("EEEE", java.util.Locale.US).format(new Date()), DateHelper.getDay());
		now.set(now.get(java.util.Calendar.YEAR), now.get(java.util.Calendar.MONTH), now.get(java.util.Calendar.DAY_OF_MONTH), 0, 0, 0);
		assertEquals(now.getTimeInMillis() / 1000, DateHelper.getTimeAt12AM());
		now.set(java.util.Calendar.HOUR_OF_DAY, 23);
		now.set(java.util.Calendar.MINUTE, 59);
		assertEquals(now.getTimeInMillis() / 1000, DateHelper.getTimeAt2359());
	}

	@Test
	public void utilEdgeCases() {
		assertEquals("abcde", Util.fixSized("abcde", 5));
		assertEquals("abcd...", Util.fixSized("abcde", 4));
		assertEquals("abcd", Util.fixSized("abcd", 5));
		assertEquals("Hello World ", Util.initCap("hello  world"));
		assertEquals("16-12-2026", Util.getFormatedBdate("2026-12-16"));
	}

	@Test(expected = ArrayIndexOutOfBoundsException.class)
	public void utilRefusesDateWithoutDay() {
		Util.getFormatedBdate("2026-12");
	}

	@Test
	public void messageKeepsDollarAndBackslashInArguments() {
		assertEquals("Pay $5 to a\\b, ##", Message.getMessage("Pay ## to ##, ##", "$5", "a\\b"));
	}

	@Test
	public void loggerPrefixesClassName() {
		Logger.w(LibraryTest.class, "careful");
		ShadowLog.LogItem last = ShadowLog.getLogsForTag(Logger.TAG).get(ShadowLog.getLogsForTag(Logger.TAG).size() - 1);
		assertEquals(Log.WARN, last.type);
		assertEquals("LibraryTest: careful", last.msg);
	}

	@Test
	public void singleChoiceDialogHandsOnPickedItem() throws Exception {
		final String[] picked = new String[1];
		AlertDialog dialog = new SingleChoiceDialog(Robolectric.setupActivity(com.prirovo.CityServicesActivity.class),
				"Pick", new String[] { "Litter", "Pothole" }, 0) {
			public void onItemSelected(DialogInterface dialog, int which, String item) {
				picked[0] = item;
			}
		}.show();
		shadowOf(dialog).clickOnItem(1);
		assertEquals("Pothole", picked[0]);
		assertTrue(!dialog.isShowing());
	}

	@Test
	public void touchHidesKeyboardThenHandsOn() {
		Activity activity = Robolectric.setupActivity(com.prirovo.CleanUpCRActivity.class);
		EditText field = (EditText) activity.findViewById(R.id.edt_name);
		shadowOf(activity).setCurrentFocus(field);
		android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager) activity
				.getSystemService(Activity.INPUT_METHOD_SERVICE);
		imm.showSoftInput(field, 0);
		final boolean[] handled = new boolean[1];
		boolean result = new OnTouchHideKeyboardListener(activity) {
			public boolean handleOnTouch(View v, MotionEvent event) {
				handled[0] = true;
				return true;
			}
		}.onTouch(field, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertTrue(result && handled[0]);
		assertTrue(!shadowOf(imm).isSoftInputVisible());
	}
}
