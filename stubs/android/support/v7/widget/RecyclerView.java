/*
 * Small working replacement of the support library's RecyclerView (not served here), written for this app's
 * callers. Every adapter position gets its own child view (child index == adapter position, no recycling);
 * the layout manager measures and places them, and content larger than the view scrolls with View.scrollTo.
 */
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends ViewGroup {
    private Adapter adapter;
    private LayoutManager layoutManager;
    private final List<ItemDecoration> decorations = new ArrayList<>();
    private final State state = new State();
    private int contentWidth, contentHeight;
    private float lastX, lastY;

    public RecyclerView(Context context) {
        super(context);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLayoutManager(LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        layoutManager.recyclerView = this;
        requestLayout();
    }

    public LayoutManager getLayoutManager() {
        return layoutManager;
    }

    /**
     * A null adapter throws here, unlike the support library, where setAdapter(null) detaches the
     * current adapter.
     */
    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        adapter.recyclerView = this;
        fill();
    }

    public Adapter getAdapter() {
        return adapter;
    }

    public void addItemDecoration(ItemDecoration decoration) {
        decorations.add(decoration);
        requestLayout();
    }

    /**
     * The flag is dropped in this stub; the support library records it and uses it to skip
     * relayout of the RecyclerView when item changes leave its size unaffected.
     */
    public void setHasFixedSize(boolean hasFixedSize) {
    }

    public int getChildAdapterPosition(View child) {
        return indexOfChild(child);
    }

    @SuppressWarnings("unchecked")
    private void fill() {
        removeAllViews();
        for (int position = 0; position < adapter.getItemCount(); position++) {
            ViewHolder holder = adapter.onCreateViewHolder(this, adapter.getItemViewType(position));
            adapter.onBindViewHolder(holder, position);
            addView(holder.itemView);
        }
    }

    // Sum of every decoration's offsets for the child.
    Rect itemOffsets(View child) {
        Rect sum = new Rect();
        Rect offsets = new Rect();
        for (ItemDecoration decoration : decorations) {
            offsets.setEmpty();
            decoration.getItemOffsets(offsets, child, this, state);
            sum.left += offsets.left;
            sum.top += offsets.top;
            sum.right += offsets.right;
            sum.bottom += offsets.bottom;
        }
        return sum;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        state.itemCount = adapter == null ? 0 : adapter.getItemCount();
        Point content = layoutManager == null ? new Point() : layoutManager.measureChildren(widthSpec, heightSpec);
        contentWidth = content.x;
        contentHeight = content.y;
        setMeasuredDimension(resolveSize(contentWidth, widthSpec), resolveSize(contentHeight, heightSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (layoutManager != null) {
            for (int i = 0; i < getChildCount(); i++) {
                Rect frame = layoutManager.frames[i];
                getChildAt(i).layout(frame.left, frame.top, frame.right, frame.bottom);
            }
        }
        scrollBy(0, 0);
    }

    // Scrolls by the given amounts, kept within the content.
    @Override
    public void scrollBy(int dx, int dy) {
        scrollTo(Math.max(0, Math.min(getScrollX() + dx, contentWidth - getWidth())),
                Math.max(0, Math.min(getScrollY() + dy, contentHeight - getHeight())));
    }

    /**
     * Jumps at once in this stub, while the support library animates the scroll over time.
     */
    public void smoothScrollBy(int dx, int dy) {
        scrollBy(dx, dy);
    }

    // A drag that starts on a child is taken over once it passes the touch slop.
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastX = event.getX();
            lastY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            return Math.abs(event.getX() - lastX) > slop || Math.abs(event.getY() - lastY) > slop;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            scrollBy(Math.round(lastX - event.getX()), Math.round(lastY - event.getY()));
        }
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        RecyclerView recyclerView;

        public abstract int getItemCount();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public int getItemViewType(int position) {
            return 0;
        }

        public final void notifyDataSetChanged() {
            if (recyclerView != null) {
                recyclerView.fill();
            }
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    public abstract static class ItemDecoration {
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            outRect.setEmpty();
        }
    }

    public static class State {
        int itemCount;

        public int getItemCount() {
            return itemCount;
        }
    }

    public abstract static class LayoutManager {
        RecyclerView recyclerView;
        // Each child's bounds in content coordinates, set by measureChildren.
        Rect[] frames = new Rect[0];

        public abstract View getChildAt(int index);

        public abstract int getChildCount();

        // Measures the children, fills frames and returns the content size including padding.
        abstract Point measureChildren(int widthSpec, int heightSpec);
    }
}
