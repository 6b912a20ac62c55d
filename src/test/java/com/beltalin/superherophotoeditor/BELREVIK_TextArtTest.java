/*
 * Checks the text sticker through the editor. Each test opens the editor on the generated photo
 * and adds text with the text button, then drags its handles, picks a font or colour, or applies
 * effects. It checks layout params, text state or drawn pixels. Native graphics is needed because
 * one test compares rendered bitmaps and another measures real glyph widths.
 */
package com.beltalin.superherophotoeditor;

import static com.beltalin.superherophotoeditor.BELREVIK_TestFlow.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.belrevik.stickerview.BELREVIK_AutoResizeTextView;
import com.belrevik.stickerview.BELREVIK_TextArt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BELREVIK_TextArtTest {

    /**
     * Shared event clock; each touch moves it 100 ms forward, so events always arrive in time
     * order.
     */
    static long time = 1000;

    static void touch(View view, int action, float x, float y) {
        time += 100;
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0));
    }

    static BELREVIK_TextArt addText(BELREVIK_MakeupActivity editor) {
        editor.findViewById(R.id.btnText).performClick();
        idle();
        // The activity keeps the text it added last in a static field, which is read here after
        // the click.
        return BELREVIK_MakeupActivity.quotetext;
    }

    @Test
    public void textIsAddedEditedMovedResizedTurnedAndClosed() throws Exception {
        BELREVIK_MakeupActivity editor = openEditor();
        ViewGroup frame = (ViewGroup) editor.findViewById(R.id.r_layout);
        BELREVIK_TextArt text = addText(editor);
        assertSame(frame, text.getParent());
        assertEquals("tap to textview", text.getText());

        BELREVIK_AutoResizeTextView view = text.textViewArt;
        // Dragging from (50, 50) to (80, 90) must shift the margins by the finger's delta: 80 − 50
        // = 30 and 90 − 50 = 40.
        touch(view, MotionEvent.ACTION_DOWN, 50, 50);
        touch(view, MotionEvent.ACTION_MOVE, 80, 90);
        touch(view, MotionEvent.ACTION_UP, 80, 90);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) text.getLayoutParams();
        assertEquals(30, params.leftMargin);
        assertEquals(40, params.topMargin);

        int[] doubleTaps = {0};
        text.setOnDoubleTapListener(() -> doubleTaps[0]++);
        view.setText("Hero");
        // Down, up, down at one spot, 100 ms apart, must fire the double-tap listener once by the
        // second down, keep the text set above and leave the view focusable in touch mode before
        // the last up.
        touch(view, MotionEvent.ACTION_DOWN, 50, 50);
        touch(view, MotionEvent.ACTION_UP, 50, 50);
        touch(view, MotionEvent.ACTION_DOWN, 50, 50);
        assertEquals("Hero", text.getText());
        assertEquals(1, doubleTaps[0]);
        assertTrue(view.isFocusableInTouchMode());
        touch(view, MotionEvent.ACTION_UP, 50, 50);

        idle();
        float size = view.getTextSize();
        View zoom = text.findViewById(R.id.zoom);
        // A 30 by 30 zoom drag must leave the box 260 wide and, after idle, make the text larger.
        touch(zoom, MotionEvent.ACTION_DOWN, 0, 0);
        touch(zoom, MotionEvent.ACTION_MOVE, 30, 30);
        assertEquals(260, params.width);
        idle();
        assertTrue(view.getTextSize() > size);

        View rotate = text.findViewById(R.id.rotate);
        // This drag must turn the box by more than one degree either way.
        touch(rotate, MotionEvent.ACTION_DOWN, 300, 100);
        touch(rotate, MotionEvent.ACTION_MOVE, 100, 300);
        assertNotEquals(0f, text.getRotation(), 1f);
        double turn = Math.toRadians(text.getRotation());
        touch(zoom, MotionEvent.ACTION_DOWN, 0, 0);
        // (−50 sin θ, 50 cos θ) is (0, 50) turned by the box's angle θ, so the drag runs along the
        // box's own vertical axis; at θ = 90° it is (−50, 0).
        touch(zoom, MotionEvent.ACTION_MOVE, (float) (-50 * Math.sin(turn)), (float) (50 * Math.cos(turn)));
        assertEquals(360, params.height, 2); // across the turned box: only its height grows

        text.findViewById(R.id.close).performClick();
        assertNull(text.getParent());
    }

    @Test
    public void emptyTextIsRemovedWhenThePhotoIsTouched() throws Exception {
        BELREVIK_MakeupActivity editor = openEditor();
        BELREVIK_TextArt kept = addText(editor);
        BELREVIK_TextArt empty = addText(editor);
        // Only the sticker with empty text is removed by a touch on the photo; the other stays,
        // with its close handle hidden.
        empty.setText("");
        touch(editor.findViewById(R.id.ivPhoto), MotionEvent.ACTION_DOWN, 5, 5);
        assertNull(empty.getParent());
        assertNotNull(kept.getParent());
        assertEquals(View.INVISIBLE, kept.findViewById(R.id.close).getVisibility());
    }

    @Test
    public void fontPickSetsThatFontOnTheText() throws Exception {
        BELREVIK_MakeupActivity editor = openEditor();
        BELREVIK_TextArt text = addText(editor);
        Typeface before = text.textViewArt.getTypeface();
        editor.findViewById(R.id.btnTextFont).performClick();
        // The font picker is a popup whose grid holds two fonts; picking position 1 must set a
        // different, non-null typeface.
        GridView fonts = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.stickerGrid);
        assertEquals(2, fonts.getAdapter().getCount());
        fonts.performItemClick(null, 1, 1);
        assertNotSame(before, text.textViewArt.getTypeface());
        assertNotNull(text.textViewArt.getTypeface());
    }

    @Test
    public void colourPickColoursTheTextAndCancelLeavesIt() throws Exception {
        BELREVIK_MakeupActivity editor = openEditor();
        BELREVIK_TextArt text = addText(editor);
        editor.findViewById(R.id.btnTextColor).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The grid is the first child of the dialog's custom area and its items are colour ints,
        // so item 5 is the colour expected after the click.
        GridView colours = (GridView) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0);
        int picked = (Integer) colours.getAdapter().getItem(5);
        colours.performItemClick(null, 5, 5);
        assertEquals(picked, text.textViewArt.getCurrentTextColor());
        assertFalse(dialog.isShowing());

        editor.findViewById(R.id.btnTextColor).performClick();
        // Cancelling a second dialog must keep the colour picked before.
        ShadowDialog.getLatestDialog().cancel();
        assertEquals(picked, text.textViewArt.getCurrentTextColor());
    }

    @Test
    public void eachEffectChangesWhatTheTextDraws() throws Exception {
        BELREVIK_MakeupActivity editor = openEditor();
        BELREVIK_TextArt text = addText(editor);
        text.setText("HERO\nX");
        idle();
        Bitmap last = draw(text);
        // Each effect is compared with the drawing left by the previous one, so the order matters;
        // the two lines of different width let left gravity visibly move the shorter one.
        Runnable[] effects = {
                () -> text.setGradient(Color.RED, 0, Color.BLUE),
                () -> text.setInnerShadowColor(Color.YELLOW),
                () -> text.setStrokeEffect(Color.GREEN, 6),
                () -> text.setShadowColor(Color.MAGENTA),
                () -> text.adjustOpacity(0.3f),
                () -> text.setTextGravity(Gravity.LEFT) };
        for (int i = 0; i < effects.length; i++) {
            effects[i].run();
            idle();
            Bitmap now = draw(text);
            assertFalse("effect " + i, now.sameAs(last));
            last = now;
        }
    }

    @Test
    public void textShrinksToFitItsBoxAndGrowsBackUpToTheSizeSet() {
        BELREVIK_AutoResizeTextView view = new BELREVIK_AutoResizeTextView(RuntimeEnvironment.getApplication());
        // Zero padding gives the text the whole 120 by 60 box; the size set here is the most it
        // may grow back to.
        view.setPadding(0, 0, 0, 0);
        view.setEnableSizeCache(true);
        view.setText("Superhero photo");
        view.setTextSize(100);
        view.layout(0, 0, 120, 60);
        float small = view.getTextSize();
        assertTrue(small < 100);
        assertTrue(view.getPaint().measureText("Superhero") <= 120);
        view.layout(0, 0, 2000, 2000);
        assertEquals(100, view.getTextSize(), 0.5f);
        // Back at 120 by 60, the size must equal the earlier one exactly, with the size cache
        // enabled above.
        view.layout(0, 0, 120, 60);
        assertEquals(small, view.getTextSize(), 0f);
    }
}
