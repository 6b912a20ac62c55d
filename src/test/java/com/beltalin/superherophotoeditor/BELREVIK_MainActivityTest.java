/*
 * Tests the launcher's paths: a cancelled photo pick starts nothing and leaves the launcher open,
 * Back from the editor leads to the photo screen and Back again to the launcher, and My Creation
 * opens a grid that is empty when nothing has been saved.
 */
package com.beltalin.superherophotoeditor;

import static com.beltalin.superherophotoeditor.BELREVIK_TestFlow.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BELREVIK_MainActivityTest {

    @Test
    public void cancelledPickStaysOnTheLauncher() throws Exception {
        // A photo file is supplied even though the pick is cancelled, so the result code alone
        // must stop the editor from opening.
        BELREVIK_MainActivity main = launcherWithPick(Activity.RESULT_CANCELED, photoFile(10, 10));
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(main.isFinishing());
    }

    @Test
    public void editorBackShowsThePhotoAgain() throws Exception {
        BELREVIK_MakeupActivity editor = openEditor();
        editor.findViewById(R.id.back).performClick();
        BELREVIK_ImageWithStikerActivity photo = next(editor, BELREVIK_ImageWithStikerActivity.class);
        ImageView ivImage = (ImageView) photo.findViewById(R.id.ivImage);
        // The screen must show the static saveBitmap object itself.
        assertSame(BELREVIK_ImageWithStikerActivity.saveBitmap, shown(ivImage));
        photo.findViewById(R.id.back).performClick();
        next(photo, BELREVIK_MainActivity.class);
    }

    @Test
    public void myCreationOpensItsGrid() throws Exception {
        BELREVIK_MainActivity main = launcherWithPick(Activity.RESULT_CANCELED, null);
        main.findViewById(R.id.btnMyCreation).performClick();
        BELREVIK_MyCreation creation = next(main, BELREVIK_MyCreation.class);
        GridView grid = (GridView) creation.findViewById(R.id.Image_list);
        // The count is read only once the grid has an adapter; no save has happened in this run,
        // so it must be zero.
        waitFor(() -> grid.getAdapter() != null);
        assertEquals(0, grid.getAdapter().getCount());
    }
}
