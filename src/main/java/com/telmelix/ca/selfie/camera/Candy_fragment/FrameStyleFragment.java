/*
 * Shows the shared style bitmap in a pan-and-zoom view and mirrors what that view renders into
 * five image views. onCreateView inflates the layout, reads Candy_utils.StyleResources.bitmap,
 * binds the views and callbacks, and fills the five views with the original. Only after that does
 * it attach the touch listener to the first image view. Drags and pinches there are forwarded as
 * scrolls and zooms to the touch view. Each redraw of the touch view renders a new clipped bitmap,
 * which BitmapCallback passes to setBitmap for all five views, and the mode, lastPoint and spacing
 * fields carry gesture state from one touch event to the next.
 */
package com.telmelix.ca.selfie.camera.Candy_fragment;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telmelix.ca.selfie.camera.R;

public class FrameStyleFragment extends Fragment {

    float angle;
    Bitmap currentBitmap;
    public CollageListener listener;
    Bitmap originalBitmap;
    PointF lastPoint;
    Candy_MaskScrollImageViewTouch touchView;
    private ImageView imageView1;
    private ImageView imageView2;
    private ImageView imageView3;
    private ImageView imageView4;
    private ImageView imageView5;
    View rootView;
    /**
     * Squared finger spacing from the last pinch measurement; starts at 5.0f.
     */
    float spacing;
    PointF midPoint;
    /**
     * 0 before any touch, 1 while dragging, 2 after a finger lifts, 3 while pinching.
     */
    int mode;

    private class CollageTouchListener implements View.OnTouchListener {

        final FrameStyleFragment fragment;

        private CollageTouchListener(FrameStyleFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // Reported on every touch event, before the gesture itself is handled.
            if (fragment.listener != null) {
                fragment.listener.onTouched(true);
            }
            try {
                // Mode 1 drags, mode 2 follows a lifted finger, and mode 3 pinches.
                switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        fragment.mode = 1;
                        // Anchors the drag, because each move is measured from this point.
                        fragment.lastPoint.set(motionEvent.getX(), motionEvent.getY());
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (fragment.mode == 1) {
                            // Only imageView1 gets this listener, so this check passes on every
                            // event; a finger moving from (100,200) to (110,195) scrolls the touch
                            // view by (10,-5).
                            if (view == fragment.imageView1) {
                                fragment.touchView.scrollBy(motionEvent.getX() - fragment.lastPoint.x, motionEvent.getY() - fragment.lastPoint.y);
                            }
                            fragment.lastPoint.set(motionEvent.getX(), motionEvent.getY());
                        }
                        if (fragment.mode == 2) {
                            // Re-anchors without scrolling, so the jump from the lifted finger's
                            // position to the remaining finger's is not applied as a drag.
                            fragment.mode = 1;
                            fragment.lastPoint.set(motionEvent.getX(), motionEvent.getY());
                        }
                        if (fragment.mode == 3) {
                            // This is a ratio of squared distances. Fingers going from 100 to 110
                            // px apart give 10000 → 12100, and its square root 1.1 is the zoom on
                            // that move, so zoom tracks the spread ratio.
                            float distance = fragment.distanceSquared(motionEvent);
                            float ratio = distance / fragment.spacing;
                            if (motionEvent.getPointerCount() > 1) {
                                fragment.touchView.zoomBy((float) Math.sqrt(ratio));
                            } else {
                                // With one pointer left the code after the switch throws on the
                                // missing second pointer, so mode stays 1.
                                fragment.mode = 1;
                            }
                            fragment.spacing = distance;
                        }
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        // The lifted finger is still in this event, so it returns before the
                        // pinch code below; the next move re-anchors the remaining finger.
                        fragment.mode = 2;
                        return true;
                    // A second finger's ACTION_POINTER_DOWN lands here, and the lines after the
                    // switch record its starting spacing and enter pinch mode.
                    default:
                        break;
                }
                // needs a second pointer; with one pointer this throws and is caught below
                fragment.spacing = fragment.distanceSquared(motionEvent);
                // Whenever two pointers are present, this overrides any mode chosen above with 3,
                // so every multi-touch event but a pointer-up ends in pinch mode.
                fragment.angle = fragment.angleOf(motionEvent);
                fragment.mode = 3;
                fragment.computeMidpoint(fragment.midPoint, motionEvent);
            } catch (Exception e) {
                // Every single-pointer down or move event ends here, which is how mode 1 survives
                // a one-finger event.
                System.out.println("error:" + e.getMessage());
            }
            // Always consumes the event so the view keeps receiving the rest of the gesture.
            return true;
        }
    }

    class BitmapCallback implements Candy_MaskScrollImageViewTouch.BitmapListener {

        final FrameStyleFragment fragment;

        BitmapCallback(FrameStyleFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onBitmapReady(Bitmap bitmap) {
            // Called from the touch view's onDraw, once per redraw.
            fragment.setBitmap(bitmap);
        }
    }

    class IndexCallback implements Candy_MaskScrollImageViewTouch.IndexListener {

        final FrameStyleFragment fragment;

        IndexCallback(FrameStyleFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onIndexChanged(int index) {
            // The index is not passed on; only the fact of a touch is reported.
            if (fragment.listener != null) {
                fragment.listener.onTouched(true);
            }
        }
    }

    public interface CollageListener {
        void onTouched(boolean touched);
    }


    public FrameStyleFragment() {
        this.mode = 0;
        this.lastPoint = new PointF();
        this.spacing = 5.0f;
        this.midPoint = new PointF();
    }

    private float angleOf(MotionEvent motionEvent) {
        // Angle in degrees of pointer 0 relative to pointer 1, from -180 to 180: pointer 0 at
        // (0,10) and pointer 1 at (0,0) give 90. Needs two pointers.
        return (float) Math.toDegrees(Math.atan2(motionEvent.getY(0) - motionEvent.getY(1), motionEvent.getX(0) - motionEvent.getX(1)));
    }

    private void setupTouchListener() {
        // Only this image view gets gestures; the other four only display.
        imageView1.setOnTouchListener(new CollageTouchListener(this));
    }

    private void computeMidpoint(PointF pointF, MotionEvent motionEvent) {
        // Midpoint of the first two pointers: (0,0) and (100,40) give (50,20).
        pointF.set((motionEvent.getX(0) + motionEvent.getX(1)) / 2.0f, (motionEvent.getY(0) + motionEvent.getY(1)) / 2.0f);
    }

    /**
     * The squared distance avoids a square root: (0,0) and (3,4) give 25. With fewer than two
     * pointers, getX(1) throws.
     */
    private float distanceSquared(MotionEvent motionEvent) {
        float x = motionEvent.getX(0) - motionEvent.getX(1);
        float y = motionEvent.getY(0) - motionEvent.getY(1);
        return (x * x) + (y * y);
    }

    private void bindViews() {
        imageView1 = (ImageView) rootView.findViewById(R.id.iv_Image1);
        imageView2 = (ImageView) rootView.findViewById(R.id.iv_Image2);
        imageView3 = (ImageView) rootView.findViewById(R.id.iv_Image3);
        imageView4 = (ImageView) rootView.findViewById(R.id.iv_Image4);
        imageView5 = (ImageView) rootView.findViewById(R.id.iv_Image5);
        Log.e("***************", "Clg1***********");
        touchView = (Candy_MaskScrollImageViewTouch) rootView.findViewById(R.id.mainTouchView);
        // The same shared bitmap that onCreateView stores as originalBitmap.
        touchView.setImageBitmap(Candy_utils.StyleResources.bitmap);
        // The touch view calls this on each touch-down through its timer handler, and calls the
        // bitmap callback on each draw.
        touchView.indexListener = new IndexCallback(this);
        touchView.bitmapListener = new BitmapCallback(this);
        // Double taps on the touch view no longer change its zoom.
        touchView.setDoubleTapToZoomEnabled(false);
    }

    private void showOriginal() {
        imageView1.setImageBitmap(originalBitmap);
        imageView2.setImageBitmap(originalBitmap);
        imageView3.setImageBitmap(originalBitmap);
        imageView4.setImageBitmap(originalBitmap);
        imageView5.setImageBitmap(originalBitmap);
    }

    public void setBitmap(Bitmap bitmap) {
        // The previous rendered frame is recycled unless it is the one being set again, or the
        // new frame is null.
        // originalBitmap is never held in currentBitmap, so it is not recycled here.
        if (!(bitmap == null || currentBitmap == bitmap || currentBitmap == null || currentBitmap.isRecycled())) {
            // Frees the pixel memory of the previous render as soon as a new one replaces it.
            currentBitmap.recycle();
        }
        // A null bitmap changes nothing and leaves the current images in place.
        if (bitmap != null) {
            currentBitmap = bitmap;
            imageView1.setImageBitmap(null);
            imageView2.setImageBitmap(null);
            imageView3.setImageBitmap(null);
            imageView4.setImageBitmap(null);
            imageView5.setImageBitmap(null);
            imageView1.setImageBitmap(bitmap);
            imageView2.setImageBitmap(bitmap);
            imageView3.setImageBitmap(bitmap);
            imageView4.setImageBitmap(bitmap);
            imageView5.setImageBitmap(bitmap);
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Inflated without attaching; the fragment framework adds the returned view to the
        // container.
        rootView = layoutInflater.inflate(R.layout.candy_collage_1, viewGroup, false);
        Log.e("****** Collage_1", "OnCreate ");
        originalBitmap = Candy_utils.StyleResources.bitmap;
        Log.e("****** Collage_1", "OnCreate BitMAP is : " + Candy_utils.StyleResources.bitmap);
        bindViews();
        // bindViews has to run first so the image views exist, and originalBitmap has to be read
        // before showOriginal displays it.
        showOriginal();
        setupTouchListener();
        return rootView;
    }
}
