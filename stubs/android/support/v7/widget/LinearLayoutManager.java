/*
 * Small working replacement of the support library's LinearLayoutManager (not served here), written for this
 * app's callers: children in a row or a column (or, with spanCount > 1, in lines of equal cells), each with
 * its margins and decoration offsets. getChildAt(i) counts from the first visible item, like the real one.
 */
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;
    final int orientation;
    int spanCount = 1;

    /**
     * reverseLayout is ignored here, while the support library's LinearLayoutManager lays items
     * out from the end when it is true.
     */
    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        this.orientation = orientation;
    }

    @Override
    Point measureChildren(int widthSpec, int heightSpec) {
        RecyclerView rv = recyclerView;
        boolean vertical = orientation == VERTICAL;
        int crossSpec = vertical ? widthSpec : heightSpec;
        int crossPadding = vertical ? rv.getPaddingLeft() + rv.getPaddingRight() : rv.getPaddingTop() + rv.getPaddingBottom();
        int cell = Math.max(0, MeasureSpec.getSize(crossSpec) - crossPadding) / spanCount;
        int cellSpec = MeasureSpec.makeMeasureSpec(cell, spanCount == 1 ? MeasureSpec.getMode(crossSpec) : MeasureSpec.EXACTLY);
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        frames = new Rect[rv.getChildCount()];
        int main = 0;
        int line = 0;
        int cross = 0;
        for (int i = 0; i < frames.length; i++) {
            View child = rv.getChildAt(i);
            // Decorations may change the margins, so they are read afterwards.
            Rect offsets = rv.itemOffsets(child);
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
            int extraWidth = lp.leftMargin + lp.rightMargin + offsets.left + offsets.right;
            int extraHeight = lp.topMargin + lp.bottomMargin + offsets.top + offsets.bottom;
            child.measure(ViewGroup.getChildMeasureSpec(vertical ? cellSpec : unspecified, extraWidth, lp.width),
                    ViewGroup.getChildMeasureSpec(vertical ? unspecified : cellSpec, extraHeight, lp.height));
            int width = child.getMeasuredWidth() + extraWidth;
            int height = child.getMeasuredHeight() + extraHeight;
            int column = i % spanCount;
            if (column == 0) {
                main += line;
                line = 0;
            }
            int left = rv.getPaddingLeft() + (vertical ? column * cell : main) + lp.leftMargin + offsets.left;
            int top = rv.getPaddingTop() + (vertical ? main : column * cell) + lp.topMargin + offsets.top;
            frames[i] = new Rect(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            line = Math.max(line, vertical ? height : width);
            cross = Math.max(cross, vertical ? width : height);
        }
        main += line;
        if (spanCount > 1) {
            cross = cell * spanCount;
        }
        int paddingWidth = rv.getPaddingLeft() + rv.getPaddingRight();
        int paddingHeight = rv.getPaddingTop() + rv.getPaddingBottom();
        return vertical ? new Point(cross + paddingWidth, main + paddingHeight) : new Point(main + paddingWidth, cross + paddingHeight);
    }

    public int findFirstVisibleItemPosition() {
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            if (isViewPartiallyVisible(recyclerView.getChildAt(i), false, false)) {
                return i;
            }
        }
        return -1;
    }

    public int findLastVisibleItemPosition() {
        for (int i = recyclerView.getChildCount() - 1; i >= 0; i--) {
            if (isViewPartiallyVisible(recyclerView.getChildAt(i), false, false)) {
                return i;
            }
        }
        return -1;
    }

    // The visible items, as the real layout manager keeps only those attached.
    @Override
    public int getChildCount() {
        int first = findFirstVisibleItemPosition();
        return first < 0 ? 0 : findLastVisibleItemPosition() - first + 1;
    }

    @Override
    public View getChildAt(int index) {
        if (index < 0 || index >= getChildCount()) {
            return null;
        }
        return recyclerView.getChildAt(findFirstVisibleItemPosition() + index);
    }

    public boolean isViewPartiallyVisible(View view, boolean completelyVisible, boolean acceptEndPointInclusion) {
        int left = view.getLeft() - recyclerView.getScrollX();
        int right = view.getRight() - recyclerView.getScrollX();
        int top = view.getTop() - recyclerView.getScrollY();
        int bottom = view.getBottom() - recyclerView.getScrollY();
        int width = recyclerView.getWidth();
        int height = recyclerView.getHeight();
        if (completelyVisible) {
            return left >= 0 && right <= width && top >= 0 && bottom <= height;
        }
        if (acceptEndPointInclusion) {
            return right >= 0 && left <= width && bottom >= 0 && top <= height;
        }
        return right > 0 && left < width && bottom > 0 && top < height;
    }
}
