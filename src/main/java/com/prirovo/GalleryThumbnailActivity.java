/*
 * Shows a grid of thumbnails for the images in the device's external media store and returns the
 * tapped image's file path to the caller. Each resume starts a fresh LoadImagesFromSDCard task,
 * which queries the store on a worker thread, decodes small thumbnails, and hands each ImageView
 * and its path to ImageAdapter on the UI thread. The task, the adapter and lastCount are shared
 * between the activity and the task, and lastCount decides whether a resume reloads at all.
 */
package com.prirovo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * Class <code>GalleryThumbnailActivity</code> shows the list of images
 * available in the sdcard to select
 * 
 */
public class GalleryThumbnailActivity extends Activity {

	private GridView imagegrid;
	private String[] proj = { MediaStore.Images.Media.DATA };
	private Cursor imagecursor;
	private int image_column_index;
	private LoadImagesFromSDCard loader;
	private ImageAdapter adapter;
	/**
	 * Image count of the last load; a resume that finds the same count keeps the grid as it is.
	 * For example, 30 images and then 30 again skip the reload, while 31 clears the grid and
	 * decodes all 31. Zero forces the next load.
	 */
	private int lastCount = 0;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gallery_view);

		try {
			loader = new LoadImagesFromSDCard();

			imagegrid = (GridView) findViewById(R.id.gridview);
			imagegrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// cancel(false) does not interrupt the worker, so a running load may still
					// publish thumbnails while the activity finishes.
					loader.cancel(false);
					System.gc();

					synchronized (adapter) {
						String filename = adapter.getFilepath(position);
						System.gc();
						Intent intent = new Intent();
						intent.putExtra("edit_photo_path", filename);
						// The caller receives result code 22 with the path in the
						// "edit_photo_path" extra.
						setResult(22, intent);
						finish();
					}
				}
			});

			adapter = new ImageAdapter(getApplicationContext());
			imagegrid.setAdapter(adapter);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// An AsyncTask instance can execute only once, so each load needs a new one; the
			// unstarted task from onCreate is PENDING and is replaced here as well.
			if (loader.getStatus() != AsyncTask.Status.RUNNING) {
				loader = new LoadImagesFromSDCard();
				loader.execute();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * images and paths are parallel lists where the same index describes the same picture; addItem
	 * and clearAll change both together to keep them aligned.
	 */
	public class ImageAdapter extends BaseAdapter {

		private ArrayList<ImageView> images = new ArrayList<ImageView>();
		private ArrayList<String> paths = new ArrayList<String>();

		public ImageAdapter(Context c) {
		}

		public void addItem(ImageView img, String path) {
			images.add(img);
			paths.add(path);
		}

		public void clearAll() {
			images.clear();
			paths.clear();
		}

		@Override
		public int getCount() {
			return images.size();
		}

		public String getFilepath(int position) {
			return paths.get(position);
		}

		@Override
		public Object getItem(int position) {
			return images.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Returns the stored view itself and ignores convertView, so every thumbnail stays in
			// memory as its own view.
			return (ImageView) getItem(position);
		}

	}

	// Loads thumbnails of the stored images and hands each one to the
	// adapter through the progress updates of the async task
	public class LoadImagesFromSDCard extends AsyncTask<Object, Object, Object> {

		@Override
		protected Object doInBackground(Object... params) {

			try {
				imagecursor = managedQuery(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI, proj,
						null, null, null);

				image_column_index = imagecursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				int count = imagecursor.getCount();
				if (count != lastCount) {
					lastCount = count;
					// The grid reads the adapter on the UI thread, so it is cleared there, before
					// the thumbnails published below are added.
					runOnUiThread(new Runnable() {
						public void run() {
							adapter.clearAll();
							adapter.notifyDataSetChanged();
						}
					});
					for (int i = 0; i < count; i++) {
						try {
							// A closed cursor ends this load, and the next resume loads again.
							if (imagecursor.isClosed()) {
								lastCount = 0;
								break;
							}

							imagecursor.moveToPosition(i);
							String filepath = imagecursor
									.getString(image_column_index);
							BitmapFactory.Options opts = new BitmapFactory.Options();
							// Decodes at one sixteenth of the width and height, so a 1600x1200
							// photo becomes 100x75, which is then stretched to 80x80 and placed in
							// an 82x82 cell.
							opts.inSampleSize = 16;

							// A file that cannot be decoded gives a null bitmap, which makes the
							// scaling throw NullPointerException; the catch below skips that image
							// and the loop goes on.
							Bitmap bm = BitmapFactory.decodeFile(filepath,
									opts);
							ImageView iv = new ImageView(
									getApplicationContext());
							iv.setImageBitmap(Bitmap.createScaledBitmap(bm,
									80, 80, false));
							iv.setLayoutParams(new AbsListView.LayoutParams(82,
									82));
							publishProgress(iv, filepath);
						} catch (NullPointerException e) {
						}
					}
				}
				System.gc();
			} catch (IllegalStateException e) {
				// Resetting the count makes the next resume run a full load again.
				lastCount = 0;
			} catch (Exception e) {
				e.printStackTrace();
				// The worker thread has no looper, so the toast is shown from the UI thread.
				runOnUiThread(new Runnable() {
					public void run() {
						try {
							Toast.makeText(getApplicationContext(), "Insert sd card",
									Toast.LENGTH_SHORT).show();
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				});
			}

			return null;
		}

		// called for publishing each progress for async task
		@Override
		public void onProgressUpdate(Object... values) {
			try {
				// Runs on the UI thread in publish order, so thumbnails appear in cursor order;
				// values[0] is the ImageView and values[1] its path.
				adapter.addItem((ImageView) values[0], values[1].toString());
				adapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
				Log.d(getClass().getName(), e.getMessage());
			}
		}

		@Override
		protected void onPostExecute(Object result) {
			try {
				setProgressBarIndeterminateVisibility(false);
			} catch (Exception e) {
				e.printStackTrace();
				Log.d(getClass().getName(), e.getMessage());
			}
		}
	}// end of LoadImagesFromSDCard

}
