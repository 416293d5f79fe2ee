/*
 * Keeps a list of stickers, each a bitmap stretched into its own rectangle and painted in list
 * order, so a later sticker covers an earlier one. addSticker appends a new sticker and selects
 * it. On a touch down the selection is chosen again by searching from the end of the list, and
 * each move then shifts the selected rectangle by the finger's change since the previous event.
 * onDraw outlines only the selected rectangle, and hideControls clears the selection so the
 * outline goes while the stickers stay.
 */
package Candy_utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * View holding the editor's stickers. A touch selects the topmost sticker under the finger and
 * drags it; the selected sticker is outlined.
 */
public class Candy_StickerBtn extends View {

    /**
     * One sticker; its rectangle is changed in place by drags, while the bitmap stays the same.
     */
    static class Sticker {
        final Bitmap bitmap;
        final RectF rect;

        Sticker(Bitmap bitmap, RectF rect) {
            this.bitmap = bitmap;
            this.rect = rect;
        }
    }

    /**
     * Index order is drawing order, and the hit test walks it backwards so the sticker drawn last
     * wins.
     */
    final List<Sticker> stickers = new ArrayList<>();
    Sticker selected;
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Position of the previous touch event; it is set after every event, down included, so the
     * first move is measured from the down point.
     */
    private float lastX;
    private float lastY;

    public Candy_StickerBtn(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(4.0f);
        framePaint.setColor(Color.CYAN);
    }

    // Adds the sticker centred in the view, a third of the image width wide, and selects it.
    public void addSticker(Bitmap bitmap, Object unused, int imageWidth) {
        float width = imageWidth / 3.0f;
        // Keeps the bitmap's aspect ratio: imageWidth 900 gives width 300, and a 200x100 bitmap
        // then gets height 150.
        float height = width * bitmap.getHeight() / bitmap.getWidth();
        // Uses the view's current size, so before layout (size 0) the sticker is centred on the
        // view's origin.
        float centerX = getWidth() / 2.0f;
        float centerY = getHeight() / 2.0f;
        selected = new Sticker(bitmap, new RectF(centerX - width / 2, centerY - height / 2, centerX + width / 2, centerY + height / 2));
        stickers.add(selected);
        invalidate();
    }

    public void hideControls() {
        selected = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (Sticker sticker : stickers) {
            canvas.drawBitmap(sticker.bitmap, null, sticker.rect, bitmapPaint);
        }
        if (selected != null) {
            canvas.drawRect(selected.rect, framePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A down that hits no sticker clears the selection, which also makes onTouchEvent
                // return false for it.
                selected = null;
                // Searches from the topmost sticker down and stops at the first rectangle
                // containing the point.
                for (int i = stickers.size() - 1; i >= 0; i--) {
                    if (stickers.get(i).rect.contains(x, y)) {
                        selected = stickers.get(i);
                        break;
                    }
                }
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                if (selected != null) {
                    // Moves by the change since the last event, e.g. from (100, 100) to (110, 95)
                    // shifts the rectangle by (10, -5); nothing keeps it inside the view.
                    selected.rect.offset(x - lastX, y - lastY);
                    invalidate();
                }
                break;
            default:
                break;
        }
        lastX = x;
        lastY = y;
        // A touch that misses every sticker goes on to the editor's tag container.
        return selected != null;
    }
}
