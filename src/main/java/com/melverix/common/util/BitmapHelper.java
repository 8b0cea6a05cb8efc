package com.melverix.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * Static helpers that fetch a bitmap from a URL, with several decoding fallbacks and optional
 * scaling.
 */
public class BitmapHelper {
	public static final String TAG = "BitmapHelper";

	/**
	 * The unscaled source is recycled once scaled, unless it is the returned bitmap, so only the
	 * returned bitmap may be used; if getBitmap yields null, createScaledBitmap throws.
	 */
	public static Bitmap getScaledBitmap(String imageUrl, File cacheDir,
			String filename, int width, int height) throws IOException,
			Exception {
		Bitmap bitmap = getBitmap(imageUrl, cacheDir, filename);

		Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, width, height,
				false);
		// At the source's own size the same bitmap comes back, and it must stay usable.
		if (scaledBitmap != bitmap)
			bitmap.recycle();

		System.gc();

		Log.d(TAG, "Bitmap scaled to " + width + " x " + height);
		return scaledBitmap;
	}

	public static Bitmap getBitmap(String imageUrl, File cacheDir,
			String filename) throws IOException, Exception {

		Log.d(TAG, "Decoding Image : " + imageUrl);
		// A failing cast of getContent() sits outside the try, so a ClassCastException reaches the
		// caller instead of the fallbacks.
		URL url = new URL(imageUrl);

		// The returned object is InputStream unless a handler has been
		// registered. If this is the case, getContent returns the
		// content in a handler-specific object.
		InputStream in = (InputStream) url.getContent();

		Bitmap bitmap;
		// Fallbacks in order: decode the URL stream, POST-download to a cache file, decode the
		// same stream again, treat the URL as a local path, and finally
		// BitmapFactory.decodeStream, which may return null.
		try {
			BitmapDrawable bd = new BitmapDrawable(in);
			if (bd.getBitmap() == null) {
				throw new Exception(
						"Decoding failed! Image is probably large. Trying to decode by downloading it...");	
			}
			bitmap = bd.getBitmap();
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
			try {
				// With no filename the cache file gets a millisecond-timestamp name such as
				// "1700000000000.jpg".
				if (filename == null)
					filename = System.currentTimeMillis() + ".jpg";
				bitmap = download(imageUrl, null, new File(cacheDir, filename));
			} catch (Exception exc) {
				Log.e(TAG, "Failed to decode downloaded image! " + e.getMessage());
				try {
					BitmapDrawable bd = (BitmapDrawable) Drawable
							.createFromStream(in, "src");
					if (bd.getBitmap() == null) {
						throw new Exception("Decoding failed!");
					}
					bitmap = bd.getBitmap();
				} catch (Exception dfsExc) {
					Log.e(TAG, e.getMessage());
					try {
						BitmapDrawable bd = (BitmapDrawable) BitmapDrawable
								.createFromPath(imageUrl);
						if (bd.getBitmap() == null) {
							throw new Exception("Decoding failed!");
						}
						bitmap = bd.getBitmap();
					} catch (Exception bfsExc) {
						Log.e(TAG, e.getMessage());
						bitmap = BitmapFactory.decodeStream(in);
					}
				}
			}
		}
		in.close();
		return bitmap;
	}

	/**
	 * Replaces any existing file and returns null when the written bytes do not decode.
	 */
	private static Bitmap download(String url, Bundle postData, File destFile)
			throws IOException {
		if (destFile.exists())
			destFile.delete();

		destFile.createNewFile();
		FileOutputStream fileOutput = new FileOutputStream(destFile);

		// Network errors are printed and rethrown, so the caller goes on to its next fallback.
		try {
			download(url, postData, fileOutput);
		} finally {
			fileOutput.close();
		}

		Bitmap bitmap = BitmapFactory.decodeFile(destFile.getPath());
		Log.d(TAG, "Downloaded : " + destFile.getPath());

		return bitmap;
	}

	/**
	 * Always sends a POST, with an empty body when postData is null, and closes outputStream after
	 * a successful write. Protocol and IO errors are printed and rethrown.
	 */
	private static void download(String url, Bundle postData,
			OutputStream outputStream) throws IOException {
		HttpClient httpclient = new DefaultHttpClient();

		// Prepare a request object
		HttpPost httppost = new HttpPost(url);

		try {
			if (postData != null) {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
						2);
				// Every Bundle value is read as a String.
				for (String key : postData.keySet()) {
					nameValuePairs.add(new BasicNameValuePair(key, postData
							.getString(key)));
				}
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			}
			// Execute the request
			HttpResponse response = httpclient.execute(httppost);

			// Get hold of the response entity
			HttpEntity entity = response.getEntity();

			Log.d(TAG, String.valueOf(entity.getContentType()));
			Log.d(TAG, "Content-Length: " + response.getEntity().getContentLength());
			response.getEntity().writeTo(outputStream);

			outputStream.flush();
			outputStream.close();

			Log.d(TAG, "Downloaded : " + url);

		} catch (ClientProtocolException e) {
			e.printStackTrace();
			throw e;
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		}
	}
}
