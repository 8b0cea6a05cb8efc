/*
 * Stand-in for the Facebook Connect SDK and its sign-in and graph service, which are not rebuilt here.
 * Sign-in completes at once; requests are kept in a small in-memory store. See README.md.
 */
package com.melverix.common.facebook.fbconnect;

import android.content.Context;
import android.os.Bundle;

import java.io.IOException;
import java.net.MalformedURLException;

public class Facebook {

	public interface DialogListener {
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}

	public void authorize(Context context, String applicationId, String[] permissions, DialogListener listener, int icon) {
		listener.onComplete(new Bundle());
	}

	/**
	 * Does nothing here; the SDK's logout ends the session and clears its token.
	 */
	public void logout(Context context) throws MalformedURLException, IOException {
	}
}
