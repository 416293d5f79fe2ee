/*
 * Wraps one Bitmap as a Drawable that draws it unscaled at the canvas origin with a dithered,
 * anti-aliased, filtered Paint. Its intrinsic and minimum sizes are the bitmap's pixel size. Alpha
 * and color-filter calls change that same paint, so they apply from the next draw on.
 */
package com.telmelix.ca.selfie.camera.Candy_fragment;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public class BitmapHolderDrawable extends Drawable {
    protected Bitmap bitmap;
    protected int width;
    protected int height;
    protected Paint paint;
    private float scale;

    public BitmapHolderDrawable(Bitmap bitmap) {
        this.scale = 0.0f;
        this.bitmap = bitmap;
        // A null bitmap gives 0 by 0 sizes. The sizes are captured once here, so a later change to
        // the bitmap field leaves them as they were.
        this.width = this.bitmap != null ? this.bitmap.getWidth() : 0;
        this.height = this.bitmap != null ? this.bitmap.getHeight() : 0;
        this.paint = new Paint();
        this.paint.setDither(true);
        this.paint.setAntiAlias(true);
        this.paint.setFilterBitmap(true);
    }

    public Bitmap getBitmap() {
        return this.bitmap;
    }

    @Override
    public void draw(Canvas canvas) {
        // The drawable's bounds are not used, so any placement or scaling comes from the canvas
        // matrix the caller sets up.
        canvas.drawBitmap(this.bitmap, 0.0f, 0.0f, this.paint);
    }

    @Override
    public int getIntrinsicHeight() {
        return this.height;
    }

    @Override
    public int getIntrinsicWidth() {
        return this.width;
    }

    @Override
    public int getMinimumHeight() {
        return this.height;
    }

    @Override
    public int getMinimumWidth() {
        return this.width;
    }

    @Override
    public int getOpacity() {
        // The bitmap may contain transparent pixels.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha) {
        this.paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        this.paint.setColorFilter(colorFilter);
    }
}
