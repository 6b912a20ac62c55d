/*
 * Tests the sticker picker and placed stickers: each category opens a popup grid of its own
 * images, a pick adds a sticker view in edit mode to the photo frame, and touches drag, resize,
 * turn and delete it, switch which sticker is edited and bring one to the front. Whether handles
 * are drawn is checked by pixel colour at known positions of the drawn sticker.
 */
package com.beltalin.superherophotoeditor;

import static com.beltalin.superherophotoeditor.BELREVIK_TestFlow.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.view.*;
import android.widget.*;

import com.belrevik.stickerview.BELREVIK_StickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.*;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BELREVIK_StickerTest {
    /**
     * Expected pixel colours of the delete handle and the top handle.
     */
    static final int DELETE = Color.rgb(229, 57, 53), TOP = Color.rgb(30, 136, 229);

    /**
     * The most recent popup window in the application, so it follows the last category click.
     */
    static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    static GridView grid() {
        return popup().getContentView().findViewById(R.id.stickerGrid);
    }

    /**
     * Builds cell i afresh from the adapter and takes its pixel at (60,60) as that image's colour.
     */
    static int color(GridView grid, int i) {
        ImageView image = (ImageView) grid.getAdapter().getView(i, null, grid);
        return ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(60, 60);
    }

    /**
     * Opens the sticker row and a category, picks by position, and takes the frame's last child as
     * the new sticker.
     */
    static BELREVIK_StickerView pick(Activity editor, int category, int item) {
        editor.findViewById(R.id.btnSticker).performClick();
        editor.findViewById(category).performClick();
        grid().performItemClick(null, item, item);
        idle();
        ViewGroup frame = editor.findViewById(R.id.r_layout);
        return (BELREVIK_StickerView) frame.getChildAt(frame.getChildCount() - 1);
    }

    @Test
    public void pickerShowsEachCategoryAndAddsThePick() throws Exception {
        BELREVIK_MakeupActivity editor = openEditor();
        View row = editor.findViewById(R.id.l_sticker);
        assertFalse(row.isShown());
        editor.findViewById(R.id.btnSticker).performClick();
        Set<Integer> colors = new HashSet<>();
        // Each of the six categories must be visible and show two images; their colours are
        // collected for the distinctness check below.
        for (int category : new int[] {R.id.btnGoggles, R.id.btnParts, R.id.btnLove, R.id.btnBirthDay, R.id.btnSmily, R.id.btnLike}) {
            assertTrue(editor.findViewById(category).isShown());
            editor.findViewById(category).performClick();
            assertEquals(2, grid().getCount());
            colors.add(color(grid(), 0));
            colors.add(color(grid(), 1));
            popup().dismiss();
        }
        assertEquals(12, colors.size()); // each category shows its own folder
        BELREVIK_StickerView sticker = pick(editor, R.id.btnLove, 1);
        assertFalse(popup().isShowing());
        assertFalse(row.isShown());
        Bitmap drawn = draw(sticker);
        assertEquals(color(grid(), 1), drawn.getPixel(100, 60));
        assertEquals(DELETE, drawn.getPixel(25, 10)); // in edit: handles shown
    }

    @Test
    public void dragResizeAndDelete() throws Exception {
        BELREVIK_MakeupActivity editor = openEditor();
        ViewGroup frame = editor.findViewById(R.id.r_layout);
        BELREVIK_StickerView sticker = pick(editor, R.id.btnLove, 0);
        // The same colour at (100,60) and (100,105) makes it the sticker's reference colour for
        // the drag checks.
        int color = draw(sticker).getPixel(100, 60);
        assertEquals(color, draw(sticker).getPixel(100, 105));
        touch(frame, 100, 60, 100, 30); // drag up 30: bitmap (40,-30)-(160,90)
        Bitmap drawn = draw(sticker);
        // After the drag, y 5 is inside the moved bitmap and y 105 is below it and transparent.
        assertEquals(color, drawn.getPixel(100, 5));
        assertEquals(0, drawn.getPixel(100, 105));
        touch(frame, 160, 90, 195, 30); // resize handle: x1.12, turned -45 degrees about (100,30)
        drawn = draw(sticker);
        assertEquals(color, drawn.getPixel(101, 95)); // below the old bitmap
        assertEquals(0, drawn.getPixel(149, 85)); // old corner, now outside
        touch(frame, 5, 30, 5, 30); // delete handle, now at the left corner
        assertEquals(-1, frame.indexOfChild(sticker));
    }

    @Test
    public void touchPicksTheStickerToEditAndTopBringsItToFront() throws Exception {
        BELREVIK_MakeupActivity editor = openEditor();
        ViewGroup frame = editor.findViewById(R.id.r_layout);
        BELREVIK_StickerView first = pick(editor, R.id.btnLove, 0), second = pick(editor, R.id.btnLike, 0);
        assertTrue(frame.indexOfChild(first) < frame.indexOfChild(second));
        touch(frame, 100, 60, 70, 60); // second moves left: (10,0)-(130,120)
        // The top handle's colour at (140,8) shows second is still the sticker being edited.
        assertEquals(TOP, draw(second).getPixel(140, 8));
        // A tap where only first lies moves edit mode to it: second loses its handles and first
        // shows its delete handle.
        touch(frame, 150, 60, 150, 60); // only the first sits there
        assertEquals(0, draw(second).getPixel(140, 8));
        assertEquals(DELETE, draw(first).getPixel(25, 10));
        // A tap on first's top handle must move it to the frame's last index, above second.
        touch(frame, 160, 0, 160, 0); // first's top handle
        assertSame(first, frame.getChildAt(frame.getChildCount() - 1));
    }
}
