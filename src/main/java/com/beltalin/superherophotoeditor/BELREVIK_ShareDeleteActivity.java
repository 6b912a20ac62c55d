/*
 * Shows the saved PNG images full-screen in a pager, opening at BELREVIK_Utils.position, and
 * offers share and delete for the image on screen. BELREVIK_Utils.viewUri holds the current
 * image's path: the grid click or a page change sets it, and share and delete read it.
 * BELREVIK_Utils.go picks where back and delete lead: 0 goes to the main screen, any other value
 * goes to the creations grid, in both cases as a new, cleared task. The background task rebuilds
 * the file list with the same sort, filter and reversal as the grid, so indices from the grid
 * point at the same files here.
 */
package com.beltalin.superherophotoeditor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrevik.adapter.BELREVIK_MyCreationPagerAdapter;
import com.belrevik.utils.BELREVIK_Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class BELREVIK_ShareDeleteActivity extends Activity {

	ViewPager finalImage;
	Bitmap bmp;
	ImageView btn_delete;
	ImageView btn_share;
	SharedPreferences sharedPreferences;
	ImageView back;
	/**
	 * Holds file paths in reversed name order; a page index maps straight into it.
	 */
	ArrayList<String> imgList;
	TextView title;
	Typeface typeface;
	BELREVIK_MyCreationPagerAdapter pagerAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.belrevik_sharedelete_activity);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		back = (ImageView) findViewById(R.id.back);
		finalImage = (ViewPager) findViewById(R.id.final_image);
		btn_share = (ImageView) findViewById(R.id.btn_share);
		btn_delete = (ImageView) findViewById(R.id.btn_delete);

		title = (TextView) findViewById(R.id.title);

		typeface = Typeface.createFromAsset(getAssets(), "GOTHAM-BOOK.OTF");
		title.setTypeface(typeface);

		// The pager has no adapter until this task finishes, so it shows no pages before then.
		new loadCursordata().execute();

		finalImage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Keeps viewUri on the visible page, so share and delete act on the image the user
				// is looking at.
				BELREVIK_Utils.viewUri = Uri.parse(imgList.get(position));

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				BELREVIK_ShareDeleteActivity.this.onBackPressed();

			}
		});

		btn_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (BELREVIK_Utils.viewUri != null) {

					Intent sharingIntent = new Intent(Intent.ACTION_SEND);

					File file = new File(BELREVIK_Utils.viewUri.toString());

					Uri screenshotUri = Uri.fromFile(file);

					sharingIntent.setType("image/*");
					sharingIntent.putExtra(Intent.EXTRA_STREAM, screenshotUri);
					startActivity(Intent.createChooser(sharingIntent,
							"Share image using"));

				}
			}
		});

		btn_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				AlertDialog.Builder builder = new AlertDialog.Builder(
						BELREVIK_ShareDeleteActivity.this);
				// Non-cancelable, so only Yes or No closes the dialog.
				builder.setMessage("Are you sure to deleted image?")
						.setCancelable(false)
						.setPositiveButton("Yes",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int id) {
										File file = null;
										if (BELREVIK_Utils.viewUri != null) {
											file = new File(
													BELREVIK_Utils.viewUri
															.toString());
											// The result of delete is not read, and the navigation
											// below runs either way.
											if (file.exists()) {

												file.delete();

											}

										}
										// The same go rule as onBackPressed decides where to go
										// after deleting.
										if (BELREVIK_Utils.go == 0) {

											Intent i = new Intent(
													BELREVIK_ShareDeleteActivity.this,
													BELREVIK_MainActivity.class);
											i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
													| Intent.FLAG_ACTIVITY_CLEAR_TASK);
											startActivity(i);
											finish();
										} else {

											Intent i = new Intent(
													BELREVIK_ShareDeleteActivity.this,
													BELREVIK_MyCreation.class);
											i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
													| Intent.FLAG_ACTIVITY_CLEAR_TASK);
											startActivity(i);
											finish();
										}
										// Still runs after startActivity and finish, since neither
										// returns early. The path is rescanned so the media store
										// updates its entry for the deleted file. The completion
										// callback does nothing.
										MediaScannerConnection.scanFile(
												BELREVIK_ShareDeleteActivity.this
														.getApplicationContext(),
												new String[] { file
														.getAbsolutePath() },
												null,
												new MediaScannerConnection.OnScanCompletedListener() {
													public void onScanCompleted(
															String path, Uri uri) {
													}
												});

										// Also asks the media scanner to rescan the file, using a
										// Uri parsed from the plain path.
										sendBroadcast(new Intent(
												Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
												Uri.parse(file.toString())));

									}
								})
						.setNegativeButton("No",
								new DialogInterface.OnClickListener() {
									public void onClick(
											final DialogInterface dialog,
											final int id) {
										// Just closes the dialog; the file is untouched.
										dialog.cancel();
									}
								});
				AlertDialog alert = builder.create();
				alert.setTitle("Delete Image");
				alert.show();

			}
		});

	}

	class loadCursordata extends AsyncTask<Void, Void, Boolean> {
		Cursor ecursor = null;
		ProgressDialog pd = null;

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Boolean doInBackground(Void... params) {

			String path = Environment.getExternalStorageDirectory().getPath()
					+ "/" + getResources().getString(R.string.app_name);

			imgList = new ArrayList<String>();
			File dir = new File(path);

			if (dir.exists()) {
				String[] FileList = dir.list();
				// The same sort and "png" filter as the grid's task, which keeps the indices of
				// the two screens in line.
				java.util.Arrays.sort(FileList);

				for (String file : FileList) {
					File f = new File(dir.getPath() + "/" + file);

					if (f.getName().endsWith("png")) {
						imgList.add(f.getPath());
					}
				}
			}
			return true;
		}

		protected void onPostExecute(Boolean result) {

			// Reverse first, then select the page. For example, tapping grid cell 2 opens page 2,
			// which is the same file.
			Collections.reverse(imgList);
			pagerAdapter = new BELREVIK_MyCreationPagerAdapter(
					BELREVIK_ShareDeleteActivity.this, imgList);
			finalImage.setAdapter(pagerAdapter);
			finalImage.setCurrentItem(BELREVIK_Utils.position);

		}
	}

	@Override
	public void onBackPressed() {

		// go == 0 returns to the main screen; any other value returns to the creations grid.
		if (BELREVIK_Utils.go == 0) {

			Intent i = new Intent(BELREVIK_ShareDeleteActivity.this,
					BELREVIK_MainActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(i);
			finish();
		} else {

			Intent i = new Intent(BELREVIK_ShareDeleteActivity.this,
					BELREVIK_MyCreation.class);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(i);
			finish();
		}

		// Runs the default back handling after the new activity has started and finish has been
		// called.
		super.onBackPressed();
	}
}
