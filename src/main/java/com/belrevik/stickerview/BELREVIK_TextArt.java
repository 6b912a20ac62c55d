/*
 * Provides a text sticker that the user can drag, resize, rotate, restyle and delete. It is a
 * RelativeLayout that inflates a layout holding an auto-resizing text view, close, rotate and zoom
 * buttons, and a ring. Touch listeners on the text view and the buttons rewrite this view's own
 * RelativeLayout.LayoutParams margins and size, or its rotation, measured against the parent,
 * which must itself be a RelativeLayout. The drag, scale and rotate handlers share basex, basey
 * and the other base fields as scratch state: ACTION_DOWN sets them and ACTION_MOVE reads them.
 * Styling setters store colors, stroke and shadow values in fields, and settextEffects pushes them
 * all to the text view together.
 */
package com.belrevik.stickerview;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltalin.superherophotoeditor.R;

public class BELREVIK_TextArt extends RelativeLayout {

    private DoubleTapListener doubleTaplistener;
    public BELREVIK_AutoResizeTextView textViewArt;
    Button btndel;
    Button btnrot;
    Button btnscl;
    Button imgring;
    Context cntx;

    /**
     * While true, the three touch handlers return true at once, consuming the event without
     * acting, and the delete click returns early.
     */
    boolean freeze = false;

    float textStrokeWidth = 1;
    /**
     * A textColor of 0 marks gradient mode, and a shadow color of 0 means no outer or inner
     * shadow. The 5 px offsets are shared by the outer and the inner shadow.
     */
    int textColor = 0xFF000000, textShadowColor = 0, textStrokeColor = 0, textStrokeColorinner = 0, textInnerShadowColor = 0, textShadowXoffset = 5, textShadowYoffset = 5;
    private int color1 = 0, color2 = 0, color3 = 0;
    RelativeLayout layGroup, layBg;
    /**
     * The meaning depends on the gesture. For a drag, basex and basey are the finger's offset from
     * the margins; for a scale, the raw down point; for a rotate, the vector from the pivot with y
     * pointing up. pivx and pivy are the sticker's center in parent coordinates.
     */
    int basex, basey, pivx, pivy, basew, baseh;
    /**
     * startDegree is the rotation when a rotate gesture begins; margl and margt are the margins
     * when a scale gesture begins.
     */
    float startDegree, margl, margt;
    public LayoutInflater mInflater;

    public interface DoubleTapListener {
        public void onDoubleTap();
    }

    OnCloseListener closeListener;

    public interface OnCloseListener {
        public void close();
    }

    public BELREVIK_TextArt(Context context) {
        super(context);
        cntx = context;
        layGroup = this;

        basex = 0;
        basey = 0;

        pivx = 0;
        pivy = 0;

        // The layout is inflated with this view as its attached root, so the findViewById calls
        // below can find its children.
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.belrevik_textart, this, true);

        // These starting params are what every handler later casts to RelativeLayout.LayoutParams
        // and mutates.
        layGroup.setLayoutParams(new RelativeLayout.LayoutParams(200, 200));

        textViewArt = (BELREVIK_AutoResizeTextView) findViewById(R.id.textviewart);
        textViewArt.setText("Double Tap To Edit");
        textViewArt.setTextColor(textColor);
        textViewArt.setGravity(Gravity.CENTER);
        textViewArt.setEnableSizeCache(true);
        textViewArt.setTextSize(200);
        btndel = (Button) findViewById(R.id.close);
        btnrot = (Button) findViewById(R.id.rotate);
        btnscl = (Button) findViewById(R.id.zoom);
        imgring = (Button) findViewById(R.id.outring);




        textViewArt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {



                return false;
            }
        });

        textViewArt.setOnTouchListener(new OnTouchListener() {
            final GestureDetector gestureDetector = new GestureDetector(cntx, new GestureDetector.SimpleOnGestureListener() {

                // Turns on focus and the cursor so the text can be edited in place, and swaps the
                // placeholder for "Text" the first time. Returns false.
                public boolean onDoubleTap(MotionEvent e) {
                    textViewArt.setFocusable(true);
                    textViewArt.setFocusableInTouchMode(true);
                    textViewArt.setClickable(true);
                    textViewArt.setSelected(true);
                    textViewArt.setCursorVisible(true);
                    String st = textViewArt.getText().toString();
                    if(st.equals("Double Tap To Edit")){
                        textViewArt.setText("Text");
                    }
                    if (doubleTaplistener != null)
                        doubleTaplistener.onDoubleTap();
                    return false;
                }
            });

            @Override
            public boolean onTouch(View view, MotionEvent event) {

                if (freeze)
                    return freeze;

                RelativeLayout.LayoutParams parms = (LayoutParams) layGroup.getLayoutParams();

                // While the text has focus it is being edited, so the listener returns false and
                // the text view handles the touch itself.
                if(!textViewArt.isFocused()){
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:

                            layGroup.performClick();
                            btndel.setVisibility(VISIBLE);
                            btnrot.setVisibility(VISIBLE);
                            btnscl.setVisibility(VISIBLE);
                            imgring.setVisibility(VISIBLE);


                            // Stores the offset from finger to margin; for example, raw x 500 with
                            // leftMargin 320 gives basex 180, and a move to 560 then sets
                            // leftMargin to 380.
                            basex = (int) (event.getRawX() - parms.leftMargin);
                            basey = (int) (event.getRawY() - parms.topMargin);

                            break;

                        case MotionEvent.ACTION_MOVE:
                            int x_cord = (int) event.getRawX();
                            int y_cord = (int) event.getRawY();

                            layBg = (RelativeLayout) getParent();

                            // Accepts a new margin only if at least about a third of the sticker
                            // stays inside the parent. For width 300 and parent width 1080,
                            // leftMargin must lie strictly between -200 and 980, or the old value
                            // is kept.
                            if (x_cord - basex > (-(layGroup.getWidth() * 2 / 3)) && (x_cord - basex < layBg.getWidth() - (layGroup.getWidth() / 3)))
                                parms.leftMargin = x_cord - basex;

                            if (y_cord - basey > (-(layGroup.getHeight() * 2 / 3)) && (y_cord - basey < layBg.getHeight() - (layGroup.getHeight() / 3)))
                                parms.topMargin = y_cord - basey;

                            // Large negative right and bottom margins keep RelativeLayout from
                            // limiting the sticker's measured size when it extends past the
                            // parent's right or bottom edge.
                            parms.rightMargin = -1000;
                            parms.bottomMargin = -1000;

                            layGroup.setLayoutParams(parms);

                            break;
                    }

                    layGroup.invalidate();
                    // Every unfocused event also goes to the gesture detector, which is how a
                    // double tap is recognised.
                    return gestureDetector.onTouchEvent(event);
                }



                return false;


            }
        });

        btnscl.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View view, MotionEvent event) {

                if (freeze)
                    return freeze;

                int x_cord = (int) event.getRawX();
                int y_cord = (int) event.getRawY();

                RelativeLayout.LayoutParams parms = (LayoutParams) layGroup.getLayoutParams();

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        basex = x_cord;
                        basey = y_cord;
                        basew = layGroup.getWidth();
                        baseh = layGroup.getHeight();

                        int location[] = new int[2];

                        // Get the x, y location and store it in the location[] array
                        // location[0] = x, location[1] = y.
                        layGroup.getLocationOnScreen(location);

                        // The margins from the start of the gesture are kept so that each move
                        // recomputes position from the same origin and does not accumulate.
                        margl = parms.leftMargin;
                        margt = parms.topMargin;

                        break;

                    case MotionEvent.ACTION_MOVE:
                        int currx = (int) event.getRawX();
                        int curry = (int) event.getRawY();
                        // getting the angle at which the
                        // scale button was dragged

                        float angle = (float) Math.toDegrees(Math.atan2(curry - basey, currx - basex));

                        if (angle < 0)
                            angle += 360;

                        int changesW = currx - basex;
                        int changesH = curry - basey;
                        double length = Math.sqrt(changesW * changesW + changesH * changesH);

                        // Subtracting the sticker's rotation projects the drag onto its own axes.
                        // At rotation 90, a straight 100 px downward drag has angle 90, so
                        // changesW becomes 100 and changesH becomes 0, which widens the sticker.
                        changesW = (int) (length * Math.cos(Math.toRadians(angle - layGroup.getRotation())));
                        changesH = (int) (length * Math.sin(Math.toRadians(angle - layGroup.getRotation())));

                        // The change is doubled, and the margin moves back by the single change,
                        // so the sticker grows on both sides about its center. For example, basew
                        // 300 with changesW 40 gives width 380 and leftMargin margl - 40.
                        int width = basew + changesW * 2;
                        int height = baseh + changesH * 2;

                        // Each dimension is applied only while it stays above 150 px; a rejected
                        // value leaves that dimension and its margin as they were.
                        if (width > 150) {
                            parms.width = width;
                            parms.leftMargin = (int) (margl - changesW);
                        }

                        if (height > 150) {
                            parms.height = height;
                            parms.topMargin = (int) (margt - changesH);
                        }

                        layGroup.setLayoutParams(parms);
                        layGroup.invalidate();

                        break;
                }

                layGroup.invalidate();
                // The text is refitted after every scale event so it tracks the new box size.
                textViewArt.reAdjust();
                textViewArt.invalidate();
                invalidate();

                return true;
            }

        });

        btnrot.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View view, MotionEvent event) {

                if (freeze)
                    return freeze;

                RelativeLayout.LayoutParams parms = (LayoutParams) layGroup.getLayoutParams();

                // Raw coordinates are shifted by the parent's screen origin so that they match the
                // margins, which are relative to the parent.
                layBg = (RelativeLayout) getParent();
                int b[] = new int[2];
                layBg.getLocationOnScreen(b);

                int x_cord = (int) event.getRawX() - b[0];
                int y_cord = (int) event.getRawY() - b[1];

                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        startDegree = layGroup.getRotation();
                        // The pivot is the sticker's center, taken from its margins plus half its
                        // size.
                        pivx = parms.leftMargin + getWidth() / 2;
                        pivy = parms.topMargin + getHeight() / 2;

                        basex = x_cord - pivx;
                        // The y axis is flipped here and for curry so that atan2 works with y
                        // pointing up.
                        basey = pivy - y_cord;
                        break;

                    case MotionEvent.ACTION_MOVE:
                        int curry = pivy - y_cord;

                        // The angle is the start angle minus the current angle, truncated to whole
                        // degrees. Starting at vector (100, 0), angle 0, and moving to (0, -100),
                        // angle -90, gives +90, a clockwise turn on screen.
                        int angle = (int) (Math.toDegrees(Math.atan2(basey, basex)) - Math.toDegrees(Math.atan2(curry, x_cord - pivx)));

                        if (angle < 0) {
                            angle += 360;
                        }


                        layGroup.setLayerType(LAYER_TYPE_HARDWARE, null);
                        // Both parts are non-negative here, so taking modulo 360 keeps the
                        // rotation within 0 to 360.
                        layGroup.setRotation((startDegree + angle) % 360);

                        break;
                }

                layGroup.invalidate();
                textViewArt.invalidate();
                textViewArt.reAdjust();
                return true;
            }
        });

        btndel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (freeze)
                    return;

                // The close listener runs while the sticker is still attached, before the parent
                // is clicked and the sticker removed.
                if (closeListener != null)

                    closeListener.close();

                layBg = (RelativeLayout) getParent();
                layBg.performClick();
                layBg.removeView(layGroup);

            }
        });

    }

    public void setOnCloseListner(OnCloseListener listener) {
        closeListener = listener;
    }

    /**
     * Must be called after the sticker is attached and the parent has been measured. It places the
     * sticker at random margins between 0 and the parent size minus 400, so a parent smaller than
     * 400 px gives a negative margin.
     */
    public void setLocation() {
        layBg = (RelativeLayout) getParent();

        Log.e("size", "h" + layBg.getHeight() + " w" + layBg.getWidth());

        RelativeLayout.LayoutParams parms = (LayoutParams) layGroup.getLayoutParams();
        parms.topMargin = (int) (Math.random() * (layBg.getHeight() - 400));
        parms.leftMargin = (int) (Math.random() * (layBg.getWidth() - 400));

        layGroup.setLayoutParams(parms);
    }

    public void setTextViewId(){
        // Derives the text view's id from the sticker's own id, so the sticker's id must be set
        // first.
        textViewArt.setId(layGroup.getId() + 10000);
    }

    /**
     * Hides the handles and ends text editing, reversing what a double tap and a touch-down turned
     * on.
     */
    public void disableAll() {
        btndel.setVisibility(INVISIBLE);
        btnrot.setVisibility(INVISIBLE);
        btnscl.setVisibility(INVISIBLE);
        imgring.setVisibility(INVISIBLE);

        textViewArt.setFocusable(false);
        textViewArt.setFocusableInTouchMode(false);
        textViewArt.setClickable(false);
        textViewArt.setSelected(false);
        textViewArt.setCursorVisible(false);
    }

    public void setFreeze(boolean fr) {
        freeze = fr;
    }

    public void adjustOpacity(float opc) {
        textViewArt.setAlpha(opc);
    }

    public float getOpacity() {
        return textViewArt.getAlpha();
    }

    public void setTextGravity(int gr) {
        // Vertical centering is always combined with whatever horizontal gravity is passed in.
        textViewArt.setGravity(gr | Gravity.CENTER_VERTICAL);
        // Fires this view's long-click listener, if any, as a signal that the style changed;
        // setFont and settextEffects do the same.
        layGroup.performLongClick();
    }

    public void setFont(Typeface tf) {
        textViewArt.setTypeface(tf);
        textViewArt.reAdjust();
        layGroup.performLongClick();
    }

    /**
     * The gradient stops are zeroed before settextEffects so that a solid color replaces any
     * gradient.
     */
    public void setColorText(int clr) {
        textColor = clr;

        color1 = 0;
        color2 = 0;
        color3 = 0;

        settextEffects();

        textViewArt.setTextColor(textColor);
    }

    public TextPaint getPaint() {
        return textViewArt.getPaint();
    }

    /**
     * Setting textColor to 0 switches to gradient mode; settextEffects runs again after the three
     * stops are stored.
     */
    public void setGradient(int clr1, int clr2, int clr3) {

        settextEffects();

        textColor = 0;

        color1 = clr1;
        color2 = clr2;
        color3 = clr3;

        settextEffects();
    }

    /**
     * Only the top stop changes; the other two keep their current values.
     */
    public void setGradientTop(int top) {

        settextEffects();

        textColor = 0;

        color1 = top;

        settextEffects();

    }

    public void setGradientCenter(int center) {

        settextEffects();

        textColor = 0;

        color2 = center;
        settextEffects();
    }

    public void setGradientBottom(int bottom) {

        settextEffects();

        textColor = 0;

        color3 = bottom;
        settextEffects();
    }

    public void setStrokeSize(float width) {
        textStrokeWidth = width;
        settextEffects();
    }

    public void setStrokeEffect(int clr, float width) {
        textStrokeWidth = width;
        textStrokeColor = clr;
        settextEffects();
    }

    public void setStrokeColor(int clr) {
        textStrokeColor = clr;
        settextEffects();
    }

    boolean innerstroke;

    public void removeinnerstroke() {
        innerstroke = false;
        textViewArt.removeinnerstroke();
    }

    public float getStrokeWidth() {
        return textViewArt.getStrokeWidth();
    }

    public void setShadowColor(int clr) {
        textShadowColor = clr;
        settextEffects();
    }

    /**
     * A color of 0 clears inner shadows. Any other color adds one with radius 5 at the current
     * offsets, and the no-argument overload below reapplies the stored color the same way.
     */
    public void setInnerShadowColor(int clr) {

        if (clr == 0)
            textViewArt.clearInnerShadows();
        else
            textViewArt.addInnerShadow(5, textShadowXoffset, textShadowYoffset, clr);

        textInnerShadowColor = clr;
    }

    public void setInnerShadowColor() {

        if (textInnerShadowColor == 0)
            textViewArt.clearInnerShadows();
        else
            textViewArt.addInnerShadow(5, textShadowXoffset, textShadowYoffset, textInnerShadowColor);
    }

    /**
     * The new offsets are reapplied to the outer shadow through settextEffects; the inner shadow
     * takes them only when setInnerShadowColor is called again.
     */
    public void setOffSet(int xoff, int yoff) {
        textShadowXoffset = xoff;
        textShadowYoffset = yoff;

        settextEffects();
    }

    public void setOnDoubleTapListener(DoubleTapListener listener) {
        doubleTaplistener = listener;
    }



    /**
     * Pushes all stored effects in order: gradient stops, then an outer shadow with radius 10 or a
     * clear when its color is 0, then the outer stroke. It then redraws and refits the text.
     */
    public void settextEffects() {

        textViewArt.setGradient(color1, color2, color3);

        if (textShadowColor != 0)
            textViewArt.addOuterShadow(10, textShadowXoffset, textShadowYoffset, textShadowColor);
        else
            textViewArt.clearOuterShadows();

        textViewArt.setOuterStroke(textStrokeWidth, textStrokeColor);

        layGroup.invalidate();
        textViewArt.invalidate();
        textViewArt.reAdjust();
        invalidate();

        layGroup.performLongClick();
    }

    public void setText(String txt) {
        if (textViewArt != null)
            textViewArt.setText(txt);
    }

    public String getText() {
        // Returns null instead of throwing when the text view has not been set.
        return (textViewArt != null) ? textViewArt.getText().toString() : null;
    }

}
