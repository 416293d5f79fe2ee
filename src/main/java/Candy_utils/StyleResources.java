package Candy_utils;

import android.graphics.Bitmap;

import com.telmelix.ca.selfie.camera.R;

/**
 * Photo bitmaps shared between the crop screen, the editor and its fragments, and the style overlays.
 */
public class StyleResources {
    /**
     * Static, so shared by the whole process. Each field stays null until some screen assigns it.
     */
    public static Bitmap bitmap;
    public static Bitmap originalBitmap;
    public static Bitmap defaultBitmap;
    public static int selectedStyle;
    // Style 0 is "none".
    public static int[] styleResIds = {R.drawable.none, R.drawable.candy_style1, R.drawable.candy_style2,
            R.drawable.candy_style3, R.drawable.candy_style4, R.drawable.candy_style5};
}
