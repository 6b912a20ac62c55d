/*
 * Drives the app's screens under Robolectric the way a user would. A generated photo is returned
 * to the launcher as a gallery pick, each started activity is taken from the shadow's queue and
 * built with its intent, and the paused main looper is advanced by hand. After clicks and touches,
 * a caller must call idle or waitFor before checking results.
 */
package com.beltalin.superherophotoeditor;

import static android.view.MotionEvent.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** Test helper: walks the app's own screens as a user does. */
public class BELREVIK_TestFlow {

    /** A file:// Uri of a PNG: left half red, right half blue, a green band over its top tenth. */
    public static Uri photoFile(int width, int height) throws Exception {
        // For openEditor's 200 by 120 image, columns 100 to 199 turn blue and rows 0 to 11 turn
        // green; the green pass runs last, so it covers both halves.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        for (int x = width / 2; x < width; x++) {
            for (int y = 0; y < height; y++) {
                bitmap.setPixel(x, y, Color.BLUE);
            }
        }
        for (int y = 0; y < height / 10; y++) {
            for (int x = 0; x < width; x++) {
                bitmap.setPixel(x, y, Color.GREEN);
            }
        }
        // Each call writes the same cache file name, so it replaces the earlier picture.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /**
     * Advances the paused main looper's clock by 600 ms, running the tasks that fall due in that
     * time.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /** Waits for background work (AsyncTask, ImageLoader), running the main looper meanwhile. */
    public static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // At most 200 rounds of a 25 ms real sleep plus an idle, about five seconds of wall time,
        // before failing.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            idle();
        }
        if (!done.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    public static <T extends Activity> T next(Activity from, Class<T> type) {
        // Taking the intent removes it from the queue, so each started screen can be read only
        // once; null means nothing was started.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("expected " + type.getSimpleName() + ", got " + intent);
        }
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** Down at (x0, y0), move to (x1, y1), up. */
    static void touch(View v, float x0, float y0, float x1, float y1) {
        // All three events share down time zero, so the view sees them as one gesture.
        v.dispatchTouchEvent(obtain(0, 0, ACTION_DOWN, x0, y0, 0));
        v.dispatchTouchEvent(obtain(0, 10, ACTION_MOVE, x1, y1, 0));
        v.dispatchTouchEvent(obtain(0, 20, ACTION_UP, x1, y1, 0));
        idle();
    }

    public static BELREVIK_MainActivity launcherWithPick(int resultCode, Uri photo) {
        BELREVIK_MainActivity main = Robolectric.setupActivity(BELREVIK_MainActivity.class);
        main.findViewById(R.id.btnGallery).performClick();
        // The photo Uri comes back as the pick result's data; the screen the launcher starts in
        // reply stays queued for next.
        Intent pick = shadowOf(main).getNextStartedActivity();
        shadowOf(main).receiveResult(pick, resultCode, new Intent().setData(photo));
        return main;
    }

    /** Launcher, pick a photo, photo screen, next: the editor showing it. */
    public static BELREVIK_MakeupActivity openEditor() throws Exception {
        BELREVIK_MainActivity main = launcherWithPick(Activity.RESULT_OK, photoFile(200, 120));
        BELREVIK_ImageWithStikerActivity photo = next(main, BELREVIK_ImageWithStikerActivity.class);
        photo.findViewById(R.id.next).performClick();
        return next(photo, BELREVIK_MakeupActivity.class);
    }

    public static Bitmap shown(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    public static Bitmap draw(View view) {
        // The bitmap takes the view's current bounds, so the view must already be laid out; a zero
        // width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(bitmap));
        return bitmap;
    }
}
