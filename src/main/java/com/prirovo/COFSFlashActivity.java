/*
 * Shows a splash layout and, from onStart, runs a background task that waits three seconds and
 * then opens COFSMainActivity. The screen is opened from onProgressUpdate, which runs on the UI
 * thread. onStop cancels that task and finishes the activity, so the splash does not stay on the
 * back stack.
 */
package com.prirovo;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Window;

public class COFSFlashActivity extends Activity{
	String tag = "test";
	private WaitThread mWaitThread;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		
		super.onCreate(savedInstanceState);
		
		System.gc(); 
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.flash);
		
		
	}
	
	
	
	@Override
	protected void onStart() {
		super.onStart();
		// A new task is made on every start, because an AsyncTask instance can be executed only
		// once.
		mWaitThread = new WaitThread();
		mWaitThread.execute();
	}
	
	
	
	
	
	@Override
	protected void onStop() {
		super.onStop();
		// Leaving the splash early cancels the wait, so the main screen is not opened behind the user.
		mWaitThread.cancel(true);
		finish();
	}
	
	
	
	// Shows the splash screen for a few seconds, then opens the main screen
	class WaitThread extends AsyncTask<Object,Object,Object>
	{
		@Override
		protected Object doInBackground(Object... arg0) {
			try 
			{
				Thread.sleep(3000);
				
			}
			catch (InterruptedException e) 
			{
				e.printStackTrace();
			}
			// Hands the start of the main screen to the UI thread, where onProgressUpdate runs,
			// even if the sleep above was interrupted.
			publishProgress();
			return null;
		}
		@Override
		protected void onProgressUpdate(Object... values) {
			super.onProgressUpdate(values);
			Intent i = new Intent().setClass(getApplicationContext(), COFSMainActivity.class);
			startActivity(i);
			
			
		}
		
	}
	
}
