/*
 * Shows one source image in six ImageView slots of a collage layout, next to a
 * Candy_MaskScrollImageViewTouch that serves as the source and touch surface. onCreateView
 * inflates the layout first. initViews then finds the slots and the touch view, gives the touch
 * view the shared default bitmap from Candy_utils.StyleResources and registers two inner
 * callbacks. After that, the same default fills every slot. Bitmaps the touch view hands to
 * BitmapCallback go through setBitmap into all six slots, and each index change reported to
 * TouchStateListener reaches the public listener as a true state.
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

public class Collage4Fragment extends Fragment {
    Bitmap currentBitmap;
    Bitmap defaultBitmap;
    /**
     * Assigned from outside and may stay null; TouchStateListener checks for null before calling
     * it, so a fragment with no listener just drops the signal.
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
     * Must run after rootView is inflated, because every lookup goes through it; an id absent from
     * the inflated layout yields null, and a later setImageBitmap on that slot would throw.
     */
    private void initViews(){
        this.imageView1 = (ImageView)this.rootView.findViewById(R.id.iv_Image1);
        this.imageView2 = (ImageView)this.rootView.findViewById(R.id.iv_Image2);
        this.imageView3 = (ImageView)this.rootView.findViewById(R.id.iv_Image3);
        this.imageView4 = (ImageView)this.rootView.findViewById(R.id.iv_Image4);
        this.imageView5 = (ImageView)this.rootView.findViewById(R.id.iv_Image5);
        this.imageView6 = (ImageView)this.rootView.findViewById(R.id.iv_Image6);

        this.touchView = (Candy_MaskScrollImageViewTouch)this.rootView.findViewById(R.id.mainTouchView);
        this.touchView.setImageBitmap(Candy_utils.StyleResources.defaultBitmap);
        this.touchView.indexListener = new Collage4Fragment.TouchStateListener(this);
        this.touchView.bitmapListener = new Collage4Fragment.BitmapCallback(this);
        this.touchView.setDoubleTapToZoomEnabled(false);
    }

    /**
     * Reads the defaultBitmap field rather than the shared static, so onCreateView assigns that
     * field before calling this; otherwise every slot would be given null.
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
        this.rootView = inflater.inflate(R.layout.candy_collage_4, container, false);
        initViews();
        this.defaultBitmap = Candy_utils.StyleResources.defaultBitmap;
        applyDefaultBitmap();
        return this.rootView;
    }

    /**
     * Recycles the previous bitmap unless it is the same object being set again. Passing null
     * only clears the field, and the slots keep the old bitmap.
     */
    public void setBitmap(Bitmap bitmap) {
        // For example, setting A and then B recycles A before B is shown, while setting B a second
        // time recycles nothing, because the slots are about to draw that same object again.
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
        final Collage4Fragment fragment;

        BitmapCallback(Collage4Fragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onBitmapReady(Bitmap bitmap) {
            this.fragment.setBitmap(bitmap);
        }
    }



    /**
     * Drops the index value it receives and sends only a true change flag, so the listener learns
     * that something changed but not which index.
     */
    class TouchStateListener implements Candy_MaskScrollImageViewTouch.IndexListener {
        final Collage4Fragment fragment;

        TouchStateListener(Collage4Fragment fragment) {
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
