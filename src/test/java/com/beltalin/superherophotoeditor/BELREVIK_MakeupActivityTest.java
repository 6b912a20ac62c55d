/*
 * Exercises the editor on the test photo: an effect tile overlaid at half opacity that survives a
 * flip and a saturation change, rotation and mirroring, the brightness, saturation, sharpness and
 * contrast bars, saving to a PNG, and the 3x3 convolution helper on its own. Probes at (10,60) and
 * (190,60) sit on the photo's red and blue areas, so each assertion can tell which way an
 * operation moved the colours.
 */
package com.beltalin.superherophotoeditor;

import static com.beltalin.superherophotoeditor.BELREVIK_TestFlow.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.belrevik.stickerview.BELREVIK_HorizontalListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BELREVIK_MakeupActivityTest {

    @Test
    public void effectTileOverlaysThePhotoAtHalfOpacity() throws Exception {
        BELREVIK_MakeupActivity editor = openEditor();
        editor.findViewById(R.id.btnEffects).performClick();
        idle();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.r_effects).getVisibility());
        BELREVIK_HorizontalListView list = (BELREVIK_HorizontalListView) editor.findViewById(R.id.horizonatl_effects);
        // Two effect tiles are expected, and the second must lie right of the first, otherwise the
        // tap below could land on the wrong tile.
        assertEquals(2, list.getChildCount());
        View second = list.getChildAt(1);
        assertTrue(second.getLeft() >= list.getChildAt(0).getRight());
        // A tap 5 px inside the second tile's left edge selects it; the overlay must then be blue
        // at its centre and the effects panel must close.
        touch(list, second.getLeft() + 5, 5, second.getLeft() + 5, 5);
        ImageView ivEffects = (ImageView) editor.findViewById(R.id.ivEffects);
        assertEquals(0.5f, ivEffects.getAlpha(), 0.001f);
        assertEquals(Color.BLUE, shown(ivEffects).getPixel(100, 60));
        assertEquals(View.GONE, editor.findViewById(R.id.r_effects).getVisibility());
        editor.findViewById(R.id.btnRHorizontal).performClick();
        editor.findViewById(R.id.btnSaturation).performClick();
        ((SeekBar) editor.findViewById(R.id.saturationSeekBar)).setProgress(0);
        assertEquals(Color.BLUE, shown(ivEffects).getPixel(100, 60)); // flip and adjust keep the effect
    }

    @Test
    public void rotateAndFlipThePhoto() throws Exception {
        BELREVIK_MakeupActivity editor = openEditor();
        editor.findViewById(R.id.btnRotate).performClick();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.l_Rotate).getVisibility());
        ImageView ivPhoto = (ImageView) editor.findViewById(R.id.ivPhoto);
        // Rotation adds up in 90 degree steps: right gives 90, two lefts give -90, and the last
        // right brings it back to 0, so the mirror checks read unrotated pixels.
        editor.findViewById(R.id.btnRRight).performClick();
        assertEquals(90f, ivPhoto.getRotation(), 0f);
        editor.findViewById(R.id.btnRLeft).performClick();
        editor.findViewById(R.id.btnRLeft).performClick();
        assertEquals(-90f, ivPhoto.getRotation(), 0f);
        editor.findViewById(R.id.btnRRight).performClick();
        idle();
        // The horizontal mirror swaps the red and blue probes at x 10 and x 190.
        editor.findViewById(R.id.btnRHorizontal).performClick();
        assertEquals(Color.BLUE, shown(ivPhoto).getPixel(10, 60));
        assertEquals(Color.RED, shown(ivPhoto).getPixel(190, 60));
        idle();
        // Applied on top of the horizontal mirror: the left column becomes blue near the top (y 5)
        // and green near the bottom (y 115).
        editor.findViewById(R.id.btnRVertical).performClick();
        assertEquals(Color.GREEN, shown(ivPhoto).getPixel(10, 115));
        assertEquals(Color.BLUE, shown(ivPhoto).getPixel(10, 5));
    }

    @Test
    public void adjustBarsChangeThePhotosPixels() throws Exception {
        BELREVIK_MakeupActivity editor = openEditor();
        editor.findViewById(R.id.btnAdjust).performClick();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.l_adjust).getVisibility());
        ImageView ivPhoto = (ImageView) editor.findViewById(R.id.ivPhoto);

        // Brightness is checked on the view as drawn, unlike the later bars, which are checked on
        // the bitmap it shows.
        editor.findViewById(R.id.btnBrightness).performClick();
        SeekBar brightness = (SeekBar) editor.findViewById(R.id.brightnessSeekBar);
        assertEquals(View.VISIBLE, brightness.getVisibility());
        assertEquals(Color.RED, draw(ivPhoto).getPixel(10, 60));
        // Progress 250 must push the red pixel's green above 240, and 0 must pull its red under
        // 200; 125 is set before the next bar so later checks start from that setting.
        brightness.setProgress(250);
        assertTrue(Color.green(draw(ivPhoto).getPixel(10, 60)) > 240);
        brightness.setProgress(0);
        assertTrue(Color.red(draw(ivPhoto).getPixel(10, 60)) < 200);
        brightness.setProgress(125);

        editor.findViewById(R.id.btnSaturation).performClick();
        ((SeekBar) editor.findViewById(R.id.saturationSeekBar)).setProgress(0);
        // At saturation 0 the red probe must come out grey, with equal red and blue, and not
        // black.
        int grey = shown(ivPhoto).getPixel(10, 60);
        assertEquals(Color.red(grey), Color.blue(grey));
        assertTrue(Color.red(grey) > 0);

        editor.findViewById(R.id.btnSharpness).performClick();
        idle();
        ((SeekBar) editor.findViewById(R.id.sharpnessSeekBar)).setProgress(20);
        Bitmap sharp = shown(ivPhoto);
        assertEquals(grey, sharp.getPixel(10, 60));
        assertTrue(Color.red(sharp.getPixel(99, 60)) > Color.red(grey));
        assertTrue(Color.red(sharp.getPixel(100, 60)) < Color.red(sharp.getPixel(190, 60)));

        editor.findViewById(R.id.btnContrast).performClick();
        SeekBar contrast = editor.findViewById(R.id.contrastSeekBar);
        // Contrast 0 must shrink the red gap between x 10 and x 190 to under a third of the
        // sharpened gap; progress 10 must still leave red above 40 at x 10.
        contrast.setProgress(0);
        Bitmap flat = shown(ivPhoto);
        int spread = Color.red(flat.getPixel(10, 60)) - Color.red(flat.getPixel(190, 60));
        assertTrue(spread * 3 < Color.red(sharp.getPixel(10, 60)) - Color.red(sharp.getPixel(190, 60)));
        contrast.setProgress(10);
        assertTrue(Color.red(shown(ivPhoto).getPixel(10, 60)) > 40);
    }

    @Test
    public void saveWritesThePngAndOpensTheViewer() throws Exception {
        BELREVIK_MakeupActivity editor = openEditor();
        // The sticker's drawn colour at (100,60) is kept so the saved PNG can be checked for the
        // sticker at the same spot.
        int sticker = draw(BELREVIK_StickerTest.pick(editor, R.id.btnLove, 0)).getPixel(100, 60);
        File dir = new File(Environment.getExternalStorageDirectory(), editor.getString(R.string.app_name));
        dir.createNewFile(); // a file where the folder goes: the save fails
        editor.findViewById(R.id.save).performClick();
        assertNull(shadowOf(editor).getNextStartedActivity());
        // With the blocking file gone the second save succeeds; fileName then holds the written
        // path, and the viewer must open.
        dir.delete();
        editor.findViewById(R.id.save).performClick();
        File saved = BELREVIK_MakeupActivity.fileName;
        assertEquals(dir, saved.getParentFile());
        assertFalse(saved.getName().contains(":"));
        Bitmap png = BitmapFactory.decodeFile(saved.getPath());
        assertEquals(200, png.getWidth());
        assertEquals(sticker, png.getPixel(100, 60));
        assertEquals(Color.RED, png.getPixel(30, 15)); // photo; no handle saved
        assertEquals(Color.BLUE, png.getPixel(190, 60));
        next(editor, BELREVIK_ShareDeleteActivity.class);
    }

    /**
     * Box kernel with Factor 9: the centre averages eight (30,60,90) pixels with its own
     * (120,0,250), so red is (240+120)/9 = 40, and alpha stays the centre's 128.
     */
    @Test
    public void convolutionDividesByFactorClampsAndKeepsAlpha() {
        Bitmap src = Bitmap.createBitmap(3, 3, Bitmap.Config.ARGB_8888);
        src.eraseColor(Color.argb(255, 30, 60, 90));
        src.setPixel(1, 1, Color.argb(128, 120, 0, 250));
        BELREVIK_ImageHelper helper = new BELREVIK_ImageHelper(3);
        helper.applyConfig(new double[][] { { 1, 1, 1 }, { 1, 1, 1 }, { 1, 1, 1 } });
        helper.Factor = 9;
        int mean = BELREVIK_ImageHelper.computeConvolution3x3(src, helper).getPixel(1, 1);
        assertEquals(128, Color.alpha(mean));
        assertEquals((8 * 30 + 120) / 9, Color.red(mean), 1);
        // Kernel 3 times the centre minus one neighbour, Factor 1: red 360-30 = 330 clamps to 255,
        // green 0-60 = -60 clamps to 0, blue 750-90 = 660 clamps to 255; the border pixel (0,0)
        // must come through unchanged.
        helper.applyConfig(new double[][] { { 0, 0, 0 }, { 0, 3, -1 }, { 0, 0, 0 } });
        helper.Factor = 1;
        Bitmap out = BELREVIK_ImageHelper.computeConvolution3x3(src, helper);
        int clamped = out.getPixel(1, 1);
        assertEquals(255, Color.red(clamped));
        assertEquals(0, Color.green(clamped));
        assertEquals(255, Color.blue(clamped));
        assertEquals(src.getPixel(0, 0), out.getPixel(0, 0));
    }
}
