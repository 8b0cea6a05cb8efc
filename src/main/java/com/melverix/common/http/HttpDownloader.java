package com.melverix.common.http;

import android.os.Bundle;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class HttpDownloader {

	private static final String TAG = "HttpFileDownloader";

	/**
	 * Saves the response body to a file in cacheDir named after the current time in milliseconds.
	 * Errors are rethrown by the stream overload, so a path is returned only when the body was
	 * written.
	 */
	public static String download(String url, Bundle params, File cacheDir) throws IOException {
		File f = new File(cacheDir, System.currentTimeMillis() + "");

		FileOutputStream out = new FileOutputStream(f);

		try {
			download(url, params, out);
		} finally {
			out.close();
		}

		return f.getPath();
	}

	public static void download(String url, Bundle params, OutputStream out) throws IOException {
		HttpClient httpclient = new DefaultHttpClient();

		HttpPost httppost = new HttpPost(url);

		try {
			// Without params the POST goes out with no body.
			if (params != null) {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
				for (String key : params.keySet()) {
					nameValuePairs.add(new BasicNameValuePair(key, params.getString(key)));
				}

				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			}

			HttpResponse response = httpclient.execute(httppost);

			Log.d(TAG, String.valueOf(response.getEntity().getContentType()));
			Log.d(TAG, "Content-Length: " + response.getEntity().getContentLength());

			// The body is written to out and out is closed on success. Protocol and IO errors are
			// printed and rethrown.
			response.getEntity().writeTo(out);
			out.flush();
			out.close();

			Log.d(TAG, "File downloaded!");

		} catch (ClientProtocolException e) {
			e.printStackTrace();
			throw e;
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		}
	}
}
