/*
 * Shows an image clipped to a rounded rectangle, renders that clipped image into a new bitmap for
 * bitmapListener on each draw, and times touch-downs to report long presses. onTouchEvent posts
 * messages to a Handler. Message 0 starts a TimerThread that counts while timerRunning stays true,
 * and once the count passes 2 the thread posts message 10, which calls longClickListener and turns
 * the optional outline red. Message 1, sent on lift or cancel, clears timerRunning so the thread's
 * loop ends. Drawing reads the inherited flip flags and image matrix, and the clip path stays
 * cached until the radius, shadow or layout changes.
 */
package com.telmelix.ca.selfie.camera.Candy_fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

public class Candy_MaskScrollImageViewTouch extends GestureImageView {

    public interface BitmapListener {
        void onBitmapReady(Bitmap bitmap);
    }

    public interface IndexListener {
        void onIndexChanged(int index);
    }

    public interface LongClickListener {
        void onLongClick(int index);
    }

    // what == 0 starts the long-press timer, 1 stops it, 10 delivers the long click
    class MessageHandler extends Handler {

        final Candy_MaskScrollImageViewTouch view;

        /**
         * The no-argument Handler constructor binds to the Looper of the thread that creates it,
         * which is the thread running this view's constructor.
         */
        MessageHandler(Candy_MaskScrollImageViewTouch view) {
            this.view = view;
        }

        @Override
        public void handleMessage(Message message) {
            if (message.what == 0) {
                view.timerRunning = true;
                view.timerCount = 0;
                // Each touch-down starts a new thread, and timerCount is reset just before so that
                // thread counts from zero.
                view.startTimer();
                if (view.indexListener != null) {
                    view.indexListener.onIndexChanged(view.index);
                }
            } else {
                if (message.what == 1) {
                    view.timerRunning = false;
                } else if (message.what != 10) {
                    return;
                } else if (view.longClickListener != null && view.isLongclick) {
                    view.longClickListener.onLongClick(view.index);
                    view.setlongclickEnable(true);
                }
                // Reached only for messages 1 and 10, because any other code returned above
                // without touching the count.
                view.timerCount = 0;
            }
        }
    }

    // Counts loop passes while the timer runs and posts the long-click message once the count passes 2
    class TimerThread extends Thread {

        final Candy_MaskScrollImageViewTouch view;

        TimerThread(Candy_MaskScrollImageViewTouch view) {
            this.view = view;
        }

        @Override
        public void run() {
            // The loop does not sleep, so timerCount counts loop passes rather than time and rises
            // as fast as the thread runs.
            while (view.timerRunning) {
                view.timerCount++;
                Log.d("info", "timing:timer=" + view.timerCount + "  currentEvent" + view.currentEvent);
                // This class only reads currentEvent. While it is 0 the first clause is false, so
                // the passes with timerCount 1 and 2 continue and the message is posted on the
                // pass where it reaches 3.
                if ((view.currentEvent != 0 && view.longClickFired) || view.timerCount <= 2 || view.longClickListener == null) {
                    continue;
                } else {
                    // Looper.prepare gives this worker thread a Looper, and Looper.loop then keeps
                    // the thread in that message loop, so the line after it runs only once that
                    // loop quits.
                    Looper.prepare();
                    view.handler.sendEmptyMessage(10);
                    Looper.loop();
                    view.longClickFired = false;
                }
            }
        }
    }

    int currentEvent;
    public IndexListener indexListener;
    public LongClickListener longClickListener;
    /**
     * Unboxed in onDraw, so it must not be set to null.
     */
    public Boolean drawRectangle;
    public BitmapListener bitmapListener;
    /**
     * True draws the outline red and false draws it green; set through setlongclickEnable.
     */
    private Boolean highlightLongclick;
    private Boolean isLongclick;
    private Boolean usingShadow;
    private boolean longClickFired;
    private boolean timerRunning;
    private Handler handler;
    /**
     * Pixels trimmed from each edge of the clip rectangle: 3 with the shadow on and 0 otherwise.
     */
    private int inset;
    private int index;
    /**
     * Corner radius in view pixels, which renderBitmap scales to the output size.
     */
    private int radius;
    /**
     * Reset by the handler and incremented by TimerThread.
     */
    private int timerCount;
    private Bitmap mask;
    private Paint maskPaint;
    private RectF bounds;
    /**
     * Cached rounded-rectangle path; null makes onDraw rebuild it from bounds and radius.
     */
    private Path clipPath;
    private Shader maskShader;

    public Candy_MaskScrollImageViewTouch(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        handler = new MessageHandler(this);
        index = 0;
        drawRectangle = false;
        timerRunning = false;
        highlightLongclick = false;
        bounds = new RectF();
        usingShadow = false;
        isLongclick = true;
        radius = 0;
        inset = 0;
        timerCount = 0;
    }

    /**
     * Returns the count at start, which is 0 when called from the handler because the handler
     * resets it just before.
     */
    private int startTimer() {
        new TimerThread(this).start();
        return timerCount;
    }

    @Override
    public Bitmap renderBitmap(int width, int height) {
        try {
            // ratio maps view pixels to output pixels: a 500-pixel-wide view rendered at 1000
            // gives 2, so a radius of 20 becomes 40, while the inset is used unscaled.
            float ratio = ((float) width) / getWidth();
            Bitmap createBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(createBitmap);
            Matrix imageMatrix = getImageMatrix();
            // Both flips together are expressed as one 180-degree turn about the view centre,
            // which equals mirroring both axes.
            if (flippedHorizontally && flippedVertically) {
                imageMatrix.postRotate(180.0f, (float) (getWidth() / 2), (float) (getHeight() / 2));
            } else {
                if (flippedHorizontally) {
                    // Mirroring in y and then turning 180 degrees gives a net mirror in x, so this
                    // is a left-right flip. The pivots use integer halves, so a width of 501
                    // pivots at 250.
                    imageMatrix.postScale(1.0f, -1.0f, (float) (getWidth() / 2), (float) (getHeight() / 2));
                    imageMatrix.postRotate(180.0f, (float) (getWidth() / 2), (float) (getHeight() / 2));
                }
                if (flippedVertically) {
                    imageMatrix.postScale(1.0f, -1.0f, (float) (getWidth() / 2), (float) (getHeight() / 2));
                }
            }
            // Applied last, so the flipped layout is scaled as a whole about the origin to the
            // output size.
            imageMatrix.postScale(ratio, ratio);
            Bitmap bitmap = ((BitmapHolderDrawable) getDrawable()).getBitmap();
            RectF rectF = new RectF(inset, inset, width - inset, height - inset);
            Paint paint = new Paint();
            paint.setFilterBitmap(true);
            paint.setAntiAlias(true);
            // Clears to fully transparent so the corners outside the rounded shape come out
            // see-through.
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(0xFF424242);
            Path path = new Path();
            float cornerRadius = (int) (radius * ratio);
            path.addRoundRect(rectF, cornerRadius, cornerRadius, Path.Direction.CW);
            canvas.drawPath(path, paint);
            // SRC_IN keeps the image only where the grey shape was drawn and takes its alpha from
            // that shape, so the anti-aliased corner edges blend.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bitmap, imageMatrix, paint);
            // undo the scaling and flips applied to the shared image matrix
            ratio = 1.0f / ratio;
            // The inverse steps run in reverse order: the output scaling is undone first, then the
            // flip.
            imageMatrix.postScale(ratio, ratio);
            if (flippedHorizontally && flippedVertically) {
                imageMatrix.postRotate(-180.0f, (float) (getWidth() / 2), (float) (getHeight() / 2));
            } else {
                if (flippedHorizontally) {
                    imageMatrix.postScale(1.0f, -1.0f, (float) (getWidth() / 2), (float) (getHeight() / 2));
                    imageMatrix.postRotate(180.0f, (float) (getWidth() / 2), (float) (getHeight() / 2));
                }
                if (flippedVertically) {
                    imageMatrix.postScale(1.0f, -1.0f, (float) (getWidth() / 2), (float) (getHeight() / 2));
                    return createBitmap;
                }
            }
            return createBitmap;
        } catch (Exception e) {
            Log.e("aaa", e.getMessage() + e.getStackTrace().toString());
            return null;
        }
    }

    @Override
    protected void init() {
        // maskPaint is created here, and both onDraw and setIsUsingShadow dereference it.
        super.init();
        setFitToScreen(true);
        maskPaint = new Paint();
        maskPaint.setFilterBitmap(true);
    }

    public void zoomBy(float factor) {
        // Zoom is relative to the current scale: at 1.5 with a factor of 1.1 the target is 1.65.
        zoomTo(getScale() * factor);
    }

    public void scrollBy(float dx, float dy) {
        moveBy(dx, dy);
    }

    public int getIndex() {
        return index;
    }

    public Boolean getIsLongclick() {
        return isLongclick;
    }

    public Bitmap getMask() {
        return mask;
    }

    @Override
    @SuppressLint("DrawAllocation")
    protected void onDraw(Canvas canvas) {
        // Recomputed on every draw so the inset from setIsUsingShadow takes effect; this
        // overwrites the full-size bounds that onLayout sets.
        bounds.set((float) inset, (float) inset, (float) (getWidth() - inset), (float) (getHeight() - inset));
        if (maskShader != null) {
            // A fresh copy is flipped the same way as in renderBitmap so the shader follows the
            // displayed image.
            Matrix matrix = new Matrix(getImageViewMatrix());
            if (flippedHorizontally) {
                matrix.postScale(1.0f, -1.0f, (float) (getWidth() / 2), (float) (getHeight() / 2));
                matrix.postRotate(180.0f, (float) (getWidth() / 2), (float) (getHeight() / 2));
            }
            if (flippedVertically) {
                matrix.postScale(1.0f, -1.0f, (float) (getWidth() / 2), (float) (getHeight() / 2));
            }
            maskShader.setLocalMatrix(matrix);
        }
        // The path is cached. setRadius, setIsUsingShadow and a new layout clear it, so it is
        // rebuilt for the new radius, inset or size.
        if (clipPath == null) {
            clipPath = new Path();
            clipPath.addRoundRect(bounds, radius, radius, Path.Direction.CW);
        }
        maskPaint.setAntiAlias(true);
        // maskPaint carries the inner blur when the shadow is on.
        canvas.drawPath(clipPath, maskPaint);
        if (drawRectangle.booleanValue()) {
            Path path2 = new Path();
            RectF rectF2 = new RectF();
            // The outline sits 3 px inside a rectangle the size of bounds, measured from the view
            // origin rather than from the inset.
            rectF2.set(3.0f, 3.0f, bounds.width() - 3.0f, bounds.height() - 3.0f);
            path2.addRoundRect(rectF2, radius, radius, Path.Direction.CW);
            path2.close();
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.STROKE);
            // Red after a delivered long click, and green after setDrowRectangle resets it.
            paint.setColor(highlightLongclick.booleanValue() ? Color.RED : Color.GREEN);
            canvas.drawPath(path2, paint);
        }
        // Runs on every draw, so each frame creates a new view-sized bitmap and hands it to the
        // listener.
        Bitmap renderBitmap = renderBitmap(getWidth(), getHeight());
        if (!(bitmapListener == null || renderBitmap == null)) {
            bitmapListener.onBitmapReady(renderBitmap);
        }
        if (maskShader != null) {
            Matrix matrix2 = new Matrix(getImageViewMatrix());
            if (flippedHorizontally) {
                matrix2.postScale(-1.0f, 1.0f, (float) (getWidth() / 2), (float) (getHeight() / 2));
                matrix2.postRotate(-180.0f, (float) (getWidth() / 2), (float) (getHeight() / 2));
            }
            if (flippedVertically) {
                matrix2.postScale(-1.0f, 1.0f, (float) (getWidth() / 2), (float) (getHeight() / 2));
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Sets bounds without the inset, which onDraw recalculates before use; clearing the path
        // forces a rebuild at the new size.
        bounds.set(0.0f, 0.0f, right - left, bottom - top);
        clipPath = null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // With a long-click listener set, a touch down starts the long-press timer (whose thread
        // would otherwise spin until the finger lifts); lifting the finger stops it.
        int action = motionEvent.getAction() & MotionEvent.ACTION_MASK;
        if (action == MotionEvent.ACTION_DOWN && longClickListener != null) {
            handler.sendEmptyMessage(0);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            handler.sendEmptyMessage(1);
        }
        // Gesture handling in the parent still runs after the timer messages are posted.
        return super.onTouchEvent(motionEvent);
    }

    public void setCustomeLongClickListener(LongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    public void setDrowRectangle(Boolean bool) {
        drawRectangle = bool;
        // Showing or hiding the outline resets its colour to green.
        setlongclickEnable(false);
        invalidate();
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setIsLongclick(boolean isLongclick) {
        this.isLongclick = isLongclick;
    }

    public void setIsUsingShadow(boolean usingShadow) {
        this.usingShadow = usingShadow;
        clipPath = null;
        invalidate();
        // invalidate only schedules a redraw, so the inset and filter set below are already in
        // place when onDraw runs.
        if (usingShadow) {
            this.inset = 3;
            // An INNER blur of radius 4 shades inward from the path edge.
            this.maskPaint.setMaskFilter(new BlurMaskFilter(4.0f, BlurMaskFilter.Blur.INNER));
            return;
        }
        this.inset = 0;
        this.maskPaint.setMaskFilter(null);
    }

    public void setMask(Bitmap bitmap) {
        if (!(mask == null || mask.isRecycled())) {
            mask = null;
        }
        mask = bitmap;
    }

    public void setRadius(int radius) {
        // No invalidate here, so the new radius appears at the next draw.
        clipPath = null;
        this.radius = radius;
    }

    public void setlongclickEnable(Boolean bool) {
        // Redraws at once so the outline colour changes right away.
        highlightLongclick = bool;
        invalidate();
    }
}
