/*
 * A horizontal strip that lays out every adapter item side by side and scrolls by drag and fling.
 * Adapter changes set a dirty flag and request layout; onLayout then rebuilds all children from
 * the adapter, measures and places them left to right centered vertically, records the total width
 * and clamps the scroll position. Every touch goes to a gesture detector, which scrolls, starts a
 * Scroller fling that computeScroll advances, or turns a tap into an item click.
 */
package com.belrevik.stickerview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

public class BELREVIK_HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;
    /**
     * Set by setAdapter and the data observer and cleared by populate, so children are rebuilt
     * once per change.
     */
    private boolean dataChanged;
    /**
     * Sum of child widths from the last layout, without padding; maxScroll is derived from it.
     */
    private int contentWidth;
    private final Scroller scroller;
    private final GestureDetector gestureDetector;

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Only marks the data dirty; the rebuild happens in the next layout pass.
            dataChanged = true;
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    private final GestureDetector.SimpleOnGestureListener gestureListener =
            new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            // A finger going down stops any running fling.
            scroller.forceFinished(true);
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (getParent() != null) {
                // Keeps parents from taking over the gesture once scrolling starts.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            // distanceX is the previous x minus the current x, so dragging left gives a positive
            // value and moves the content left.
            scrollToClamped(getScrollX() + (int) distanceX);
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Velocity is negated because a leftward fling has negative velocity but must raise
            // scrollX; the fling stays within 0 to maxScroll.
            scroller.fling(getScrollX(), 0, (int) -velocityX, 0, 0, maxScroll(), 0, 0);
            invalidate();
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // Tap coordinates are shifted by the scroll offset into the content coordinates that
            // child bounds use; the child index equals the adapter position because populate adds
            // one child per item in order.
            int x = (int) e.getX() + getScrollX(), y = (int) e.getY() + getScrollY();
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (x >= child.getLeft() && x < child.getRight()
                        && y >= child.getTop() && y < child.getBottom()) {
                    performItemClick(child, i, adapter.getItemId(i));
                    return true;
                }
            }
            return false;
        }
    };

    public BELREVIK_HorizontalListView(Context context) {
        this(context, null);
    }

    public BELREVIK_HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, gestureListener);
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        scroller.forceFinished(true);
        // A new adapter starts at the left edge with no fling running.
        scrollTo(0, 0);
        dataChanged = true;
        requestLayout();
        invalidate();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    /** Recreates one child per adapter item after the adapter or its data changed. */
    private void populate() {
        if (!dataChanged) {
            return;
        }
        dataChanged = false;
        // All old children are dropped and rebuilt without convertView recycling, so each change
        // costs one getView per item.
        removeAllViewsInLayout();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            View child = adapter.getView(i, null, this);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            if (lp == null) {
                // Items without params take their own width and the strip's full height.
                lp = new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            }
            addViewInLayout(child, -1, lp, true);
        }
    }

    private void measureItem(View child, int heightSpec) {
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        // A fixed width is measured exactly; WRAP_CONTENT or MATCH_PARENT becomes unbounded, so
        // the child picks its own width.
        int widthSpec = lp.width >= 0
                ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        child.measure(widthSpec,
                getChildMeasureSpec(heightSpec, getPaddingTop() + getPaddingBottom(), lp.height));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        populate();
        // Clamped at zero when padding exceeds the height.
        int innerHeight = Math.max(0, getHeight() - getPaddingTop() - getPaddingBottom());
        // The spec holds the full height; measureItem subtracts the padding.
        int heightSpec = MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY);
        int x = getPaddingLeft();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureItem(child, heightSpec);
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            // Inner height 100 and child height 60 give y = paddingTop + 20; a taller child is
            // top-aligned, not shifted up.
            int y = getPaddingTop() + Math.max(0, (innerHeight - h) / 2);
            child.layout(x, y, x + w, y + h);
            x += w;
        }
        contentWidth = x - getPaddingLeft();
        // Re-clamps once the content width is known, e.g. after items are removed and the old
        // offset exceeds maxScroll.
        scrollToClamped(getScrollX());
    }

    private int maxScroll() {
        // Content 900 with padding 10 on each side in a 500 px view gives 420; content narrower
        // than the view gives 0, so no scrolling.
        return Math.max(0, contentWidth + getPaddingLeft() + getPaddingRight() - getWidth());
    }

    private void scrollToClamped(int x) {
        int clamped = Math.max(0, Math.min(x, maxScroll()));
        if (clamped != getScrollX()) {
            scrollTo(clamped, 0);
        }
    }

    @Override
    public void computeScroll() {
        // While a fling runs, each frame moves to the scroller's next x and invalidates to ask for
        // another frame.
        if (scroller.computeScrollOffset()) {
            scrollToClamped(scroller.getCurrX());
            invalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Every event is taken from the children, so items get no touches and clicks come only
        // from onSingleTapUp.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        return true;
    }
}
