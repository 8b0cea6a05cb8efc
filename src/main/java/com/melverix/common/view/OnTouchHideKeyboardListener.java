/*
 * Touch listener that hides the soft keyboard from the activity's focused view on every touch,
 * then hands the same event to the subclass's handleOnTouch.
 */
package com.melverix.common.view;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public abstract class OnTouchHideKeyboardListener implements View.OnTouchListener {
	
	private Activity mActivity;

	public OnTouchHideKeyboardListener(Activity activity)
	{
		mActivity = activity;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		//Hide the soft keyboard from the currently focused view, if any.
		InputMethodManager imm = (InputMethodManager)mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		View focus = mActivity.getCurrentFocus();
		if (focus != null)
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);

		// The subclass's return value is passed straight back, so it alone decides whether the
		// touch is consumed.
		return handleOnTouch(v, event);
	}

	public abstract boolean handleOnTouch(View v, MotionEvent event);

}
