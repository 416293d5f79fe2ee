/*
 * Shows one source image in six ImageView slots of a collage layout, with a
 * Candy_MaskScrollImageViewTouch as the source and touch surface. onCreateView runs in a fixed
 * order: it inflates the layout, lets initViews find the slots and touch view and register
 * callbacks, copies the shared default bitmap from Candy_utils.StyleResources into every slot, and
 * finally calls onViewsReady. When the touch view delivers a bitmap, BitmapCallback routes it to
 * setBitmap, which shows it in all six slots. Index changes arrive through TouchStateListener and
 * are forwarded to the public listener as true.
 */
package com.telmelix.ca.selfie.camera.Candy_fragment.collage;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telmelix.ca.selfie.camera.Candy_fragment.Candy_MaskScrollImageViewTouch;
import com.telmelix.ca.selfie.camera.R;

public class Collage5Fragment extends Fragment {
    Bitmap currentBitmap;
    Bitmap defaultBitmap;
    /**
     * Set by the host and may be null; the only caller, TouchStateListener, tests it before
     * calling onStateChanged.
     */
    public ChangeListener listener;
    int mode = 0;
    PointF lastPoint = new PointF();
    float previousDistance = 5.0f;
    PointF anchorPoint = new PointF();

    private ImageView imageView1;
    private ImageView imageView2;
    private ImageView imageView3;
    private ImageView imageView4;
    private ImageView imageView5;
    private ImageView imageView6;

    Candy_MaskScrollImageViewTouch touchView;
    View rootView;

    public interface ChangeListener {
        void onStateChanged(boolean changed);
    }

    /**
     * Depends on rootView already holding the inflated layout; any id missing from that layout
     * leaves its field null, and later bitmap calls on it would throw.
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
        touchView.indexListener = new Collage5Fragment.TouchStateListener(this);
        touchView.bitmapListener = new Collage5Fragment.BitmapCallback(this);
        touchView.setDoubleTapToZoomEnabled(false);
    }

    /**
     * Runs last in onCreateView, after every slot already shows the default bitmap and the touch
     * view has its callbacks.
     */
    private void onViewsReady(){
    }

    /**
     * Uses the defaultBitmap field, which onCreateView fills just before this call; called
     * earlier, it would put null into all six slots.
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
        this.rootView = inflater.inflate(R.layout.candy_collage_5, container, false);
        initViews();
        this.defaultBitmap = Candy_utils.StyleResources.defaultBitmap;
        applyDefaultBitmap();
        onViewsReady();
        return this.rootView;
    }

    /**
     * Recycles the old bitmap only when a different, non-null object arrives. A null argument
     * clears the field and leaves the slots as they were.
     */
    public void setBitmap(Bitmap bitmap) {
        // Example: with A stored, passing B recycles A and then shows B; passing A again leaves A
        // alive, since recycling it and then drawing it in the slots would use a recycled bitmap.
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
        final Collage5Fragment fragment;

        BitmapCallback(Collage5Fragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onBitmapReady(Bitmap bitmap) {
            this.fragment.setBitmap(bitmap);
        }
    }



    /**
     * Ignores the state number it is given and always reports true, so the host only knows a
     * change happened.
     */
    class TouchStateListener implements Candy_MaskScrollImageViewTouch.IndexListener {
        final Collage5Fragment fragment;

        TouchStateListener(Collage5Fragment fragment) {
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
