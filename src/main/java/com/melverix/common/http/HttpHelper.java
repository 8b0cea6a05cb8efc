/*
 * Blocking HTTP helpers on Apache HttpClient that return the response body as a String. doPost
 * sends a Bundle as a URL-encoded form body; doGet with a Bundle appends it to the query string
 * and delegates to the one-argument doGet. Both read the body through read, then close the stream
 * and shut down the client, which is created anew for every call.
 */
package com.melverix.common.http;

import android.os.Bundle;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class HttpHelper {

	public static final String TAG = "HttpHelper";

	public static String doPost(String url, Bundle params) throws ClientProtocolException, IOException {

		Log.d(TAG, "POST: " + url);

		HttpClient httpclient = new DefaultHttpClient();

		HttpPost httppost = new HttpPost(url);

		if (params != null) {

			List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();

			for (String key : params.keySet()) {
				// String.valueOf sends non-string values by their toString, and a null value as
				// the text "null".
				String val = String.valueOf(params.get(key));

				list.add(new BasicNameValuePair(key, val));
			}

			httppost.setEntity(new UrlEncodedFormEntity(list));
		}

		HttpResponse response = httpclient.execute(httppost);

		InputStream in = response.getEntity().getContent();

		try {
			return read(in);
		} finally {
			in.close();
			httpclient.getConnectionManager().shutdown();
		}
	}

	public static String doGet(String url, Bundle params) throws ClientProtocolException, IOException {

		if (params != null) {

			boolean first = true;

			for (String key : params.keySet()) {
				String val = String.valueOf(params.get(key));

				if (first) {
					if (!url.endsWith("?")) {
						url += "?";
					}
					first = false;
				} else {
					url += "&";
				}

				// Values are encoded with ISO-8859-1; keys are appended as given.
				url += key + "=" + URLEncoder.encode(val, "ISO-8859-1");
			}

		}

		return doGet(url);
	}

	public static String doGet(String url) throws ClientProtocolException, IOException {

		Log.d(TAG, "GET: " + url);

		HttpClient httpclient = new DefaultHttpClient();

		HttpGet get = new HttpGet(url);

		HttpResponse response = httpclient.execute(get);

		InputStream in = response.getEntity().getContent();

		try {
			return read(in);
		} finally {
			in.close();
			httpclient.getConnectionManager().shutdown();
		}

	}

	/**
	 * Reads until end of stream in 1024-byte chunks and decodes the whole body once with the
	 * platform default charset. It does not close in.
	 */
	public static String read(InputStream in) throws IOException {

		ByteArrayOutputStream buff = new ByteArrayOutputStream();

		int gotBytes = 0;
		// read data
		while (true) {
			byte[] b = new byte[1024];
			gotBytes = in.read(b);
			if (gotBytes == -1)
				break;
			buff.write(b, 0, gotBytes);
		}

		return new String(buff.toByteArray());
	}

}
