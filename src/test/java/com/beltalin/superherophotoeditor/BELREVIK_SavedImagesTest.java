/*
 * Covers the saved-image screens: the viewer opened after a save, paging and sharing in it, delete
 * behind a confirmation, and the My Creation grid that lists saved PNGs and reopens the viewer.
 * Each test writes one older PNG into the output folder and then saves from the editor, so two
 * files exist. listed() rebuilds the expected newest-first order from the folder, and the screens
 * are compared against it. Where the viewer goes after a delete depends on whether it was opened
 * from a save or from My Creation, which the tests read through BELREVIK_Utils statics.
 */
package com.beltalin.superherophotoeditor;

import static com.beltalin.superherophotoeditor.BELREVIK_TestFlow.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ImageView;

import com.belrevik.utils.BELREVIK_Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BELREVIK_SavedImagesTest {

    /**
     * The same folder the save writes to, as the save test's parent-directory assertion shows.
     */
    static File dir() {
        return new File(Environment.getExternalStorageDirectory(),
                RuntimeEnvironment.getApplication().getString(R.string.app_name));
    }

    /** The saved PNGs, newest first (their names are their dates). */
    static List<String> listed() {
        List<String> paths = new ArrayList<>();
        String[] names = dir().list();
        // Ascending name sort followed by a reverse gives newest first; only names ending in png
        // are kept, so other entries in the folder are ignored.
        Arrays.sort(names);
        for (String name : names) {
            if (name.endsWith("png")) paths.add(new File(dir(), name).getPath());
        }
        Collections.reverse(paths);
        return paths;
    }

    /** An older PNG in the folder, then a save in the editor: the viewer (go == 0). */
    static BELREVIK_ShareDeleteActivity saveSecond() throws Exception {
        var editor = openEditor();
        dir().mkdirs();
        // Written after the editor opens, with a name that sorts before the save's, so it comes
        // second in listed().
        try (FileOutputStream out = new FileOutputStream(new File(dir(), "2000-01-01 00-00-00.png"))) {
            Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        editor.findViewById(R.id.save).performClick();
        return next(editor, BELREVIK_ShareDeleteActivity.class);
    }

    static ViewPager pager(Activity viewer) throws InterruptedException {
        // Callers get the pager only after its adapter is set, so page counts and items can be
        // read at once.
        var pager = (ViewPager) viewer.findViewById(R.id.final_image);
        waitFor(() -> pager.getAdapter() != null);
        return pager;
    }

    static GridView grid(Activity creation) throws InterruptedException {
        var grid = (GridView) creation.findViewById(R.id.Image_list);
        waitFor(() -> grid.getAdapter() != null);
        return grid;
    }

    static BELREVIK_MyCreation myCreation() throws Exception {
        // Reaches My Creation as a user would: save, Back from the viewer to the launcher, then
        // the My Creation button, with two PNGs present.
        var viewer = saveSecond();
        viewer.findViewById(R.id.back).performClick();
        var main = next(viewer, BELREVIK_MainActivity.class);
        main.findViewById(R.id.btnMyCreation).performClick();
        return next(main, BELREVIK_MyCreation.class);
    }

    static void answer(int button) {
        // Acts on the most recent alert dialog, so it must follow the click that opened that
        // dialog.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(button).performClick();
        idle();
    }

    @Test
    public void viewerPagesThroughSavedImagesSharesAndGoesBackToLauncher() throws Exception {
        var viewer = saveSecond();
        // viewUri holds a plain path, so its string makes a File directly; the new file must be
        // non-empty and first in newest-first order.
        var saved = new File(BELREVIK_Utils.viewUri.toString());
        assertTrue(saved.length() > 0);
        var files = listed();
        assertEquals(saved.getPath(), files.get(0));
        var pager = pager(viewer);
        assertEquals(0, pager.getCurrentItem());
        assertEquals(2, pager.getAdapter().getCount());
        // Paging to 1 and back to 0 must update viewUri to the file on each page.
        for (int page : new int[] {1, 0}) {
            pager.setCurrentItem(page);
            idle();
            assertEquals(files.get(page), BELREVIK_Utils.viewUri.toString());
        }
        // Share must start a chooser wrapping ACTION_SEND whose stream is the current page's file
        // as a file Uri.
        viewer.findViewById(R.id.btn_share).performClick();
        var chooser = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(new File(files.get(0))), send.getParcelableExtra(Intent.EXTRA_STREAM));
        viewer.findViewById(R.id.back).performClick();
        next(viewer, BELREVIK_MainActivity.class);
    }

    @Test
    public void deleteAfterSaveAsksFirstThenGoesToLauncher() throws Exception {
        var viewer = saveSecond();
        pager(viewer);
        var saved = new File(BELREVIK_Utils.viewUri.toString());
        viewer.findViewById(R.id.btn_delete).performClick();
        // Negative keeps the file and starts nothing; positive deletes it, leaves one PNG, and
        // goes to the launcher with the viewer finishing.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(saved.exists());
        assertNull(shadowOf(viewer).getNextStartedActivity());
        viewer.findViewById(R.id.btn_delete).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(saved.exists());
        assertEquals(1, listed().size());
        next(viewer, BELREVIK_MainActivity.class);
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void myCreationShowsSavedImagesNewestFirstAndOpensTheViewer() throws Exception {
        var creation = myCreation();
        var grid = grid(creation);
        var files = listed();
        assertEquals(2, grid.getAdapter().getCount());
        // The grid's items are the same paths in the same order as listed(), with the seeded older
        // file second.
        assertEquals(files, List.of(grid.getAdapter().getItem(0), grid.getAdapter().getItem(1)));
        assertTrue(files.get(1).endsWith("2000-01-01 00-00-00.png"));
        // The click below passes the grid's second child, so the test first waits until both cells
        // exist and have images.
        waitFor(() -> grid.getChildCount() == 2
                && ((ImageView) grid.getChildAt(0)).getDrawable() != null
                && ((ImageView) grid.getChildAt(1)).getDrawable() != null);
        // Tapping item 1 must set viewUri, position 1 and go 1, and the viewer must open on page
        // 1.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        assertEquals(files.get(1), BELREVIK_Utils.viewUri.toString());
        assertEquals(1, BELREVIK_Utils.position);
        assertEquals(1, BELREVIK_Utils.go);
        var viewer = next(creation, BELREVIK_ShareDeleteActivity.class);
        assertEquals(1, pager(viewer).getCurrentItem());
        // Back from a viewer opened here returns to My Creation, whose own back button must start
        // the launcher with FLAG_ACTIVITY_NEW_TASK set.
        viewer.findViewById(R.id.back).performClick();
        var again = next(viewer, BELREVIK_MyCreation.class);
        again.findViewById(R.id.creation_back).performClick();
        assertNotEquals(0, shadowOf(again).peekNextStartedActivity().getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        next(again, BELREVIK_MainActivity.class);
    }

    @Test
    public void deleteFromMyCreationReturnsToMyCreation() throws Exception {
        var creation = myCreation();
        var grid = grid(creation);
        String tapped = (String) grid.getAdapter().getItem(0);
        // A null view is passed, so the click here depends only on the position.
        grid.performItemClick(null, 0, 0);
        var viewer = next(creation, BELREVIK_ShareDeleteActivity.class);
        pager(viewer);
        viewer.findViewById(R.id.btn_delete).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(new File(tapped).exists());
        // Opened from My Creation, a confirmed delete returns to a fresh My Creation listing only
        // the other file.
        var after = next(viewer, BELREVIK_MyCreation.class);
        var left = grid(after);
        assertEquals(1, left.getAdapter().getCount());
        assertNotEquals(tapped, left.getAdapter().getItem(0));
    }
}
