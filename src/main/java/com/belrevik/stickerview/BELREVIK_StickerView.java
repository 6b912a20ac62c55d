/*
 * Draws one bitmap under a transform matrix and lets the user move, scale and rotate it by touch.
 * Once the view has a size the bitmap is fitted and centered; in edit mode a frame and three
 * corner handles are drawn: delete at top-left, bring-to-front at top-right, resize-rotate at
 * bottom-right. A touch-down picks a mode from the handle or body it hits, move events then update
 * the matrix, and the listener hears of delete, top and edit requests.
 */
package com.belrevik.stickerview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class BELREVIK_StickerView extends View {

    /**
     * Touch radius of the handles in pixels; circles are drawn at 80% of it, so the hit area is a
     * bit larger than the circle.
     */
    private static final float HANDLE_RADIUS = 30f;
    /**
     * Smallest longer side in pixels allowed while resizing, unless the sticker was already
     * smaller.
     */
    private static final float MIN_SIZE = 60f;
    private static final int MODE_NONE = 0, MODE_DRAG = 1, MODE_RESIZE = 2;

    /**
     * Maps bitmap coordinates to view coordinates; all drawing and hit tests go through it.
     */
    private final Matrix matrix = new Matrix();
    /**
     * Snapshot of the matrix at resize start.
     */
    private final Matrix downMatrix = new Matrix();
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap bitmap;
    /**
     * True once place() has fitted the bitmap; a new bitmap resets it.
     */
    private boolean placed;
    private boolean inEdit;
    private OperationListener operationListener;
    private int mode = MODE_NONE;
    /**
     * Drag uses lastX/lastY; resize uses the center and the distance, angle and scale taken at
     * touch-down.
     */
    private float lastX, lastY, centerX, centerY, downDist, downAngle, downScale;

    public interface OperationListener {
        void onDeleteClick();

        void onEdit(BELREVIK_StickerView stickerView);

        void onTop(BELREVIK_StickerView stickerView);
    }

    public BELREVIK_StickerView(Context context) {
        this(context, null);
    }

    public BELREVIK_StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3f);
        markPaint.setColor(Color.WHITE);
        markPaint.setStyle(Paint.Style.STROKE);
        markPaint.setStrokeWidth(4f);
        markPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        placed = false;
        // place() does nothing until the view has a size; onSizeChanged or onDraw completes it
        // then.
        place();
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    private void place() {
        if (bitmap == null || getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        int bw = bitmap.getWidth(), bh = bitmap.getHeight();
        // Shrinks to fit but never enlarges: a 2000x1000 bitmap in an 800x800 view gets 0.4, while
        // a 100x100 one keeps 1.
        float scale = Math.min(1f, Math.min((float) getWidth() / bw, (float) getHeight() / bh));
        matrix.setScale(scale, scale);
        // Centers the scaled bitmap: the 2000x1000 example becomes 800x400, offset by (0, 200).
        matrix.postTranslate((getWidth() - bw * scale) / 2f, (getHeight() - bh * scale) / 2f);
        placed = true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (!placed) {
            place();
        }
    }

    /** Corners of the transformed bitmap: top-left, top-right, bottom-right, bottom-left. */
    private float[] corners() {
        // The caller must ensure bitmap is not null.
        float w = bitmap.getWidth(), h = bitmap.getHeight();
        float[] pts = {0, 0, w, 0, w, h, 0, h};
        matrix.mapPoints(pts);
        return pts;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        // Fits the bitmap here if it could not be placed earlier because the view had no size.
        if (!placed) {
            place();
        }
        canvas.drawBitmap(bitmap, matrix, bitmapPaint);
        if (!inEdit) {
            return;
        }
        float[] c = corners();
        for (int i = 0; i < 4; i++) {
            // j wraps 3 back to 0 so the fourth edge closes the frame.
            int j = (i + 1) % 4;
            canvas.drawLine(c[2 * i], c[2 * i + 1], c[2 * j], c[2 * j + 1], framePaint);
        }
        // r is the drawn circle radius; m is the half-extent of each mark, 40% of r.
        float r = HANDLE_RADIUS * 0.8f, m = r * 0.4f;
        // delete: red circle with an X
        handlePaint.setColor(Color.rgb(229, 57, 53));
        canvas.drawCircle(c[0], c[1], r, handlePaint);
        canvas.drawLine(c[0] - m, c[1] - m, c[0] + m, c[1] + m, markPaint);
        canvas.drawLine(c[0] - m, c[1] + m, c[0] + m, c[1] - m, markPaint);
        // top: blue circle with an upward arrow
        handlePaint.setColor(Color.rgb(30, 136, 229));
        canvas.drawCircle(c[2], c[3], r, handlePaint);
        canvas.drawLine(c[2], c[3] + m, c[2], c[3] - m, markPaint);
        canvas.drawLine(c[2] - m, c[3], c[2], c[3] - m, markPaint);
        canvas.drawLine(c[2] + m, c[3], c[2], c[3] - m, markPaint);
        // resize: green circle with a diagonal double arrow
        handlePaint.setColor(Color.rgb(67, 160, 71));
        canvas.drawCircle(c[4], c[5], r, handlePaint);
        canvas.drawLine(c[4] - m, c[5] - m, c[4] + m, c[5] + m, markPaint);
        canvas.drawLine(c[4] + m, c[5] + m, c[4], c[5] + m, markPaint);
        canvas.drawLine(c[4] + m, c[5] + m, c[4] + m, c[5], markPaint);
        canvas.drawLine(c[4] - m, c[5] - m, c[4], c[5] - m, markPaint);
        canvas.drawLine(c[4] - m, c[5] - m, c[4] - m, c[5], markPaint);
    }

    private static boolean near(float px, float py, float x, float y) {
        // Inclusive distance test in view pixels.
        return Math.hypot(px - x, py - y) <= HANDLE_RADIUS;
    }

    private boolean insideBitmap(float x, float y) {
        // The touch is mapped back into bitmap coordinates, so a rotated or scaled sticker is
        // hit-tested by its true shape, not a bounding box.
        Matrix inverse = new Matrix();
        if (!matrix.invert(inverse)) {
            // A matrix that cannot be inverted, such as one with zero scale, counts as a miss.
            return false;
        }
        float[] p = {x, y};
        inverse.mapPoints(p);
        return p[0] >= 0 && p[1] >= 0 && p[0] <= bitmap.getWidth() && p[1] <= bitmap.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Handles are checked as delete, top, resize, so where they overlap the earlier
                // one wins; all need edit mode.
                mode = MODE_NONE;
                float[] c = corners();
                if (inEdit && near(c[0], c[1], x, y)) {
                    if (operationListener != null) {
                        operationListener.onDeleteClick();
                    }
                    return true;
                }
                if (inEdit && near(c[2], c[3], x, y)) {
                    // Moves this view above its siblings in drawing order.
                    bringToFront();
                    if (operationListener != null) {
                        operationListener.onTop(this);
                    }
                    return true;
                }
                if (inEdit && near(c[4], c[5], x, y)) {
                    // The midpoint of the top-left to bottom-right diagonal is the sticker's
                    // center under any rotation.
                    centerX = (c[0] + c[4]) / 2f;
                    centerY = (c[1] + c[5]) / 2f;
                    // At least 1 so move events never divide by zero.
                    downDist = Math.max(1f, (float) Math.hypot(x - centerX, y - centerY));
                    downAngle = (float) Math.toDegrees(Math.atan2(y - centerY, x - centerX));
                    // Current scale is the top edge length over the bitmap width: a 200 px wide
                    // bitmap with a 100 px top edge has 0.5.
                    downScale = Math.max(1e-4f,
                            (float) Math.hypot(c[2] - c[0], c[3] - c[1]) / bitmap.getWidth());
                    downMatrix.set(matrix);
                    mode = MODE_RESIZE;
                    return true;
                }
                if (insideBitmap(x, y)) {
                    // Outside edit mode a touch on the body asks the listener to start editing,
                    // and the same touch starts a drag.
                    if (!inEdit && operationListener != null) {
                        operationListener.onEdit(this);
                    }
                    lastX = x;
                    lastY = y;
                    mode = MODE_DRAG;
                    return true;
                }
                // Returning false lets touches outside the sticker reach views below it.
                return false;
            case MotionEvent.ACTION_MOVE:
                if (mode == MODE_DRAG) {
                    matrix.postTranslate(x - lastX, y - lastY);
                    lastX = x;
                    lastY = y;
                    invalidate();
                } else if (mode == MODE_RESIZE) {
                    // Scale is relative to the gesture start: a finger moving from 100 px to 150
                    // px from the center gives 1.5.
                    float scale = (float) Math.hypot(x - centerX, y - centerY) / downDist;
                    // The floor is the scale at which the longer side is MIN_SIZE, capped at the
                    // starting scale so a small sticker is not forced bigger: a 600 px long side
                    // gives 0.1, and with downScale 0.5 the factor cannot go below 0.2.
                    float minScale = Math.min(downScale,
                            MIN_SIZE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
                    scale = Math.max(scale, minScale / downScale);
                    float angle = (float) Math.toDegrees(Math.atan2(y - centerY, x - centerX));
                    // Rebuilt from the snapshot each move, so scale and rotation apply once for
                    // the whole gesture instead of compounding per event.
                    matrix.set(downMatrix);
                    matrix.postScale(scale, scale, centerX, centerY);
                    matrix.postRotate(angle - downAngle, centerX, centerY);
                    invalidate();
                }
                // Moves count as handled only during a drag or resize.
                return mode != MODE_NONE;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean handled = mode != MODE_NONE;
                mode = MODE_NONE;
                return handled;
            default:
                return mode != MODE_NONE;
        }
    }
}
