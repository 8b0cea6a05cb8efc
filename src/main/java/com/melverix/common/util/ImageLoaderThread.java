/*
 * Loads an image from a URL on a thread that each constructor starts as its last step, using
 * BitmapHelper, and passes the bitmap to onImageLoaded. When a filename was given, the bitmap is
 * then written as JPEG into the cache directory and its path goes to onSaved; both callbacks run
 * on the worker thread.
 */
package com.melverix.common.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

public abstract class ImageLoaderThread implements Runnable {
	private File cacheDir;
	private int width = -1;
	private int height = -1;
	private String imageURL;
	private String filename;

	public ImageLoaderThread(String url, File dir, int width, int height) {
		imageURL = url;
		cacheDir = dir;
		this.width = width;
		this.height = height;

		Thread t = new Thread(this);
		t.start();
	}

	public ImageLoaderThread(String url, File dir, String filename) {
		// filename is set before the worker starts, which reads it once the image is loaded.
		imageURL = url;
		cacheDir = dir;
		this.filename = filename;

		Thread t = new Thread(this);
		t.start();
	}

	public ImageLoaderThread(String url, File dir) {
		this(url, dir, -1, -1);
	}

	@Override
	public void run() {
		try {
			Bitmap bitmap;
			// Scaling happens only when both sizes are positive; the other constructors leave them
			// at -1.
			if (height > 0 && width > 0) {
				bitmap = BitmapHelper.getScaledBitmap(imageURL, cacheDir, null, width, height);
			} else {
				bitmap = BitmapHelper.getBitmap(imageURL, cacheDir, null);
			}
			onImageLoaded(bitmap);
			
			if (filename != null) {				
				FileOutputStream fos = new FileOutputStream(new File(cacheDir, filename));
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
				fos.close();
				onSaved(cacheDir.getPath() + "/" + filename);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, including one while saving after the bitmap was delivered, ends with
			// onImageLoaded(null).
			onImageLoaded(null);
		}
	}

	public abstract void onImageLoaded(Bitmap bitmap);

	public abstract void onSaved(String path);
}
