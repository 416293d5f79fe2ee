/*
 * Drives the photo editor end to end under Robolectric with native graphics. Each test first runs
 * editor(), which goes from the main screen's gallery button through a picked 90x60 PNG of one
 * colour to a set-up editor held in ed. Tests then tap rows, grid cells and dialogs through small
 * helpers that each idle the main looper afterwards, so posted work has run before the assertions.
 * Private state of the editor and of its static sticker view is read by reflection through
 * field(). StyleResources.selectedStyle is static and shared across tests, so reset() sets it back
 * to 0 before each one.
 */
package com.telmelix.ca.selfie.camera;

import android.app.*;
import android.content.Intent;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.*;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.widget.*;

import com.telmelix.ca.selfie.camera.Candy_activities.*;
import com.telmelix.ca.selfie.camera.fragment.InterstitialFragment;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;

import java.io.*;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import Candy_utils.StyleResources;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {
    /**
     * The photo's single colour, rgb(170,110,90); its red-minus-blue spread of 80 is the baseline
     * for the Lomo contrast check.
     */
    private static final int PHOTO = Color.rgb(170, 110, 90);
    /**
     * The editor under test, set by editor() and replaced when a test calls editor() a second
     * time.
     */
    private Candy_EditorActivity ed;

    @Before
    public void reset() {
        StyleResources.selectedStyle = 0;
    }

    // Main screen → gallery → a picked 90x60 PNG → the editor intent main started.
    private void editor() throws Exception {
        Candy_MainActivity main = Robolectric.buildActivity(Candy_MainActivity.class).setup().get();
        main.findViewById(R.id.btnGallery).performClick();
        // The gallery button starts an activity for a result; its intent is kept so receiveResult
        // can answer that same request.
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        Bitmap photo = Bitmap.createBitmap(90, 60, Bitmap.Config.ARGB_8888);
        photo.eraseColor(PHOTO);
        // Written into the app's files dir and handed back as a file: URI, as a gallery pick would
        // be.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // Taken before draining, so next is the intent main started on the OK result; the loop
        // below then empties the queue.
        Intent next = shadowOf(main).getNextStartedActivity();
        while (shadowOf(main).getNextStartedActivity() != null) ; // the pick intent stays queued
        // Built with the editor intent so the activity sees the picked image's extras; setup runs
        // create, start and resume.
        ed = Robolectric.buildActivity(Candy_EditorActivity.class, next).setup().get();
        idle();
    }

    private static void idle() {
        // Runs every task queued on the paused main looper; clicks, dialogs and posted layout work
        // take effect only after this.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(int id) {
        ed.findViewById(id).performClick();
        idle();
    }

    /**
     * Clicks the thumbnail of a laid-out child of a RecyclerView and returns that row, so position
     * must be on screen. Filter rows use img_filter_2, every other list img_frame_1.
     */
    private View row(int recyclerId, int position) {
        View item = ((RecyclerView) ed.findViewById(recyclerId)).getChildAt(position);
        View thumb = item.findViewById(recyclerId == R.id.recyclerfilter ? R.id.img_filter_2 : R.id.img_frame_1);
        thumb.performClick();
        idle();
        return item;
    }

    /**
     * Builds cell i through the grid's adapter rather than taking a laid-out child, so indexes
     * beyond the visible cells work too.
     */
    private View cell(int i) {
        GridView grid = ed.findViewById(R.id.gridView);
        View cell = grid.getAdapter().getView(i, null, grid);
        cell.performClick();
        idle();
        return cell;
    }

    // A touch at (x, y) of the picture (rl_tag), sent through the activity's window.
    private void touch(int action, float x, float y) {
        // Adds rl_tag's offset in the window so x and y are relative to the picture; going through
        // the activity's dispatchTouchEvent lets whichever view lies under that point take the
        // event.
        int[] at = new int[2];
        ed.findViewById(R.id.rl_tag).getLocationInWindow(at);
        long t = SystemClock.uptimeMillis();
        ed.dispatchTouchEvent(MotionEvent.obtain(t, t, action, at[0] + x, at[1] + y, 0));
        idle();
    }

    private static Object field(Object o, String name) throws Exception {
        // Looks only in the object's own class, not in inherited ones; a missing name throws
        // NoSuchFieldException.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    private static List<?> stickers() throws Exception {
        // The static sticker view's private list; its size counts the stickers added so far.
        return (List<?>) field(Candy_EditorActivity.stickerView, "stickers");
    }

    private static Bitmap asset(String path) throws Exception {
        // Decodes an app asset so a sticker or frame bitmap can be compared pixel for pixel with
        // sameAs.
        return BitmapFactory.decodeStream(RuntimeEnvironment.getApplication().getAssets().open(path));
    }

    private Bitmap shown(int imageViewId) {
        // Throws ClassCastException if the view's drawable is not a BitmapDrawable.
        return ((BitmapDrawable) ((ImageView) ed.findViewById(imageViewId)).getDrawable()).getBitmap();
    }

    // The colour picker (latest dialog): red bar to `red`, then OK.
    private static void pickColour(int red) {
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        // Child 1 of the custom view's first child is taken as the red bar; with the other bars
        // left at 0, a value of 120 gives rgb(120,0,0).
        ViewGroup bars = (ViewGroup) ((ViewGroup) d.findViewById(android.R.id.custom)).getChildAt(0);
        ((SeekBar) bars.getChildAt(1)).setProgress(red);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void assertClear(Bitmap b) {
        // Joins size and centre pixel into one string so a failure shows both; 0 is fully
        // transparent, so a 90x60 cleared bitmap reads "90x60 transparent".
        assertEquals("90x60 transparent", b.getWidth() + "x" + b.getHeight() + (b.getPixel(45, 30) == 0 ? " transparent" : ""));
    }

    @Test
    public void styleSetsOverlayAndStyleZeroClearsIt() throws Exception {
        editor();
        row(R.id.recyclerStyles, 2);
        assertEquals(2, StyleResources.selectedStyle);
        assertEquals(240, ((ImageView) ed.findViewById(R.id.styleImag)).getDrawable().getAlpha());
        row(R.id.recyclerStyles, 0);
        assertEquals(0, StyleResources.selectedStyle);
        assertClear(shown(R.id.styleImag));
    }

    @Test
    public void backgroundColourTintsStyleOrAsksForOne() throws Exception {
        editor();
        click(R.id.icBkground);
        pickColour(200);
        assertEquals(ed.getString(R.string.please_select_style), ShadowToast.getTextOfLatestToast());

        row(R.id.recyclerStyles, 1);
        click(R.id.icBkground);
        pickColour(120);
        ImageView style = ed.findViewById(R.id.styleImag);
        // PorterDuffColorFilter equality compares colour and mode, so this checks the exact filter
        // that was set.
        assertEquals(new PorterDuffColorFilter(Color.rgb(120, 0, 0), PorterDuff.Mode.SRC_ATOP), style.getColorFilter());
        assertEquals(240, style.getDrawable().getAlpha());
    }

    @Test
    public void stickerRowGridAddsStickerThatDragsAndSelects() throws Exception {
        editor();
        click(R.id.icEmoji);
        RecyclerView stickerRow = ed.findViewById(R.id.recyclerSticker);
        // Sixteen categories; child 3 ending inside the list's width shows that at least four
        // cells fit across.
        assertEquals(16, stickerRow.getChildCount());
        assertTrue("several cells a row", stickerRow.getChildAt(3).getRight() <= stickerRow.getWidth());
        row(R.id.recyclerSticker, 2);
        GridView grid = ed.findViewById(R.id.gridView);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(30, grid.getAdapter().getCount());
        ImageView thumb = grid.getChildAt(0).findViewById(R.id.imgSticker);
        // Glide decodes off the main thread, so this polls up to 50 times, 100 ms apart with an
        // idle each time, about 5 s in all.
        for (int i = 0; i < 50 && thumb.getDrawable() == null; i++) {
            Thread.sleep(100);
            idle();
        }
        assertNotNull("Glide loads the cell's thumbnail", thumb.getDrawable());

        // Cell 5 of category row 2 adds one sticker from asset 3/5.png, hides the grid and leaves
        // that sticker selected.
        cell(5);
        assertEquals(View.GONE, grid.getVisibility());
        assertEquals(1, stickers().size());
        Object sticker = stickers().get(0);
        assertTrue(((Bitmap) field(sticker, "bitmap")).sameAs(asset("3/5.png")));
        RectF rect = new RectF((RectF) field(sticker, "rect"));
        View sv = Candy_EditorActivity.stickerView;
        // The sticker is a third of mainImag's width, and its centre sits on the view's centre,
        // with x and y checked as one sum within half a pixel.
        assertEquals(ed.findViewById(R.id.mainImag).getWidth() / 3f, rect.width(), 0.5f);
        assertEquals(sv.getWidth() / 2f + sv.getHeight() / 2f, rect.centerX() + rect.centerY(), 0.5f);
        assertSame(sticker, field(sv, "selected"));

        // A point this close to the picture's corner lies outside the sticker.
        touch(MotionEvent.ACTION_DOWN, 2, 2); // misses: deselects
        assertNull(field(sv, "selected"));
        // Down on the sticker's centre, then a move by (30,20): the rect must shift by exactly
        // that offset and the sticker stay selected.
        touch(MotionEvent.ACTION_DOWN, rect.centerX(), rect.centerY());
        touch(MotionEvent.ACTION_MOVE, rect.centerX() + 30, rect.centerY() + 20);
        touch(MotionEvent.ACTION_UP, rect.centerX() + 30, rect.centerY() + 20);
        assertSame(sticker, field(sv, "selected"));
        rect.offset(30, 20);
        assertEquals(rect, field(sticker, "rect"));
    }

    @Test
    public void textDialogMakesStickerOrToastsOnBlank() throws Exception {
        editor();
        click(R.id.icText);
        Dialog d = ShadowDialog.getLatestDialog();
        Spinner fonts = d.findViewById(R.id.spinner_text_style);
        // Eight fonts, the last named font8.ttf; selecting it sets fontIndex to 7.
        assertEquals(8, fonts.getAdapter().getCount());
        assertEquals("font8.ttf", fonts.getAdapter().getItem(7));
        fonts.setSelection(7);
        idle();
        assertEquals(7, field(ed, "fontIndex"));
        EditText et = d.findViewById(R.id.et_view);
        d.findViewById(R.id.ibtn_color_text).performClick();
        idle();
        pickColour(150);
        assertEquals(Color.rgb(150, 0, 0), et.getCurrentTextColor());

        // Whitespace alone counts as blank: a toast shows, the dialog stays open and nothing is
        // added.
        et.setText("   ");
        d.findViewById(R.id.btn_ok).performClick();
        // idleFor advances the looper clock by a second, so delayed posts run as well.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(ed.getString(R.string.enter_text_toast), ShadowToast.getTextOfLatestToast());
        assertTrue(stickers().isEmpty() && d.isShowing());

        et.setText("Hi");
        d.findViewById(R.id.btn_ok).performClick();
        idle();
        // No sticker right after OK and an idle, one after a further second of clock time, so the
        // sticker comes from a delayed post.
        assertTrue(stickers().isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, stickers().size());
        assertFalse(d.isShowing());

        click(R.id.icText);
        d = ShadowDialog.getLatestDialog();
        // A fresh dialog's cancel button closes it.
        d.findViewById(R.id.btn_cancel).performClick();
        assertFalse(d.isShowing());
    }

    @Test
    public void filtersNoneLomoPresetAndSeekBar() throws Exception {
        editor();
        click(R.id.image_effect);
        SeekBar bar = ed.findViewById(R.id.sb_value);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // Nineteen filter rows are laid out.
        assertEquals(19, ((RecyclerView) ed.findViewById(R.id.recyclerfilter)).getChildCount());
        Bitmap original = StyleResources.originalBitmap;

        // Row 1 is Lomo: a new bitmap is shown while originalBitmap keeps the flat photo colour
        // and a toast confirms.
        View lomoRow = row(R.id.recyclerfilter, 1);
        assertEquals("Lomo", ((TextView) lomoRow.findViewById(R.id.text_filter_2)).getText().toString());
        Bitmap lomo = shown(R.id.mainImag);
        assertNotSame(original, lomo);
        assertEquals(PHOTO, original.getPixel(45, 30));
        assertEquals(ed.getString(R.string.filter_image_set_toast), ShadowToast.getTextOfLatestToast());
        int c = lomo.getPixel(45, 30), corner = lomo.getPixel(0, 0);
        // The photo's red-minus-blue is 170-90=80, so a wider spread at the centre shows raised
        // contrast or saturation; a corner under half the centre's red shows the vignette.
        assertTrue("contrast and saturation up", Color.red(c) - Color.blue(c) > 170 - 90);
        assertTrue("dark vignette", Color.red(corner) < Color.red(c) / 2);
        // Calls the bar's listener directly as if a drag had ended; under Lomo the shown bitmap
        // must stay the same object.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertSame("the bar leaves Lomo alone", lomo, shown(R.id.mainImag));

        View none = row(R.id.recyclerfilter, 0);
        assertEquals("None", ((TextView) none.findViewById(R.id.text_filter_2)).getText().toString());
        // None shows originalBitmap itself, not a copy.
        assertSame(original, shown(R.id.mainImag));

        // Row 4 shows a copy equal to the original pixel for pixel, with the bar at 50; moving it
        // to 90 and ending the drag replaces the shown bitmap.
        row(R.id.recyclerfilter, 4);
        Bitmap preset = shown(R.id.mainImag);
        assertNotSame(original, preset);
        assertTrue(preset.sameAs(original));
        assertEquals(50, bar.getProgress());
        bar.setProgress(90);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertNotSame(preset, shown(R.id.mainImag));
    }

    @Test
    public void framesNoneClearsOthersOpenGrid() throws Exception {
        editor();
        click(R.id.layout_frame);
        // Three frame rows; row 2 opens a grid of 10, and cell 4 puts assetsfilter/3/4.png in
        // frame_image.
        assertEquals(3, ((RecyclerView) ed.findViewById(R.id.recyclerframe)).getChildCount());
        GridView grid = ed.findViewById(R.id.gridView);

        row(R.id.recyclerframe, 2);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(10, grid.getAdapter().getCount());
        cell(4);
        assertEquals(View.GONE, grid.getVisibility());
        assertTrue(shown(R.id.frame_image).sameAs(asset("assetsfilter/3/4.png")));

        // Row 0 leaves a transparent photo-sized bitmap in frame_image.
        row(R.id.recyclerframe, 0);
        assertClear(shown(R.id.frame_image));
    }

    @Test
    public void captionShowsDragsAndCancels() throws Exception {
        editor();
        click(R.id.layout_tag);
        EditText caption = ed.findViewById(R.id.tag_edit_text);
        View cancel = ed.findViewById(R.id.cancle_tag);
        assertEquals(View.VISIBLE, caption.getVisibility());
        assertTrue(caption.getHeight() > 0);
        caption.setText("hello");
        float y0 = caption.getY();
        // A drag from y=20 to y=80 moves the caption down by 60; cancel hides during the drag and
        // reappears on release.
        touch(MotionEvent.ACTION_DOWN, 50, 20);
        touch(MotionEvent.ACTION_MOVE, 50, 80);
        assertEquals(y0 + 60, caption.getY(), 0.01f);
        assertEquals(View.GONE, cancel.getVisibility());
        touch(MotionEvent.ACTION_UP, 50, 80);
        assertEquals(View.VISIBLE, cancel.getVisibility());

        for (int tap = 0; tap < 2; tap++) { // the first tap focuses the caption, a later one clicks it
            // Aims 5 px below the caption's current top, recomputed on every pass.
            touch(MotionEvent.ACTION_DOWN, 160, caption.getY() + 5);
            touch(MotionEvent.ACTION_UP, 160, caption.getY() + 5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertEquals("the caption's click ends tag mode", false, field(ed, "tagMode"));
        assertEquals(View.VISIBLE, cancel.getVisibility());
        // Cancel empties the caption and hides it.
        cancel.performClick();
        assertEquals("", caption.getText().toString());
        assertEquals(View.GONE, caption.getVisibility());
    }

    @Test
    public void saveShowsCoverThenWritesPngAndOpensSavedScreen() throws Exception {
        editor();
        // Style, sticker, filter panel and caption are all set, so the save passes through every
        // layer.
        row(R.id.recyclerStyles, 1);
        click(R.id.icEmoji);
        row(R.id.recyclerSticker, 0);
        cell(0);
        click(R.id.image_effect);
        click(R.id.layout_tag);
        int frameHeight = ed.findViewById(R.id.mainFrame).getHeight();
        // Each layer must be as tall as mainFrame, so the layers lie over one another.
        for (int id : new int[]{R.id.mainImag, R.id.styleImag, R.id.frame_image, R.id.sticker_view})
            assertEquals("the layers cover one another", frameHeight, ed.findViewById(id).getHeight());
        ((EditText) ed.findViewById(R.id.tag_edit_text)).setText("caption");
        View sv = Candy_EditorActivity.stickerView;
        assertNotNull(field(sv, "selected"));

        // Preview first shows an InterstitialFragment and starts nothing; the idle then removes
        // it, hides the sticker controls and starts the saved screen.
        ed.findViewById(R.id.icPreview).performClick();
        ed.getSupportFragmentManager().executePendingTransactions();
        assertTrue(ed.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof InterstitialFragment);
        assertNull(shadowOf(ed).getNextStartedActivity());
        idle();
        assertNull(ed.getSupportFragmentManager().findFragmentById(android.R.id.content));
        assertNull("controls hidden", field(sv, "selected"));

        Intent saved = shadowOf(ed).getNextStartedActivity();
        assertEquals(Candy_SavedActivity.class.getName(), saved.getComponent().getClassName());
        File file = new File(saved.getStringExtra("path"));
        // Saved under Pixel in external storage, named with 8 digits, an underscore, 6 digits and
        // .png.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Pixel"), file.getParentFile());
        assertTrue(file.getName().matches("\\d{8}_\\d{6}\\.png"));
        Bitmap png = BitmapFactory.decodeFile(file.getPath());
        // The PNG is as tall as mainFrame; an opaque pixel a quarter down shows the photo beneath,
        // and green above 200 there and in the bottom row, where the photo's green is 110, shows
        // the style over the whole picture.
        assertEquals(frameHeight, png.getHeight());
        int upper = png.getPixel(5, png.getHeight() / 4), bottom = png.getPixel(5, png.getHeight() - 1);
        assertEquals("the photo under the style", 255, Color.alpha(upper));
        assertTrue("the style over the whole picture", Color.green(upper) > 200 && Color.green(bottom) > 200);
    }

    @Test
    public void saveThatCannotWriteSaysSoAndStays() throws Exception {
        editor();
        // A file stands where the Pixel folder should be, so nothing can be written under it.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Pixel").createNewFile());
        // After the click and an idle, a save_failed toast shows and no activity is started.
        ed.findViewById(R.id.icPreview).performClick();
        idle();
        assertEquals(ed.getString(R.string.save_failed), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(ed).getNextStartedActivity());
    }

    @Test
    public void backFinishesOverCrazyFragmentElseSuperPopsCover() throws Exception {
        editor();
        // A crazy row adds one entry to the platform fragment back stack; icBack then finishes the
        // editor.
        click(R.id.layout_crazy);
        row(R.id.recyclercrazy, 1);
        ed.getFragmentManager().executePendingTransactions();
        assertEquals(1, ed.getFragmentManager().getBackStackEntryCount());
        click(R.id.icBack);
        assertTrue(ed.isFinishing());

        // A second editor from scratch: with the cover fragment shown, onBackPressed pops it and
        // the editor stays open.
        editor();
        ed.findViewById(R.id.icPreview).performClick();
        ed.getSupportFragmentManager().executePendingTransactions();
        ed.onBackPressed();
        assertFalse(ed.isFinishing());
        assertEquals(0, ed.getSupportFragmentManager().getBackStackEntryCount());
        idle();
    }
}
