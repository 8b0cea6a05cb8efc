/*
 * Loads a Typeface from a font path relative to the app's assets folder, through the context's
 * AssetManager.
 */
package com.melverix.common.util;

import android.content.Context;
import android.graphics.Typeface;

public class FontHelper {

	public static Typeface getTypeFace(Context context,
			String fontRelativeFileName) {
		return Typeface.createFromAsset(context.getAssets(),
				fontRelativeFileName);
	}
}
