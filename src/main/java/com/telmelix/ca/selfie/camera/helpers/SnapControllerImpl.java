/*
 * attachTo stores the RecyclerView and adds a touch listener. When a finger lifts or the touch is
 * cancelled, that listener picks the child whose centre is nearest the strip's centre and snaps to
 * it. The listener returns false, so the RecyclerView still scrolls normally. snapTo scrolls at
 * once and smoothSnapTo animates, both by the centre offset, and both notify the listener straight
 * away, even before a smooth scroll ends. attachTo must come before either snap call.
 */
package com.telmelix.ca.selfie.camera.helpers;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

/**
 * Brings an item of the attached strip to the strip's centre and reports it; when a drag on the strip
 * ends, the item nearest the centre is snapped to.
 */
public class SnapControllerImpl implements SnapController {
    private final SnapListener listener;
    /**
     * Set only by attachTo.
     */
    private RecyclerView recyclerView;

    public SnapControllerImpl(SnapListener listener) {
        this.listener = listener;
    }

    @Override
    public void attachTo(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getActionMasked();
                if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    snapTo(nearestToCentre());
                }
                return false;
            }
        });
    }

    @Override
    public void snapTo(View view) {
        if (view != null) {
            recyclerView.scrollBy(distanceX(view), distanceY(view));
            listener.snapChanged(view);
        }
    }

    @Override
    public void smoothSnapTo(View view) {
        if (view != null) {
            recyclerView.smoothScrollBy(distanceX(view), distanceY(view));
            listener.snapChanged(view);
        }
    }

    // How far the view's centre lies right of / below the strip's visible centre.
    private int distanceX(View view) {
        // Example: a child spanning 300..500 in a strip 600 wide with scrollX 0 gives 400 - 0 -
        // 300 = 100, and scrolling by 100 centres it.
        return (view.getLeft() + view.getRight()) / 2 - recyclerView.getScrollX() - recyclerView.getWidth() / 2;
    }

    private int distanceY(View view) {
        return (view.getTop() + view.getBottom()) / 2 - recyclerView.getScrollY() - recyclerView.getHeight() / 2;
    }

    private View nearestToCentre() {
        View nearest = null;
        int best = Integer.MAX_VALUE;
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            // Adds the horizontal and vertical offsets; on a tie the earlier child stays, and with
            // no children the result is null, which snapTo ignores.
            int distance = Math.abs(distanceX(child)) + Math.abs(distanceY(child));
            if (distance < best) {
                best = distance;
                nearest = child;
            }
        }
        return nearest;
    }
}
