package com.belrevik.stickerview;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BELREVIK_AutoResizeTextView extends EditText {

    private static final float MIN_TEXT_SIZE = 8;

    private final Map<String, Float> sizeCache = new HashMap<>();
    private final List<Shadow> outerShadows = new ArrayList<>();
    private final List<Shadow> innerShadows = new ArrayList<>();
    private final int[] gradient = new int[3];
    private boolean enableSizeCache = true;
    private float maxTextSize;
    private float strokeWidth;
    private int strokeColor;

    public BELREVIK_AutoResizeTextView(Context context) {
        super(context);
        init();
    }

    public BELREVIK_AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BELREVIK_AutoResizeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        maxTextSize = getTextSize();
        // software drawing so each pass re-renders the text with the modified paint
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public void setEnableSizeCache(boolean enable) {
        enableSizeCache = enable;
        sizeCache.clear();
    }

    @Override
    public void setTextSize(float size) {
        maxTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics());
        sizeCache.clear();
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, maxTextSize);
        reAdjust();
    }

    public void reAdjust() {
        if (sizeCache == null) return; // still inside the super constructor
        int w = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        int h = getHeight() - getCompoundPaddingTop() - getCompoundPaddingBottom();
        if (w <= 0 || h <= 0) return;
        CharSequence text = getText();
        String key = text + "\u0000" + w + "x" + h + "@" + System.identityHashCode(getTypeface());
        Float size = enableSizeCache ? sizeCache.get(key) : null;
        if (size == null) {
            size = fitTextSize(text, w, h);
            if (enableSizeCache) {
                if (sizeCache.size() > 256) sizeCache.clear();
                sizeCache.put(key, size);
            }
        }
        if (size != getTextSize()) super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    private float fitTextSize(CharSequence text, int w, int h) {
        TextPaint paint = new TextPaint(getPaint());
        if (maxTextSize <= MIN_TEXT_SIZE || fits(paint, text, maxTextSize, w, h)) return maxTextSize;
        int lo = (int) MIN_TEXT_SIZE, hi = (int) maxTextSize, best = lo;
        while (lo <= hi) {
            int mid = (lo + hi) >>> 1;
            if (fits(paint, text, mid, w, h)) {
                best = mid;
                lo = mid + 1;
            } else {
                hi = mid - 1;
            }
        }
        return best;
    }

    private boolean fits(TextPaint paint, CharSequence text, float size, int w, int h) {
        paint.setTextSize(size);
        StaticLayout layout = StaticLayout.Builder.obtain(text, 0, text.length(), paint, w)
                .setLineSpacing(getLineSpacingExtra(), getLineSpacingMultiplier())
                .setIncludePad(getIncludeFontPadding())
                .build();
        if (layout.getHeight() > h) return false;
        // a word broken across lines means it is too wide
        for (int i = 0; i < layout.getLineCount() - 1; i++)
            if (!Character.isWhitespace(text.charAt(layout.getLineEnd(i) - 1))) return false;
        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw || h != oldh) reAdjust();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        reAdjust();
    }

    public void setGradient(int color1, int color2, int color3) {
        gradient[0] = color1;
        gradient[1] = color2;
        gradient[2] = color3;
        invalidate();
    }

    public void addOuterShadow(float r, float dx, float dy, int color) {
        addShadow(outerShadows, r, dx, dy, color);
    }

    public void clearOuterShadows() {
        outerShadows.clear();
        invalidate();
    }

    public void addInnerShadow(float r, float dx, float dy, int color) {
        addShadow(innerShadows, r, dx, dy, color);
    }

    public void clearInnerShadows() {
        innerShadows.clear();
        invalidate();
    }

    public void setOuterStroke(float width, int color) {
        strokeWidth = width;
        strokeColor = color;
        invalidate();
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public void removeinnerstroke() {
        clearInnerShadows();
    }

    private void addShadow(List<Shadow> list, float r, float dx, float dy, int color) {
        for (Shadow s : list)
            if (s.r == r && s.dx == dx && s.dy == dy && s.color == color) return;
        list.add(new Shadow(r, dx, dy, color));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        TextPaint paint = getPaint();
        for (Shadow s : outerShadows) {
            paint.setShadowLayer(s.r, s.dx, s.dy, s.color);
            super.onDraw(canvas);
        }
        paint.clearShadowLayer();

        int[] colors = new int[3];
        int n = 0;
        for (int c : gradient) if (c != 0) colors[n++] = c;
        if (n > 1) {
            int[] used = new int[n];
            System.arraycopy(colors, 0, used, 0, n);
            paint.setShader(new LinearGradient(0, 0, 0, getHeight(), used, null, Shader.TileMode.CLAMP));
        } else if (n == 1) {
            paint.setColorFilter(new PorterDuffColorFilter(colors[0], PorterDuff.Mode.SRC));
        }
        super.onDraw(canvas);
        paint.setShader(null);
        paint.setColorFilter(null);

        // inner shadow: text in the shadow colour, minus a blurred offset copy of itself
        for (Shadow s : innerShadows) {
            int count = canvas.saveLayer(null, null);
            paint.setColorFilter(new PorterDuffColorFilter(s.color, PorterDuff.Mode.SRC));
            super.onDraw(canvas);
            paint.setColorFilter(new PorterDuffColorFilter(0xFF000000, PorterDuff.Mode.SRC));
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            if (s.r > 0) paint.setMaskFilter(new BlurMaskFilter(s.r, BlurMaskFilter.Blur.NORMAL));
            canvas.translate(s.dx, s.dy);
            super.onDraw(canvas);
            paint.setXfermode(null);
            paint.setMaskFilter(null);
            paint.setColorFilter(null);
            canvas.restoreToCount(count);
        }

        if (strokeWidth > 0 && strokeColor != 0) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setColorFilter(new PorterDuffColorFilter(strokeColor, PorterDuff.Mode.SRC));
            super.onDraw(canvas);
            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeWidth(0);
            paint.setColorFilter(null);
        }
    }

    private static final class Shadow {
        final float r, dx, dy;
        final int color;

        Shadow(float r, float dx, float dy, int color) {
            this.r = r;
            this.dx = dx;
            this.dy = dy;
            this.color = color;
        }
    }
}
