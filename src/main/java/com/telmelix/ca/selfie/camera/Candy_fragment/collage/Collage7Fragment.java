/*
 * Shows one source image in six ImageView slots of a collage layout and turns gestures on the
 * first slot into scroll and zoom calls on a Candy_MaskScrollImageViewTouch. onCreateView inflates
 * the layout, initViews looks up the views, gives the touch view the shared default bitmap and
 * registers callbacks, and the same default then fills the slots before attachTouchListener adds
 * TouchHandler to the first slot. TouchHandler is a small state machine over the fragment's mode,
 * lastPoint, previousDistance and rotationAngle fields. BitmapCallback feeds bitmaps from the
 * touch view into setBitmap, and touch events and index changes both notify the public listener.
 */
package com.telmelix.ca.selfie.camera.Candy_fragment.collage;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telmelix.ca.selfie.camera.Candy_fragment.Candy_MaskScrollImageViewTouch;
import com.telmelix.ca.selfie.camera.R;

public class Collage7Fragment extends Fragment {
    Bitmap currentBitmap;
    Bitmap defaultBitmap;
    public ChangeListener listener;
    /**
     * 0 until the first touch, 1 for a one-finger drag, 2 right after a non-last finger lifts, 3
     * for a pinch; moves are ignored while it is 0.
     */
    int mode = 0;
    /**
     * Anchor of the current drag; each move scrolls by the difference from it and then stores the
     * new position.
     */
    PointF lastPoint = new PointF();
    /**
     * Holds the squared pointer distance, so scales are square roots of ratios of squares. For
     * example, 10 px to 30 px apart gives 900 / 100 = 9, a zoom of 3.
     */
    float previousDistance = 5.0f;
    PointF midPoint = new PointF();

    private ImageView imageView1;
    private ImageView imageView2;
    private ImageView imageView3;
    private ImageView imageView4;
    private ImageView imageView5;
    private ImageView imageView6;

    Candy_MaskScrollImageViewTouch touchView;
    View rootView;

    /**
     * Degrees between the first two pointers, from computeRotation; written on every
     * non-pointer-up event that still has two fingers.
     */
    float rotationAngle;

    public interface ChangeListener {
        void onStateChanged(boolean changed);
    }

    /**
     * Computes atan2 of pointer 0 minus pointer 1, so results lie in -180 to 180 degrees; a
     * difference of (0, 10) gives 90. An event with one pointer cannot supply index 1.
     */
    private float computeRotation(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        double radians = Math.atan2(y, x);
        return (float) Math.toDegrees(radians);
    }

    /**
     * Gives a handler to imageView1 alone; the other five slots only display the bitmap.
     */
    private void attachTouchListener(){
        this.imageView1.setOnTouchListener(new TouchHandler(this));
    }

    private void updateMidPoint(PointF point, MotionEvent event)
    {
    }

    /**
     * Squared distance between pointers 0 and 1; (1, 1) and (4, 5) give 9 + 16 = 25, with no
     * square root taken.
     */
    private float pointerDistanceSq(MotionEvent event)
    {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return dx * dx + dy * dy;
    }

    private class TouchHandler implements View.OnTouchListener{

        final Collage7Fragment fragment;

        private TouchHandler(Collage7Fragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Runs before the action is inspected, so each event, even every drag step, sends the
            // listener another true.
            if (fragment.listener != null) {
                fragment.listener.onStateChanged(true);
            }
            try {
                // Masking takes out the pointer index, so ACTION_POINTER_UP matches for
                // any finger.
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    // The switch has no case for ACTION_POINTER_DOWN; such events reach the code
                    // after it, which stores the starting squared distance and sets pinch mode.
                    case MotionEvent.ACTION_DOWN:
                        // Each new gesture starts as a drag anchored at the first finger.
                        fragment.mode = 1;
                        fragment.lastPoint.set(event.getX(), event.getY());
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (fragment.mode == 1) {
                            if(view == fragment.imageView1){
                                // Scrolls by the step since the last event; a move from (40, 40)
                                // to (35, 52) scrolls by (-5, 12).
                                fragment.touchView.scrollBy(event.getX() - fragment.lastPoint.x, event.getY() - fragment.lastPoint.y);
                            }
                            fragment.lastPoint.set(event.getX(), event.getY());
                        }
                        if (fragment.mode == 2) {
                            // Only re-anchors on the first move after a lift, so the remaining
                            // finger does not jerk the image by its distance from the old anchor.
                            fragment.mode = 1;
                            fragment.lastPoint.set(event.getX(), event.getY());
                        }
                        if (fragment.mode == 3) {
                            float newDistance = fragment.pointerDistanceSq(event);
                            // The square root of the ratio of the new squared distance to the
                            // previous one is the scale step for this move.
                            float v = newDistance / fragment.previousDistance;

                            if(event.getPointerCount() > 1) {
                                fragment.touchView.zoomBy((float) Math.sqrt(v));
                            }else{
                               fragment.mode = 1;
                            }
                            // Stored so the next move scales relative to this one; 100 to 200 to
                            // 300 px apart gives steps of 2 and 1.5, which multiply to 3.
                            fragment.previousDistance = newDistance;
                        }
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        // The lifted finger is still in this event, so it returns before the pinch
                        // code below; the next move re-anchors the remaining finger.
                        fragment.mode = 2;
                        return true;
                }
                // Reads a second pointer; with a single pointer this throws and the mode set above is kept.
                fragment.previousDistance = fragment.pointerDistanceSq(event);
                fragment.rotationAngle = fragment.computeRotation(event);
                // Reached only when two pointers are down and none lifts, so such events always
                // switch to pinch mode.
                fragment.mode = 3;
                updateMidPoint(fragment.midPoint, event);
            } catch (Exception e) {
                // Exceptions, such as reading a second pointer from a single-finger event, are
                // printed and swallowed so the gesture is not interrupted.
                System.out.println("error:" + e.getMessage());
            }
            // Consuming ACTION_DOWN keeps the rest of the gesture's events coming to this slot.
            return true;
        }
    }

    /**
     * Must follow inflation of rootView; a missing id leaves its slot null, and the later
     * setImageBitmap calls on it would throw.
     */
    private void initViews(){
        this.imageView1 = (ImageView)this.rootView.findViewById(R.id.iv_Image1);
        this.imageView2 = (ImageView)this.rootView.findViewById(R.id.iv_Image2);
        this.imageView3 = (ImageView)this.rootView.findViewById(R.id.iv_Image3);
        this.imageView4 = (ImageView)this.rootView.findViewById(R.id.iv_Image4);
        this.imageView5 = (ImageView)this.rootView.findViewById(R.id.iv_Image5);
        this.imageView6 = (ImageView)this.rootView.findViewById(R.id.iv_Image6);

        touchView = (Candy_MaskScrollImageViewTouch)this.rootView.findViewById(R.id.mainTouchView);
        touchView.setImageBitmap(Candy_utils.StyleResources.defaultBitmap);
        touchView.indexListener = new Collage7Fragment.TouchStateListener(this);
        touchView.bitmapListener = new Collage7Fragment.BitmapCallback(this);
        touchView.setDoubleTapToZoomEnabled(false);
    }

    /**
     * Reads the field set in onCreateView just before this call, not the shared static directly.
     */
    private void applyDefaultBitmap() {
        this.imageView1.setImageBitmap(this.defaultBitmap);
        this.imageView2.setImageBitmap(this.defaultBitmap);
        this.imageView3.setImageBitmap(this.defaultBitmap);
        this.imageView4.setImageBitmap(this.defaultBitmap);
        this.imageView5.setImageBitmap(this.defaultBitmap);
        this.imageView6.setImageBitmap(this.defaultBitmap);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.candy_collage_7, container, false);
        initViews();
        this.defaultBitmap = Candy_utils.StyleResources.defaultBitmap;
        applyDefaultBitmap();
        // Last in onCreateView, because imageView1 has to be found by initViews before the handler
        // can be attached.
        attachTouchListener();
        return this.rootView;
    }

    /**
     * Recycles the old bitmap unless it is the same object passed again or null. A null argument clears
     * only the field.
     */
    public void setBitmap(Bitmap bitmap) {
        // Example: with A stored, setting B recycles A and then shows B in the six slots; setting
        // A twice leaves it alive, since it is drawn again.
        if ((bitmap != null) && (this.currentBitmap != bitmap) && (this.currentBitmap != null) && (!this.currentBitmap.isRecycled())) {
            this.currentBitmap.recycle();
        }
        this.currentBitmap = null;
        if (bitmap != null) {
            this.currentBitmap = bitmap;
            this.imageView1.setImageBitmap(bitmap);
            this.imageView2.setImageBitmap(bitmap);
            this.imageView3.setImageBitmap(bitmap);
            this.imageView4.setImageBitmap(bitmap);
            this.imageView5.setImageBitmap(bitmap);
            this.imageView6.setImageBitmap(bitmap);
        }
    }

    class BitmapCallback implements Candy_MaskScrollImageViewTouch.BitmapListener {
        final Collage7Fragment fragment;

        BitmapCallback(Collage7Fragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onBitmapReady(Bitmap bitmap) {
            this.fragment.setBitmap(bitmap);
        }
    }



    /**
     * Reports only that the index changed, never its value, by sending true to the host.
     */
    class TouchStateListener implements Candy_MaskScrollImageViewTouch.IndexListener {
        final Collage7Fragment fragment;

        TouchStateListener(Collage7Fragment fragment) {
            this.fragment = fragment;
        }
        @Override
        public void onIndexChanged(int state) {
            if (this.fragment.listener != null) {
                this.fragment.listener.onStateChanged(true);
            }
        }
    }
}
