/*
 * Passes each touch event to a GestureDetector and acts only on flings. The fling's larger
 * displacement from the down point picks the axis. That axis needs to move more than 50 px and to
 * have a velocity of more than 100 px/s. Subclasses override the four empty callbacks to react.
 */
package com.telmelix.ca.selfie.camera.helpers;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/** Turns flings on a view into onSwipeLeft/Right/Top/Bottom calls. */
public class SwipeTouchListener implements View.OnTouchListener {
    private static final int SWIPE_DISTANCE = 50;
    private static final int SWIPE_VELOCITY = 100;
    private final GestureDetector gestureDetector;

    public SwipeTouchListener(Context context) {
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // onTouch returns the detector's result, so true here claims the ACTION_DOWN and
                // the view keeps receiving the rest of the gesture, which a fling needs.
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // e1 is null when the detector missed the ACTION_DOWN.
                if (e1 == null) {
                    return false;
                }
                float dx = e2.getX() - e1.getX();
                float dy = e2.getY() - e1.getY();
                // Example: dx = -120 and dy = 40 is horizontal, and with a horizontal velocity
                // over 100 it calls onSwipeLeft; equal |dx| and |dy| count as vertical.
                boolean horizontal = Math.abs(dx) > Math.abs(dy);
                if (horizontal && Math.abs(dx) > SWIPE_DISTANCE && Math.abs(velocityX) > SWIPE_VELOCITY) {
                    if (dx > 0) {
                        onSwipeRight();
                    } else {
                        onSwipeLeft();
                    }
                    return true;
                }
                if (!horizontal && Math.abs(dy) > SWIPE_DISTANCE && Math.abs(velocityY) > SWIPE_VELOCITY) {
                    if (dy > 0) {
                        onSwipeBottom();
                    } else {
                        onSwipeTop();
                    }
                    return true;
                }
                // A fling too short or too slow on its main axis is not consumed, even if the
                // other axis passes.
                return false;
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    public void onSwipeRight() {
    }

    public void onSwipeLeft() {
    }

    public void onSwipeTop() {
    }

    public void onSwipeBottom() {
    }
}
