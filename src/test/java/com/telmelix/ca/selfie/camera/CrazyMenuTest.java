/*
 * Robolectric tests with native graphics that drive the app's real screens. Before each test, a
 * 60x40 PNG is written to the cache, picked through the main screen's gallery button with a faked
 * result, and the editor is started from the intent the main screen launched. openMenu clicks one
 * row of the menu strip, drains the main looper, commits pending fragment transactions and returns
 * whatever fragment sits in mainFrame. The helpers read the bitmap an ImageView shows, compare
 * colours with a tolerance, draw the whole window, and inject touches in window coordinates.
 */
package com.telmelix.ca.selfie.camera;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.telmelix.ca.selfie.camera.Candy_activities.Candy_EditorActivity;
import com.telmelix.ca.selfie.camera.Candy_activities.Candy_MainActivity;
import com.telmelix.ca.selfie.camera.Candy_fragment.BitmapHolderDrawable;
import com.telmelix.ca.selfie.camera.Candy_fragment.Candy_MaskScrollImageViewTouch;
import com.telmelix.ca.selfie.camera.Candy_fragment.FrameStyleFragment;
import com.telmelix.ca.selfie.camera.Candy_fragment.collage.Collage4Fragment;
import com.telmelix.ca.selfie.camera.Candy_fragment.collage.Collage5Fragment;
import com.telmelix.ca.selfie.camera.Candy_fragment.collage.Collage6Fragment;
import com.telmelix.ca.selfie.camera.Candy_fragment.collage.Collage7Fragment;
import com.telmelix.ca.selfie.camera.Candy_fragment.collage.Collage8Fragment;
import com.telmelix.ca.selfie.camera.Candy_fragment.editor.ContrastFragment;
import com.telmelix.ca.selfie.camera.Candy_fragment.editor.SketchFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The editor's crazy menu and the collage, sketch and contrast fragments it opens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CrazyMenuTest {
    /**
     * The two colours differ on every channel, so a swapped or shifted half fails the pixel
     * checks.
     */
    private static final int RED = Color.rgb(200, 100, 50);
    private static final int BLUE = Color.rgb(20, 60, 220);
    /**
     * A new editor is built before every test.
     */
    private Candy_EditorActivity editor;

    // Main screen -> Gallery -> the picked photo (left half RED, right half BLUE) -> the editor main started.
    @Before
    public void openEditor() throws Exception {
        // 60x40 with the split at x = 30, so x = 10 lies in the red half and x = 50 in the blue
        // half.
        Bitmap photo = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        photo.eraseColor(BLUE);
        for (int x = 0; x < 30; x++)
            for (int y = 0; y < 40; y++) photo.setPixel(x, y, RED);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        FileOutputStream out = new FileOutputStream(file);
        // PNG is lossless and ignores the quality value, so the decoded pixels equal RED and BLUE
        // exactly.
        photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        Candy_MainActivity main = Robolectric.buildActivity(Candy_MainActivity.class).setup().get();
        main.findViewById(R.id.btnGallery).performClick();
        // The ACTION_PICK intent; receiveResult matches it to its request code, so
        // onActivityResult sees PICK_IMAGE and RESULT_OK with the file Uri as data.
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // The intent carries the "image" path extra that the main screen added.
        editor = Robolectric.buildActivity(Candy_EditorActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        editor.findViewById(R.id.layout_crazy).performClick();
    }

    /**
     * Returns null when nothing occupies mainFrame.
     */
    private Fragment openMenu(int position) {
        RecyclerView menu = editor.findViewById(R.id.recyclercrazy);
        // Child index equals menu position only while the strip is unscrolled and its first rows
        // are laid out.
        menu.getChildAt(position).findViewById(R.id.img_frame_1).performClick();
        // Running the looper first lets the click's posted work queue its transaction, which
        // executePendingTransactions then commits so findFragmentById sees the new fragment.
        shadowOf(Looper.getMainLooper()).idle();
        editor.getFragmentManager().executePendingTransactions();
        return editor.getFragmentManager().findFragmentById(R.id.mainFrame);
    }

    private static Bitmap shown(View view) {
        Object d = ((ImageView) view).getDrawable();
        // Zoomable views wrap their bitmap in BitmapHolderDrawable and plain image views hold a
        // BitmapDrawable; any other drawable fails the cast.
        return d instanceof BitmapHolderDrawable ? ((BitmapHolderDrawable) d).getBitmap() : ((BitmapDrawable) d).getBitmap();
    }

    private static void assertPhoto(Bitmap bitmap) {
        // Width 60 shows the photo was not cropped, and the two pixels show the halves kept their
        // colours and sides.
        assertEquals(60, bitmap.getWidth());
        assertEquals(RED, bitmap.getPixel(10, 20));
        assertEquals(BLUE, bitmap.getPixel(50, 20));
    }

    // Rendered pixels: each channel within 2 of the expected (Skia's pipelines may round differently per CPU).
    private static void assertNear(int expected, int actual) {
        // Shifts 0, 8, 16 and 24 compare blue, green, red and alpha in turn, and a failure message
        // shows the actual colour in hex.
        for (int shift = 0; shift <= 24; shift += 8)
            assertEquals(Integer.toHexString(actual), (expected >> shift) & 0xff, (actual >> shift) & 0xff, 2);
    }

    private void drawWindow() {
        View decor = editor.getWindow().getDecorView();
        // Draws the full view tree into an off-screen bitmap, so work that runs while drawing
        // happens as on a real frame.
        decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    // A touch at (x, y) of `view` (x, y pairs, one per pointer), sent through the editor's window.
    private void touch(View view, int action, float... xy) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // i % 2 alternates x and y, so each pair gets the view's window offset: a view at (0, 200)
        // turns (10, 10) into (10, 210).
        for (int i = 0; i < xy.length; i++) xy[i] += at[i % 2];
        editor.dispatchTouchEvent(event(action, xy));
        // Runs main-looper tasks that are already due after each event.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static MotionEvent event(int action, float... xy) {
        // One pointer per x, y pair, with pointer ids 0 to n - 1.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, with no meta state, buttons, device, edge flags,
        // source or flags.
        return MotionEvent.obtain(now, now, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void eachMenuPositionOpensItsFragmentWithThePhoto() {
        // Position 0 shows no fragment and adds nothing to the back stack.
        assertNull(openMenu(0));
        assertEquals(0, editor.getFragmentManager().getBackStackEntryCount());
        // Indexed by menu position; index 0 stays null because position 0 opens no fragment.
        Class<?>[] expected = {null, FrameStyleFragment.class, SketchFragment.class, Collage5Fragment.class,
                Collage4Fragment.class, ContrastFragment.class, Collage6Fragment.class, Collage7Fragment.class,
                Collage8Fragment.class};
        // Layouts with fewer slots return null for the absent ids, and the loop skips those.
        int[] slots = {R.id.iv_Image1, R.id.iv_Image2, R.id.iv_Image3, R.id.iv_Image4, R.id.iv_Image5, R.id.iv_Image6};
        for (int position = 1; position <= 8; position++) {
            Fragment fragment = openMenu(position);
            // assertSame on the Class demands the exact class, not a subclass.
            assertSame("position " + position, expected[position], fragment.getClass());
            // The menu keeps one tool fragment at a time, inside mainFrame.
            assertEquals(1, editor.getFragmentManager().getBackStackEntryCount());
            assertSame(editor.findViewById(R.id.mainFrame), fragment.getView().getParent());
            View root = fragment.getView();
            // Positions 2 and 5 show one image each; every other position has a touch view plus at
            // least five slots, each showing the photo.
            if (position == 2) {
                assertPhoto(shown(root.findViewById(R.id.sketchImage)));
            } else if (position == 5) {
                assertPhoto(shown(root.findViewById(R.id.contrastImage)));
            } else {
                assertPhoto(shown(root.findViewById(R.id.mainTouchView)));
                int found = 0;
                for (int id : slots) {
                    if (root.findViewById(id) != null) {
                        assertPhoto(shown(root.findViewById(id)));
                        found++;
                    }
                }
                assertTrue("position " + position + " has " + found + " slots", found >= 5);
            }
        }
    }

    // The four fragments that hand the first slot's touches to the touch view (1, 6, 7, 8).
    @Test
    public void dragAndPinchOnTheFirstSlotMoveAndZoomTheTouchViewAndRefillTheSlots() {
        // Positions 1, 6, 7 and 8 are FrameStyleFragment, Collage6Fragment, Collage7Fragment and
        // Collage8Fragment.
        for (int position : new int[] {1, 6, 7, 8}) {
            View root = openMenu(position).getView();
            Candy_MaskScrollImageViewTouch touch = root.findViewById(R.id.mainTouchView);
            View first = root.findViewById(R.id.iv_Image1);
            // A draw before the touches fills the slots, giving a first bitmap to compare with
            // later.
            drawWindow();
            Bitmap before = shown(first);
            float[] start = new float[9];
            touch.getImageViewMatrix().getValues(start);

            touch(first, MotionEvent.ACTION_DOWN, 10, 10);
            // A drag from (10, 10) to (30, 25) moves the touch view's matrix by (20, 15) and
            // leaves the scale at 1.
            touch(first, MotionEvent.ACTION_MOVE, 30, 25);
            float[] moved = new float[9];
            touch.getImageViewMatrix().getValues(moved);
            assertEquals("position " + position, start[Matrix.MTRANS_X] + 20, moved[Matrix.MTRANS_X], 0.01f);
            assertEquals(start[Matrix.MTRANS_Y] + 15, moved[Matrix.MTRANS_Y], 0.01f);
            assertEquals(1.0f, touch.getScale(), 0.001f);

            int shift = MotionEvent.ACTION_POINTER_INDEX_SHIFT;
            // The pointer index 1 goes in the bits above ACTION_POINTER_INDEX_SHIFT; the two
            // fingers start 40 px apart.
            touch(first, MotionEvent.ACTION_POINTER_DOWN | (1 << shift), 30, 25, 70, 25);
            touch(first, MotionEvent.ACTION_MOVE, 30, 25, 80, 25);
            // The span grows from 40 to 50 to 60, so the scale must rise above 1.1 but never past
            // the maximum zoom.
            touch(first, MotionEvent.ACTION_MOVE, 25, 25, 85, 25);
            float scale = touch.getScale();
            assertTrue("position " + position + " scale " + scale, scale > 1.1f && scale <= touch.getMaxZoom());

            // One finger lifts; the other drags on, re-anchored by its first move.
            touch(first, MotionEvent.ACTION_POINTER_UP | (1 << shift), 25, 25, 85, 25);
            // Snapshot after the second finger lifts, used as the base for the drag that follows.
            touch.getImageViewMatrix().getValues(moved);
            touch(first, MotionEvent.ACTION_MOVE, 25, 25);
            touch(first, MotionEvent.ACTION_MOVE, 35, 30);
            float[] dragged = new float[9];
            touch.getImageViewMatrix().getValues(dragged);
            // Only the move from (25, 25) to (35, 30) counts, so the translation grows by exactly
            // (10, 5).
            assertEquals("position " + position, moved[Matrix.MTRANS_X] + 10, dragged[Matrix.MTRANS_X], 0.01f);
            assertEquals(moved[Matrix.MTRANS_Y] + 5, dragged[Matrix.MTRANS_Y], 0.01f);
            touch(first, MotionEvent.ACTION_UP, 35, 30);

            // The next draw renders the moved, zoomed photo and hands it to every slot.
            drawWindow();
            Bitmap after = shown(first);
            assertNotSame(before, after);
            // The slot bitmap is rendered at the touch view's width.
            assertEquals(touch.getWidth(), after.getWidth());
            Matrix matrix = touch.getImageViewMatrix();
            // Photo points in the red half (15, 20) and blue half (40, 20) are mapped through the
            // current matrix, checking that the rendered bitmap shows the photo moved and zoomed
            // as that matrix says.
            float[] red = {15, 20};
            float[] blue = {40, 20};
            matrix.mapPoints(red);
            matrix.mapPoints(blue);
            assertNear(RED, after.getPixel((int) red[0], (int) red[1]));
            assertNear(BLUE, after.getPixel((int) blue[0], (int) blue[1]));
            // Slots 2 to 5 must hold the very same bitmap object as slot 1.
            for (int id : new int[] {R.id.iv_Image2, R.id.iv_Image3, R.id.iv_Image4, R.id.iv_Image5})
                assertSame(after, shown(root.findViewById(id)));
        }
    }

    // Slots without a handler pass a held touch to the touch view beneath, which gives its long click.
    @Test
    public void heldTouchOnAnotherSlotGivesTheTouchViewsLongClick() throws Exception {
        // Position 1 is FrameStyleFragment.
        View root = openMenu(1).getView();
        // An array so the lambda can write to it; -1 means the listener has not fired yet.
        final int[] clicked = {-1};
        ((Candy_MaskScrollImageViewTouch) root.findViewById(R.id.mainTouchView)).setCustomeLongClickListener(i -> clicked[0] = i);
        View second = root.findViewById(R.id.iv_Image2);
        touch(second, MotionEvent.ACTION_DOWN, 10, 10);
        // Polls at most 200 times, sleeping 10 ms and running due main-looper tasks on each pass,
        // and stops as soon as the listener has fired.
        for (int wait = 0; wait < 200 && clicked[0] < 0; wait++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        touch(second, MotionEvent.ACTION_UP, 10, 10);
        // The listener must have fired and been passed 0 instead of leaving the -1 start value.
        assertEquals(0, clicked[0]);
    }

    @Test
    public void contrastBarChangesTheShownPixels() {
        View root = openMenu(5).getView();
        ImageView image = root.findViewById(R.id.contrastImage);
        SeekBar bar = root.findViewById(R.id.contrastBar);
        assertPhoto(shown(image));
        // setProgress calls onProgressChanged at once, so the shown bitmap is already replaced
        // when the next line reads it.
        bar.setProgress(200);
        // Contrast 2 around grey 128: 200,100,50 -> 255,72,0.
        assertNear(Color.rgb(255, 72, 0), shown(image).getPixel(10, 20));
        bar.setProgress(50);
        // Contrast 0.5 gives t = 64: 200, 100, 50 become 164, 114, 89.
        assertNear(Color.rgb(164, 114, 89), shown(image).getPixel(10, 20));
        // Each value starts from the photo, so going back to 100 shows the photo again.
        bar.setProgress(100);
        assertNear(RED, shown(image).getPixel(10, 20));
        assertNear(BLUE, shown(image).getPixel(50, 20));
    }
}
