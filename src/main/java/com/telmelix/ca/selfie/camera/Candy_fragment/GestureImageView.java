/*
 * Adds touch gestures to an image view. A ScaleGestureDetector drives pinch zoom, and a
 * GestureDetector drives panning, double-tap zoom, long press and fling redraws. onTouchEvent
 * feeds every event to the scale detector and passes it to the gesture detector only when no pinch
 * is in progress, so one- and two-finger gestures do not mix. currentScale is the zoom a pinch
 * builds on; onScale updates it, and so does onZoomChanged outside pinches. state picks the next
 * double-tap target, and init creates both detectors, so it has to run before any touch event
 * arrives.
 */
package com.telmelix.ca.selfie.camera.Candy_fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;

public class GestureImageView extends BaseImageView {

    public interface DoubleTapListener {
        void onDoubleTapped();
    }

    public class GestureListener extends GestureDetector.SimpleOnGestureListener {

        final GestureImageView view;

        public GestureListener(GestureImageView view) {
            this.view = view;
        }

        @Override
        public boolean onDoubleTap(MotionEvent motionEvent) {
            Log.i("image", "onDoubleTap. double tap enabled? " + view.doubleTapEnabled);
            if (view.doubleTapEnabled) {
                // state starts at 1, so the first double tap after init goes to maxZoom and the
                // next returns to 1.0; clamping to between 1 and maxZoom keeps the target at
                // maxZoom when maxZoom is at least 1.
                float max = Math.min(view.getMaxZoom(), Math.max(view.computeScale(view.getScale(), view.getMaxZoom()), 1.0f));
                view.currentScale = max;
                view.animateZoomAt(max, motionEvent.getX(), motionEvent.getY(), 200.0f);
                view.invalidate();
            }
            // The listener hears every double tap, even when double-tap zoom is off.
            if (view.doubleTapListener != null) {
                view.doubleTapListener.onDoubleTapped();
            }
            return super.onDoubleTap(motionEvent);
        }

        @Override
        public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2, float velocityX, float velocityY) {
            // Flings with more than one finger, during a pinch, or with scrolling off are ignored.
            boolean singlePointer = view.scrollEnabled && motionEvent != null && motionEvent2 != null && motionEvent.getPointerCount() <= 1 && motionEvent2.getPointerCount() <= 1 && !view.scaleDetector.isInProgress();
            if (!singlePointer) {
                return false;
            }
            // Only a redraw is requested, for speeds above 800 on either axis; no motion is
            // animated here.
            if (Math.abs(velocityX) > 800.0f || Math.abs(velocityY) > 800.0f) {
                view.invalidate();
            }
            return super.onFling(motionEvent, motionEvent2, velocityX, velocityY);
        }

        @Override
        public void onLongPress(MotionEvent motionEvent) {
            // A long press during a pinch is ignored.
            if (view.isLongClickable() && !view.scaleDetector.isInProgress()) {
                view.setPressed(true);
                view.performLongClick();
            }
        }

        @Override
        public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float distanceX, float distanceY) {
            boolean singlePointer = view.scrollEnabled && motionEvent != null && motionEvent2 != null && motionEvent.getPointerCount() <= 1 && motionEvent2.getPointerCount() <= 1 && !view.scaleDetector.isInProgress();
            if (!singlePointer) {
                return false;
            }
            // GestureDetector reports distance as previous minus current position, so it is
            // negated: a finger moving 15 px right gives distanceX -15 and pans by +15.
            view.panBy(-distanceX, -distanceY);
            view.invalidate();
            return super.onScroll(motionEvent, motionEvent2, distanceX, distanceY);
        }
    }

    public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        final GestureImageView view;

        public ScaleListener(GestureImageView view) {
            this.view = view;
        }

        @Override
        public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
            // getScaleFactor is relative to the last handled scale event, so multiplying it by
            // currentScale gives an absolute zoom: at 2.0 a factor of 1.1 targets 2.2, and a
            // factor of 0.4 gives 0.8, clamped up to 1.0.
            float scaleFactor = view.currentScale * scaleGestureDetector.getScaleFactor();
            if (!view.scaleEnabled) {
                // Returning false leaves the event unhandled, so the detector keeps measuring the
                // spread against its old baseline.
                return false;
            }
            scaleFactor = Math.min(view.getMaxZoom(), Math.max(scaleFactor, 1.0f));
            view.zoomAt(scaleFactor, scaleGestureDetector.getFocusX(), scaleGestureDetector.getFocusY());
            view.currentScale = Math.min(view.getMaxZoom(), Math.max(scaleFactor, 1.0f));
            // After a pinch, state 1 makes the next double tap go to maxZoom.
            view.state = 1;
            view.invalidate();
            return true;
        }
    }

    private DoubleTapListener doubleTapListener;
    protected boolean doubleTapEnabled;
    protected boolean flingEnabled;
    protected GestureDetector.OnGestureListener gestureListener;
    protected float currentScale;
    /**
     * 1 means the next double tap zooms to maxZoom; any other value means it returns to 1.0.
     */
    protected int state;
    protected ScaleGestureDetector.OnScaleGestureListener scaleListener;
    protected int touchSlop;
    protected boolean scaleEnabled;
    protected boolean scrollEnabled;
    public GestureDetector gestureDetector;
    public ScaleGestureDetector scaleDetector;

    public GestureImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.doubleTapEnabled = true;
        this.flingEnabled = true;
        this.scaleEnabled = true;
        this.scrollEnabled = true;
    }

    // Double-tap target: alternates between 1.0 and the given maximum
    protected float computeScale(float scale, float maxZoom) {
        // The scale argument is not read, so the result depends only on state.
        if (this.state != 1) {
            this.state = 1;
            return 1.0f;
        }
        this.state = -1;
        return maxZoom;
    }

    public Bitmap renderBitmap(int width, int height) {
        // Output is width by height pixels, with content scaled by width / getWidth() through a
        // copy of the matrix from getImageMatrix(), so the view's own matrix is left as it is.
        float ratio = ((float) width) / getWidth();
        Bitmap createBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(createBitmap);
        Matrix imageMatrix = new Matrix(getImageMatrix());
        imageMatrix.postScale(ratio, ratio);
        // Requires the drawable to be a BitmapHolderDrawable; otherwise the cast throws, and
        // nothing is caught in this version.
        Bitmap bitmap = ((BitmapHolderDrawable) getDrawable()).getBitmap();
        Paint paint = new Paint();
        paint.setFilterBitmap(true);
        // No clipping or flipping is applied here, unlike the Candy_MaskScrollImageViewTouch
        // override.
        canvas.drawBitmap(bitmap, imageMatrix, paint);
        return createBitmap;
    }

    @Override
    protected void init() {
        super.init();
        this.touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        this.gestureListener = getGestureListener();
        this.scaleListener = getScaleListener();
        this.scaleDetector = new ScaleGestureDetector(getContext(), this.scaleListener);
        this.gestureDetector = new GestureDetector(getContext(), this.gestureListener, null, true);
        // Starts at scale 1.0 with state 1, so the first double tap zooms in.
        this.currentScale = 1.0f;
        this.state = 1;
    }

    @Override
    protected void onZoomChanged(float scale) {
        super.onZoomChanged(scale);
        // During a pinch onScale keeps currentScale itself. Other zoom changes, such as the
        // double-tap animation, are copied in here so the next pinch starts from the scale on
        // screen.
        if (!this.scaleDetector.isInProgress()) {
            this.currentScale = scale;
        }
    }

    public boolean getDoubleTapEnabled() {
        return this.doubleTapEnabled;
    }

    protected GestureDetector.OnGestureListener getGestureListener() {
        return new GestureListener(this);
    }

    protected ScaleGestureDetector.OnScaleGestureListener getScaleListener() {
        return new ScaleListener(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        this.scaleDetector.onTouchEvent(motionEvent);
        // Skipping the gesture detector during a pinch stops two-finger moves from also panning.
        if (!this.scaleDetector.isInProgress()) {
            this.gestureDetector.onTouchEvent(motionEvent);
        }
        int action = motionEvent.getAction() & MotionEvent.ACTION_MASK;
        // on release, return to scale 1.0 if zoomed out below it
        if (action == MotionEvent.ACTION_UP && getScale() < 1.0f) {
            animateZoomTo(1.0f, 1.0f);
        }
        // Every event is consumed, so parent views never receive these touches.
        return true;
    }

    public void setDoubleTapListener(DoubleTapListener doubleTapListener) {
        this.doubleTapListener = doubleTapListener;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        this.doubleTapEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        this.scaleEnabled = enabled;
    }

    public void setScrollEnabled(boolean enabled) {
        this.scrollEnabled = enabled;
    }
}
