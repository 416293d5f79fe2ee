package Candy_utils;

import com.telmelix.ca.selfie.camera.R;

/**
 * Icons of the editor's crazy menu, one per menu position 0..8.
 */
public class FrameResources {
    /**
     * Indexed by menu position, so the entry order is the menu order.
     */
    public static int[] menuIcons = {R.drawable.candy_menu0, R.drawable.candy_menu1, R.drawable.candy_menu2,
            R.drawable.candy_menu3, R.drawable.candy_menu4, R.drawable.candy_menu5, R.drawable.candy_menu6,
            R.drawable.candy_menu7, R.drawable.candy_menu8};
}
