package com.telmelix.ca.selfie.camera.Candy_activities;

/**
 * Row items of the editor's sticker and frame strips: a thumbnail and how many images the row holds.
 */
public class EditorItems {

    /**
     * Plain mutable holders. Nothing checks resId or count.
     */
    public static class EmojiItem {
        public int resId;
        public int count;

        public EmojiItem(int resId, int count) {
            this.resId = resId;
            this.count = count;
        }
    }

    public static class FrameItem {
        public int resId;
        public int count;

        public FrameItem(int resId, int count) {
            this.resId = resId;
            this.count = count;
        }
    }
}
