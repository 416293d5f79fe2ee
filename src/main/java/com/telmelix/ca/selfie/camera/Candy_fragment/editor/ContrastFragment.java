/*
 * Shows StyleResources.originalBitmap and, on every seek bar change, builds a new
 * contrast-adjusted copy of that photo at progress / 100 and shows it, so changes never stack.
 * contrast() draws the source through a ColorMatrix filter onto a new ARGB_8888 bitmap of the same
 * size. The source bitmap itself is not changed.
 */
package com.telmelix.ca.selfie.camera.Candy_fragment.editor;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.telmelix.ca.selfie.camera.R;

import Candy_utils.StyleResources;

/**
 * Crazy menu 5: the photo with a seek bar setting its contrast (progress / 100; 100 = unchanged).
 */
public class ContrastFragment extends Fragment {
    /**
     * Kept as a field so the seek bar listener can swap the shown bitmap.
     */
    private ImageView contrastImage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.candy_fragment_contrast, container, false);
        contrastImage = (ImageView) view.findViewById(R.id.contrastImage);
        contrastImage.setImageBitmap(StyleResources.originalBitmap);
        SeekBar contrastBar = (SeekBar) view.findViewById(R.id.contrastBar);
        contrastBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 0 gives c = 0, so every colour channel becomes 128, a flat grey;
                // progress 100 gives c = 1 and an unchanged copy.
                contrastImage.setImageBitmap(contrast(StyleResources.originalBitmap, progress / 100.0f));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        return view;
    }

    // A new bitmap: each colour channel scaled by c around the middle grey 128.
    static Bitmap contrast(Bitmap src, float c) {
        // The offset keeps grey 128 fixed, since 128c + 128(1 - c) = 128. With c = 2, t = -128: a
        // channel of 200 becomes 272 and is clipped to 255, and 50 becomes -28 and is clipped to
        // 0. The last row leaves alpha unchanged.
        float t = 128.0f * (1.0f - c);
        ColorMatrix colorMatrix = new ColorMatrix(new float[] {
                c, 0, 0, 0, t,
                0, c, 0, 0, t,
                0, 0, c, 0, t,
                0, 0, 0, 1, 0});
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        Bitmap result = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        new Canvas(result).drawBitmap(src, 0, 0, paint);
        return result;
    }
}
