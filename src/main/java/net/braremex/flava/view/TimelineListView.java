/*
 * A ListView subclass that answers questions about scroll position and pressed state. It reports
 * whether the first or last row sits flush with the list's edges, which adapter position lies
 * under a y coordinate, and the scroll offset as a fraction of the range. Exceptions from the
 * superclass's dispatchDraw and onDraw are caught and printed, and those from layoutChildren are
 * caught and dropped. It also stores a view set through setThumb. The overrides of the
 * scroll-compute methods, setVisibility and startAnimation only forward to super.
 */
package net.braremex.flava.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ListView;

public class TimelineListView extends ListView {


    /**
     * Stored and returned only; nothing in this class reads it.
     */
    private View thumb;

    public TimelineListView(Context context) {
        super(context);
    }

    public TimelineListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimelineListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Unpresses only the list's direct children, not their descendants.
     */
    public static void clearPressedState(ListView listView) {
        for (int i = 0; i < listView.getChildCount(); i++) {
            if (listView.getChildAt(i) != null) {
                listView.getChildAt(i).setPressed(false);
            }
        }
    }

    /**
     * Clears pressed state on leaf views only. The ViewGroups it passes through keep their own
     * pressed state.
     */
    void clearPressedRecursively(View root) {
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                clearPressedRecursively(((ViewGroup) root).getChildAt(i));
            }
        } else {
            root.setPressed(false);
        }

    }

    @Override
    public int computeVerticalScrollExtent() {
        return super.computeVerticalScrollExtent();
    }

    @Override
    public int computeVerticalScrollOffset() {
        return super.computeVerticalScrollOffset();
    }

    /**
     * For example, an offset of 250 and a range of 1000 give 0.25. A range of 0 or less gives 0,
     * which avoids dividing by zero.
     */
    public float computeVerticalScrollOffsetFactor() {
        int scrollOffset = computeVerticalScrollOffset();
        int scrollRange = computeVerticalScrollRange();
        return scrollRange > 0 ? (float) scrollOffset / scrollRange : 0;
    }

    @Override
    protected int computeVerticalScrollRange() {
        return super.computeVerticalScrollRange();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        try {
            super.dispatchDraw(canvas);
        }catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * top is a y coordinate in the list's own coordinates, and the child index is the position
     * minus the first visible position. Both comparisons are strict, so a y exactly on a row edge
     * matches no row. For example, with first visible 10 and position 12 spanning 200 to 300, y =
     * 250 gives 12 and y = 200 gives -1.
     */
    public int getItemIndexAtLocation(int top) {
        int index = -1;

        if (getCount() > 0) {
            int start = getFirstVisiblePosition();
            int first = start;
            for ( ; start <= getLastVisiblePosition() ; start++) {
                View v = getChildAt(start - first);
                if (top > v.getTop() && top < v.getBottom()) {
                    index = start;
                    break;
                }
            }
        }
        return index;
    }

    public View getThumb() {
        return thumb;
    }

    /**
     * Reports true when any direct child is pressed, ignoring the list's own pressed flag.
     */
    @Override
    public boolean isPressed() {
        boolean ispressed = false;

        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != null && getChildAt(i).isPressed()) {
                ispressed = true;
                break;
            }
        }
        return ispressed;
    }

    @Override
    protected void layoutChildren() {
        try {
            super.layoutChildren();
        } catch (Exception e) {
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            super.onDraw(canvas);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An empty list counts as at the bottom. Otherwise the last adapter item must be visible and
     * its bottom must not pass the list height. For example, with 20 items, last visible 19, child
     * bottom 980 and height 1000, this returns true. Bottom padding is not subtracted.
     */
    public boolean reachedListBottom() {
        boolean isReache = true;
        if (this.getChildCount() == 0) {
        } else {
            int last = this.getLastVisiblePosition();
            int size = this.getCount();
            int bottom = this.getHeight();
            int lastV = this.getChildAt(this.getChildCount() - 1).getBottom();

            if (last == size - 1 && lastV <= bottom) {
            } else {
                isReache = false;
            }
        }

        return isReache;
    }

    /**
     * With no children, both checks return true, so an empty list counts as being at either end.
     */
    public boolean reachedListEnds() {
        return reachedListTop() || reachedListBottom();
    }

    /**
     * An empty list counts as at the top. Otherwise position 0 must be first visible and its top
     * must equal the top padding exactly, so a row scrolled by even one pixel returns false.
     */
    public boolean reachedListTop() {
        boolean isReche = true;

        if (this.getChildCount() == 0) {
        } else {
            int firstV = this.getFirstVisiblePosition();
            int topV = this.getChildAt(0).getTop();
            int paddingV = this.getPaddingTop();

            if (firstV == 0 && topV == paddingV) {
            } else {
                isReche = false;
            }
        }
        return isReche;
    }

    /**
     * Does the same as clearPressedState on this list: it unpresses direct children only.
     */
    public void refresh() {
        for (int i = 0; i < this.getChildCount(); i++) {
            if (this.getChildAt(i) != null) {
                this.getChildAt(i).setPressed(false);
            }
        }
    }

    public void setThumb(View v) {
        this.thumb = v;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    @Override
    public void startAnimation(Animation animation) {
        super.startAnimation(animation);
    }
}
