package Candy_utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Frame layer of the editor; it is only laid out over the photo.
 */
public class Candy_FrameBtn extends View {

    public Candy_FrameBtn(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }
}
