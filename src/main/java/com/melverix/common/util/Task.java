/*
 * Runs a job in three phases on AsyncTask's threads: onPreExecute shows a progress dialog when a
 * title was given and calls preTask, doInBackground calls backgroundTask, and onPostExecute closes
 * the dialog and calls postTask with the result or the caught exception. showDialog carries the
 * dialog decision from the first phase to the last. Cancelling or dismissing the dialog cancels
 * the task with interruption.
 */
package com.melverix.common.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.IOException;
import java.net.UnknownHostException;

import org.json.JSONException;

/**
 * AsyncTask wrapper: an optional progress dialog, exceptions printed rather than thrown (a
 * background one is handed to postTask), and subclass hooks for the three phases.
 */
public abstract class Task extends AsyncTask<Object, Object, Object> {
	private Context context;
	private ProgressDialog progress;
	/**
	 * Set in onPreExecute from whether mTitle is null, and read in onPostExecute to decide whether
	 * progress needs closing.
	 */
	private boolean showDialog = false;
	private boolean mCancelable = true;
	private String mTitle;
	private String mMessage;

	/**
	 * A null title means no progress dialog is shown; cancelable only controls whether the user
	 * can cancel that dialog.
	 */
	public Task(Context context, String title, String message, boolean cancelable) {
		this.context = context;
		mTitle = title;
		mMessage = message;
		mCancelable = cancelable;
	}

	public Task(Context context) {
		this(context, null, null, true);
	}

	/**
	 * Shows an alert for a result and returns it, or returns null for a null output; if the window
	 * is gone, the built alert is returned without being shown.
	 */
	protected Dialog dialog(Object output) throws Exception {
		AlertDialog alert = null;

		if (output != null) {
			String message = output.toString();
			// Branches are checked in order: a JSONException shows its own message, a
			// NullPointerException or IOException shows a fixed network text, any other exception
			// shows its message, and a non-exception shows its toString().
			if (output instanceof JSONException) {
				Exception e = (Exception) output;
				message = e.getMessage();
			} else if (output instanceof NullPointerException
					|| output instanceof IOException) {
				message = "Network Failure!";
			} else if (output instanceof Exception) {
				Exception e = (Exception) output;
				message = e.getMessage();
			} else if (output instanceof UnknownHostException) {
				message = "Network Failure!";
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setMessage("  " + message + "  ")
					.setTitle(mTitle)
					.setCancelable(true)
					.setNeutralButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
								}
							});
			alert = builder.create();
			try {
				alert.show();
			} catch (WindowManager.BadTokenException e) {
				// The window is no longer valid; skip showing the dialog
			}
		}
		return alert;
	}

	/**
	 * Shows a long toast with an exception's message or with any other object's toString(); null
	 * shows nothing.
	 */
	protected void toast(Object output) throws Exception {
		if (output != null) {
			String message = output.toString();
			if (output instanceof Exception) {
				Exception e = (Exception) output;
				message = e.getMessage();
			}
			Toast.makeText(context, message, Toast.LENGTH_LONG).show();
		}
	}

	public abstract void preTask() throws Exception;

	public abstract Object backgroundTask(Object... params) throws Exception;

	public abstract void postTask(Object output) throws Exception;

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		try {
			if (mTitle == null) {
				showDialog = false;
			} else {
				showDialog = true;
			}

			if (showDialog) {
				try {
					progress = ProgressDialog.show(context, mTitle, mMessage);
					progress.setCancelable(mCancelable);
					progress.setOnCancelListener(new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {
							try {
								onProgressCancel();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
					progress.setOnDismissListener(new DialogInterface.OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface dialog) {
							try {
								onProgressDismiss();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			preTask();
		} catch (Exception exc) {
			exc.printStackTrace();
		}
	}

	/**
	 * Called from the progress dialog's listeners; overriding it changes what a user cancel does.
	 */
	protected void onProgressCancel() throws Exception {
		cancel(true);
	}

	protected void onProgressDismiss() throws Exception {
		cancel(true);
	}

	@Override
	protected Object doInBackground(Object... params) {
		Object output = null;
		try {
			// On an exception the output is that exception, so postTask can tell a failure from a
			// null result and hand it to dialog().
			output = backgroundTask(params);
		} catch (Exception e) {
			e.printStackTrace();
			output = e;
		}
		return output;
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		try {
			if (showDialog) {
				try {
					// Dialog.cancel() also fires the cancel and dismiss listeners set in
					// onPreExecute.
					progress.cancel();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			System.gc();

			postTask(result);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
