/*
 * Shows the PNG images saved in a folder named after the app, on external storage, as a grid.
 * onCreate sets up the views and the shared image loader, then starts a background task. The task
 * lists and sorts the file names, keeps those ending in "png", and on the UI thread reverses the
 * list and hands it to the adapter. Tapping a cell puts that file's path, its index and go = 1
 * into static fields of BELREVIK_Utils, then opens the share/delete screen and finishes this one.
 * The keep-screen-on flag is set in onCreate and cleared in onStop and onDestroy.
 */
package com.beltalin.superherophotoeditor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.belrevik.adapter.BELREVIK_MyCreationAdapter;
import com.belrevik.utils.BELREVIK_Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class BELREVIK_MyCreation extends Activity {

	GridView Image_list;
	/**
	 * Static, so it is shared across instances; only getFromSdcard fills it, and it clears the
	 * list first.
	 */
	public static ArrayList<String> filePaths = new ArrayList<String>();
	/**
	 * Static and replaced each time the load task finishes.
	 */
	public static BELREVIK_MyCreationAdapter imageadapter;
	TextView creation_title;
	ImageView creation_back;
	Typeface typeface;
	File[] listFile;
	ImageLoader imgLoader;
	/**
	 * Built by the background task; the click handler indexes it, so grid positions match it only
	 * because the adapter gets this same list.
	 */
	ArrayList<String> imgList;
	Context ctx;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.belrevik_activity_my_creation);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		Image_list = (GridView) findViewById(R.id.Image_list);

		creation_title = (TextView) findViewById(R.id.creation_title);
		creation_back = (ImageView) findViewById(R.id.creation_back);
		typeface = Typeface.createFromAsset(getAssets(), "GOTHAM-BOOK.OTF");
		creation_title.setTypeface(typeface);

		// The loader must be initialised before the task finishes, because onPostExecute passes
		// imgLoader to the adapter.
		initImageLoader();

		// ctx is set before the task runs because onPreExecute builds its ProgressDialog from it.
		ctx = this;
		creation_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BELREVIK_MyCreation.this.onBackPressed();

			}
		});

		new loadCursordata().execute();

		Image_list
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						Intent i = new Intent(getApplicationContext(),
								BELREVIK_ShareDeleteActivity.class);
						// position indexes the reversed list. The share/delete screen rebuilds the
						// same reversed list, so the same index reaches the same file there.
						BELREVIK_Utils.viewUri = Uri.parse(imgList.get(position));
						BELREVIK_Utils.position = position;
						// go = 1 makes the share/delete screen return here rather than to the main
						// screen.
						BELREVIK_Utils.go = 1;
						startActivity(i);
						finish();

					}
				});

	}

	class loadCursordata extends AsyncTask<Void, Void, Boolean> {
		Cursor ecursor = null;
		ProgressDialog pd = null;

		@Override
		protected void onPreExecute() {
			// No dialog is attached to an activity that is already finishing.
			if (!isFinishing()) {
				pd = new ProgressDialog(ctx);
				pd.setMessage("Loading...");
				pd.setCancelable(false);
				// The back key cannot cancel the dialog, but a tap outside it can.
				pd.setCanceledOnTouchOutside(true);

				pd.show();
			}
		}

		@Override
		protected Boolean doInBackground(Void... params) {

			String path = Environment.getExternalStorageDirectory().getPath()
					+ "/" + getResources().getString(R.string.app_name);

			imgList = new ArrayList<String>();
			File dir = new File(path);

			if (dir.exists()) {
				String[] FileList = dir.list();
				// Sorting ascending, then reversing in onPostExecute, shows names in descending
				// order: a.png, b.png, c.png appear as c, b, a.
				java.util.Arrays.sort(FileList);

				for (String file : FileList) {
					File f = new File(dir.getPath() + "/" + file);

					// The match is case-sensitive and has no dot check, so "x.PNG" is left out and
					// any name ending in "png" is kept.
					if (f.getName().endsWith("png")) {
						imgList.add(f.getPath());
					}
				}
			}
			return true;
		}

		protected void onPostExecute(Boolean result) {

			if (pd != null && pd.isShowing()) {
				pd.dismiss();
			}

			// The list is reversed on the UI thread just before the adapter is built, so the grid
			// and imgList share one order.
			Collections.reverse(imgList);
			imageadapter = new BELREVIK_MyCreationAdapter(BELREVIK_MyCreation.this,
					imgList, imgLoader);

			Image_list.setAdapter(imageadapter);

		}
	}

	public ArrayList<String> getFromSdcard() {

		File f = new File(Environment.getExternalStorageDirectory().getPath()
				+ "/" + getResources().getString(R.string.app_name));

		// Clearing first keeps repeated calls from adding duplicates.
		filePaths.clear();

		if (f.isDirectory()) {

			// Unlike the load task, this keeps every entry, including non-PNG files and
			// subfolders, and it does not sort them.
			listFile = f.listFiles();
			for (int i = 0; i < listFile.length; i++) {

				filePaths.add(listFile[i].getAbsolutePath());

			}
		}
		return filePaths;
	}

	private void initImageLoader() {
		Log.d("test", "init image loader");
		// RGB_565 uses 2 bytes per pixel against 4 for ARGB_8888. Cached images fade in over 400
		// ms.
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.cacheInMemory().cacheOnDisc()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(400)).build();

		// The weak memory cache lets the garbage collector reclaim cached bitmaps under memory
		// pressure.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext()).memoryCache(new WeakMemoryCache())
				.defaultDisplayImageOptions(defaultOptions).build();
		// getInstance returns the library's process-wide singleton, which init then configures.
		imgLoader = ImageLoader.getInstance();
		imgLoader.init(config);

	}

	@Override
	public void onBackPressed() {

		Intent in = new Intent(getApplicationContext(), BELREVIK_MainActivity.class);
		// Clearing the task makes the main activity the new root, with this screen removed from
		// the back stack.
		in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP |

		Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(in);
		finish();
	}

	@Override
	protected void onStop() {

		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onStop();

	}

	@Override
	protected void onDestroy() {

		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onDestroy();

		// Clears both the disk and memory caches of the shared loader when this screen is
		// destroyed.
		if (imgLoader != null) {
			imgLoader.clearDiscCache();
			imgLoader.clearMemoryCache();
		}

	}

}
