/*
 * Posts to a Facebook feed or uploads a photo through the fbconnect client, authorizing first when
 * needed. The public post and uploadPhoto methods store their request in fields plus an action
 * code, then call login, which either opens the authorize dialog or runs doAction at once.
 * MyDialogListener sets loggedIn and dispatches the stored action on success. Request results come
 * back through MyRequestListener to the abstract onPosted, which a subclass supplies. Only one
 * request is held at a time, so a second call before the dialog completes overwrites the first.
 */
package com.melverix.common.facebook;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;

import com.melverix.common.facebook.fbconnect.AsyncFacebookRunner;
import com.melverix.common.facebook.fbconnect.BaseRequestListener;
import com.melverix.common.facebook.fbconnect.DialogError;
import com.melverix.common.facebook.fbconnect.Facebook;
import com.melverix.common.facebook.fbconnect.FacebookError;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

public abstract class FacebookPost {

	private static final String TAG = "Facebook-Post";

	/**
	 * Permissions asked for in the authorize dialog.
	 */
	private final String[] PERMISSIONS = new String[] { "publish_stream", "read_stream" };

	private String applicationId;
	private Facebook mFacebook;
	private Context context;
	/**
	 * Set true only when the dialog completes and false by logout; while false, every post or
	 * upload builds a fresh client and shows the dialog again.
	 */
	private boolean loggedIn = false;

	/**
	 * Zero means nothing is pending, and doAction then does nothing.
	 */
	private int action = 0;

	private static final int ACTION_POST = 1;
	private static final int ACTION_UPLOAD_PHOTO = 2;

	private String userId = "me";
	/**
	 * Starting defaults; post overwrites every one of these, so doPost restores userId and privacy
	 * when they were passed as null.
	 */
	private String name, message, link, linkCaption, linkDesc, privacy = "EVERYONE", pictureUrl;
	private Uri imageUri;
	private AsyncFacebookRunner mAsyncRunner;
	private int facebook_icon;

	public FacebookPost(Context context, String applicationId,int facebook_icon) {
		this.context = context;
		this.applicationId = applicationId;
		this.facebook_icon=facebook_icon;
	}

	/**
	 * When not logged in, this builds a new client and runner and opens the authorize dialog. The
	 * pending action runs once the dialog reports completion; when already logged in, it runs at once.
	 */
	private void login() {
		if (!loggedIn) {
			mFacebook = new Facebook();
			mAsyncRunner = new AsyncFacebookRunner(mFacebook);
			mFacebook.authorize(context, applicationId, PERMISSIONS, new MyDialogListener(), facebook_icon);
		} else {
			doAction();
		}
	}

	private void doAction() {
		switch (action) {
		case ACTION_POST:
			doPost();
			break;

		case ACTION_UPLOAD_PHOTO:
			doUploadPhoto();
			break;

		default:
			break;
		}
	}

	public void logout() throws MalformedURLException, IOException {
		loggedIn = false;
		// Before any post or upload there is no client, and so no session to end.
		if (mFacebook != null)
			mFacebook.logout(context);
	}

	/**
	 * Loads the bitmap from the content resolver, re-encodes it as JPEG at quality 100 and sends
	 * the bytes as "picture" with the REST method photos.upload. A null imageUri sends nothing,
	 * and any exception is only printed, so onPosted is not called.
	 */
	private void doUploadPhoto() {
		try {
			Bundle params = new Bundle();
			params.putString("method", "photos.upload");
			if (imageUri != null) {
				Bitmap bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(),
						imageUri);
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
				ByteArrayInputStream in = new ByteArrayInputStream(bytes.toByteArray());

				BufferedInputStream buf = new BufferedInputStream(in, 1024);

				byte[] bMapArray = new byte[buf.available()];

				buf.read(bMapArray);

				params.putByteArray("picture", bMapArray);
				mAsyncRunner.request(null, params, "POST", new MyRequestListener());

				// Recycled after the request is queued; the bytes sent were already copied out of
				// the bitmap by compress.
				bitmap.recycle();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void uploadPhoto(String imageUri) throws FileNotFoundException, IOException {
		// A null string returns without logging in or changing the pending action.
		if (imageUri != null) {
			Uri uri = Uri.parse(imageUri);
			uploadPhoto(uri);
		}
	}

	public void uploadPhoto(Uri imageUri) throws FileNotFoundException, IOException {
		this.action = ACTION_UPLOAD_PHOTO;
		this.imageUri = imageUri;
		login();
	}

	/**
	 * Any argument may be null; doPost leaves null fields out of the request.
	 */
	public void post(String userId, String name, String message, String link, String linkCaption, String linkDesc,
			String privacy, String pictureUrl) {
		action = ACTION_POST;
		this.userId = userId;
		this.name = name;
		this.message = message;
		this.link = link;
		this.linkCaption = linkCaption;
		this.linkDesc = linkDesc;
		this.privacy = privacy;
		this.pictureUrl = pictureUrl;
		login();
	}

	private void doPost() {
		// A null userId posts to the logged-in user's own feed.
		if (userId == null) {
			userId = "me";
		}
		if (privacy == null) {
			privacy = "EVERYONE";
		}
		Bundle params = new Bundle();

		if (name != null)
			params.putString("name", name);
		if (message != null)
			params.putString("message", message);
		if (link != null)
			params.putString("link", link);
		if (linkCaption != null)
			params.putString("caption", linkCaption);
		if (linkDesc != null)
			params.putString("description", linkDesc);
		if (privacy != null)
			params.putString("privacy", "{\"value\": \"" + privacy + "\"}");
		if (pictureUrl != null)
			params.putString("picture", pictureUrl);

		// Path is the target's feed, for example "me/feed".
		mAsyncRunner.request(userId + "/feed", params, "POST", new MyRequestListener());
	}

	/**
	 * Only onComplete is overridden here: the response is logged and handed to onPosted.
	 */
	private class MyRequestListener extends BaseRequestListener {
		@Override
		public void onComplete(final String response) {
			Log.d(TAG, "Response: " + response);
			onPosted(response);
		}
	}

	/**
	 * On error or cancel the listener only logs: loggedIn stays false, the pending action does not
	 * run and onPosted is never called.
	 */
	private class MyDialogListener implements Facebook.DialogListener {
		@Override
		public void onComplete(Bundle values) {
			Log.d(TAG, "DialogListener: Compelete");

			loggedIn = true;
			doAction();
		}

		@Override
		public void onFacebookError(FacebookError e) {
			Log.d(TAG, "DialogListener: FacebookError: " + e);
		}

		@Override
		public void onError(DialogError e) {
			Log.d(TAG, "DialogListener: DialogError: " + e);
		}

		@Override
		public void onCancel() {
			Log.d(TAG, "DialogListener: Cancel");
		}
	}

	public abstract void onPosted(String response);

}
