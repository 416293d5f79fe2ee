/*
 * Shows a drawable through a matrix built from two parts. baseMatrix is recomputed from the
 * drawable's size and the view's size on every new bitmap, layout and fit-mode change. userMatrix
 * changes only through the zoom and pan methods. Every change goes through applyMatrix, which
 * combines base then user and installs the result as the image matrix. Zooms cap the target at
 * getMaxZoom, are applied as a factor relative to the current user scale, and are then reported
 * through onZoomChanged.
 */
package com.telmelix.ca.selfie.camera.Candy_fragment;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Zoomable image view. The image matrix is a base matrix that fits the image into the view,
 * followed by a user matrix holding the zoom and pan; getScale() is the user matrix's scale.
 */
public class BaseImageView extends ImageView {
    /**
     * Upper bound for the user matrix's scale, on top of whatever scale the base matrix applies.
     */
    private static final float MAX_ZOOM = 4.0f;

    protected boolean flippedHorizontally;
    protected boolean flippedVertically;
    protected boolean fitToScreen;
    protected Matrix baseMatrix;
    protected Matrix userMatrix;
    /**
     * Reused buffer: getImageViewMatrix returns this same object each time, refilled on every
     * call.
     */
    private Matrix displayMatrix;
    private float[] values;

    public BaseImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init();
    }

    protected void init() {
        baseMatrix = new Matrix();
        userMatrix = new Matrix();
        displayMatrix = new Matrix();
        values = new float[9];
        setScaleType(ScaleType.MATRIX);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        setImageDrawable(new BitmapHolderDrawable(bitmap));
        // A new image starts with no user zoom or pan.
        userMatrix.reset();
        updateBaseMatrix();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        updateBaseMatrix();
    }

    public void setFitToScreen(boolean fitToScreen) {
        this.fitToScreen = fitToScreen;
        updateBaseMatrix();
    }

    // Centres the image in the view, scaled to fit (or, without fit-to-screen, only shrunk if larger).
    private void updateBaseMatrix() {
        Drawable drawable = getDrawable();
        float viewWidth = getWidth();
        float viewHeight = getHeight();
        baseMatrix.reset();
        // With no drawable, a view that has not been laid out (size 0), or a drawable without an
        // intrinsic size, the base stays the identity but is still applied.
        if (drawable != null && viewWidth > 0 && viewHeight > 0 && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            float width = drawable.getIntrinsicWidth();
            float height = drawable.getIntrinsicHeight();
            // Fit scale is the smaller of the two ratios: a 2000x1000 image in a 1080x1920 view
            // gets min(0.54, 1.92) = 0.54, becomes 1080x540 and is moved down (1920 - 540) / 2 =
            // 690.
            float scale = Math.min(viewWidth / width, viewHeight / height);
            if (!fitToScreen) {
                // Without fit-to-screen a small image is never enlarged: a 500x500 image in a
                // 1080-wide view would get 2.16 but stays at 1.
                scale = Math.min(scale, 1.0f);
            }
            baseMatrix.setScale(scale, scale);
            baseMatrix.postTranslate((viewWidth - width * scale) / 2.0f, (viewHeight - height * scale) / 2.0f);
        }
        applyMatrix();
    }

    private void applyMatrix() {
        setImageMatrix(getImageViewMatrix());
        invalidate();
    }

    public Matrix getImageViewMatrix() {
        displayMatrix.set(baseMatrix);
        // The user matrix is applied after the base, so pans are in view pixels and zoom pivots
        // are view coordinates.
        displayMatrix.postConcat(userMatrix);
        return displayMatrix;
    }

    public float getScale() {
        userMatrix.getValues(values);
        // Reading only MSCALE_X gives the zoom because zoomAt adds only uniform scales and panBy
        // only translations.
        return values[Matrix.MSCALE_X];
    }

    public float getMaxZoom() {
        return MAX_ZOOM;
    }

    public void zoomTo(float scale) {
        zoomAt(scale, getWidth() / 2.0f, getHeight() / 2.0f);
    }

    public void zoomAt(float scale, float centerX, float centerY) {
        // Works out the factor relative to the current scale: at scale 2 a target of 3 gives 1.5,
        // and a target of 10 is capped to 4, giving 2.
        float delta = Math.min(scale, getMaxZoom()) / getScale();
        userMatrix.postScale(delta, delta, centerX, centerY);
        applyMatrix();
        onZoomChanged(getScale());
    }

    public void animateZoomTo(float scale, float durationMs) {
        animateZoomAt(scale, getWidth() / 2.0f, getHeight() / 2.0f, durationMs);
    }

    public void animateZoomAt(float scale, final float x, final float y, float durationMs) {
        // Runs from the current scale to the target; each frame passes an absolute scale to
        // zoomAt, which turns it back into a relative factor.
        ValueAnimator animator = ValueAnimator.ofFloat(getScale(), scale);
        animator.setDuration((long) durationMs);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                zoomAt((Float) animation.getAnimatedValue(), x, y);
            }
        });
        animator.start();
    }

    public void panBy(float dx, float dy) {
        userMatrix.postTranslate(dx, dy);
        applyMatrix();
    }

    public void moveBy(double dx, double dy) {
        panBy((float) dx, (float) dy);
    }

    // Hook for subclasses, called after every zoom change with the new scale.
    protected void onZoomChanged(float scale) {
    }
}
