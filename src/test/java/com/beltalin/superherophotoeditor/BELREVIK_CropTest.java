/*
 * Robolectric test of the crop round trip: the editor's crop button must start the crop screen for
 * a result, Done must finish it with RESULT_OK and publish a bitmap the size of the crop
 * rectangle, and Cancel must finish it with RESULT_CANCELED while the editor keeps the last
 * accepted crop. The crop activity is built from the captured intent, and its result is handed
 * back to the editor by hand through the editor's shadow.
 */
package com.beltalin.superherophotoeditor;

import static android.app.Activity.*;
import static com.beltalin.superherophotoeditor.BELREVIK_TestFlow.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.*;
import android.widget.ImageView;

import com.edmodo.cropper.CropImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BELREVIK_CropTest {

    /**
     * Set by each openCrop call and replayed later as the result sent to the editor, so it always
     * refers to the most recent crop launch.
     */
    IntentForResult started;

    /**
     * Clicks crop in the editor, checks that the launch used request code 22, then builds and
     * starts the crop activity from that exact intent so it gets the same extras.
     */
    BELREVIK_CropImageActivity openCrop(BELREVIK_MakeupActivity editor) {
        editor.findViewById(R.id.btnCrop).performClick();
        started = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(22, started.requestCode);
        BELREVIK_CropImageActivity crop = Robolectric.buildActivity(
                BELREVIK_CropImageActivity.class, started.intent).setup().get();
        idle();
        return crop;
    }

    @Test
    public void doneShowsTheCropAndCancelKeepsIt() throws Exception {
        BELREVIK_MakeupActivity editor = openEditor();
        ImageView ivPhoto = editor.findViewById(R.id.ivPhoto);
        BELREVIK_CropImageActivity crop = openCrop(editor);
        CropImageView cropView = crop.findViewById(R.id.cropImageView);
        Bitmap held = shown(cropView.findViewById(R.id.ImageView_image));
        assertEquals(Color.RED, held.getPixel(10, 60));
        assertEquals(Color.BLUE, held.getPixel(190, 60));
        // Read before Done so the published bitmap's size can be compared with it; the tolerance
        // of 1 allows for rounding the float rectangle to whole pixels.
        RectF rect = cropView.getActualCropRect();
        crop.findViewById(R.id.btnCropYes).performClick();
        assertTrue(crop.isFinishing());
        assertEquals(RESULT_OK, shadowOf(crop).getResultCode());
        Bitmap cropped = BELREVIK_CropImageActivity.cropBitmap;
        assertEquals(rect.width(), cropped.getWidth(), 1);
        assertEquals(rect.height(), cropped.getHeight(), 1);
        assertEquals(Color.RED, cropped.getPixel(0, 0)); // the green top band is cut off
        assertEquals(Color.BLUE, cropped.getPixel(cropped.getWidth() - 1, cropped.getHeight() - 1));
        // assertSame proves the editor shows the very bitmap object the crop screen published in
        // its static field.
        shadowOf(editor).receiveResult(started.intent, RESULT_OK, null);
        assertSame(cropped, shown(ivPhoto));

        // A second launch replaces started, so the cancel result below is matched to this launch;
        // the photo must still be the earlier crop.
        crop = openCrop(editor);
        crop.findViewById(R.id.btnCropCancle).performClick();
        assertTrue(crop.isFinishing());
        assertEquals(RESULT_CANCELED, shadowOf(crop).getResultCode());
        shadowOf(editor).receiveResult(started.intent, RESULT_CANCELED, null);
        assertSame(cropped, shown(ivPhoto));
    }
}
