/*
 * Stand-in for the Facebook Connect SDK and its sign-in and graph service, which are not rebuilt here.
 * Sign-in completes at once; requests are kept in a small in-memory store. See README.md.
 */
package com.melverix.common.facebook.fbconnect;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AsyncFacebookRunner {

	public interface RequestListener {
		void onComplete(String response);
	}

	/** What was sent, by graph path, or by method when there is no path (photos.upload). */
	public static final Map<String, List<Bundle>> STORE = new HashMap<String, List<Bundle>>();
	private static int lastId;

	public AsyncFacebookRunner(Facebook facebook) {
	}

	/** Stores the request off the calling thread and answers with the new item's id as JSON. */
	public void request(final String graphPath, final Bundle params, String httpMethod, final RequestListener listener) {
		new Thread() {
			@Override
			public void run() {
				String key = graphPath != null ? graphPath : params.getString("method");
				int id;
				synchronized (STORE) {
					if (!STORE.containsKey(key)) {
						STORE.put(key, new ArrayList<Bundle>());
					}
					STORE.get(key).add(params);
					id = ++lastId;
				}
				listener.onComplete("{\"id\":\"" + id + "\"}");
			}
		}.start();
	}
}
