/*
 * Tests the main screen's three buttons, the camera screen's filter strip, swipes and controls,
 * taking a picture, and the crop screen's Done, under Robolectric with native graphics. setUp
 * clears the three shared static bitmaps in StyleResources and builds a fresh main activity.
 * Camera tests reach the camera through openCamera, which follows the intent the camera button
 * started. shoot passes a picture path through the wysaid.picture system property, which
 * clearPicture removes after each test, and field reads private state up the class chain.
 */
package com.telmelix.ca.selfie.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.widget.*;

import com.telmelix.ca.selfie.camera.Candy_activities.*;

import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;

import java.io.FileOutputStream;
import java.lang.reflect.Field;

import Candy_utils.StyleResources;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's buttons, the camera's controls and the crop screen's Done. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainCameraCropTest {
    /**
     * Holds the PNGs picture() writes; JUnit deletes it after each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Candy_MainActivity main;

    @Before
    public void setUp() {
        // Cleared so assertions on these statics see only what this test sets.
        StyleResources.bitmap = StyleResources.originalBitmap = StyleResources.defaultBitmap = null;
        main = Robolectric.buildActivity(Candy_MainActivity.class).setup().get();
    }

    @After
    public void clearPicture() {
        // Removed so a path set by shoot cannot reach a later test's capture.
        System.clearProperty("wysaid.picture");
    }

    @Test
    public void mainButtonsStartTheirScreens() throws Exception {
        ShadowActivity shadow = shadowOf(main);
        main.findViewById(R.id.btnCamera).performClick();
        // Each start is taken off the queue at once, so the next check sees only the next start.
        assertEquals(Candy_CameraActivity.class.getName(), started(main));
        main.findViewById(R.id.btnRate).performClick();
        assertEquals(Candy_Smiley_Rating.class.getName(), started(main));

        main.findViewById(R.id.btnGallery).performClick();
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        // Emptied before the results, so the null check after the cancel proves the cancel started
        // nothing.
        shadow.clearNextStartedActivities();
        Intent picked = new Intent().setData(Uri.fromFile(picture(30, 20)));
        shadow.receiveResult(pick.intent, Activity.RESULT_CANCELED, picked);
        assertNull(shadow.getNextStartedActivity());
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, picked);
        // OK with a 30x20 picture starts the editor with an image path extra and loads one bitmap
        // object into bitmap, originalBitmap and defaultBitmap.
        Intent editor = shadow.getNextStartedActivity();
        assertEquals(Candy_EditorActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(30, BitmapFactory.decodeFile(editor.getStringExtra("image")).getWidth());
        assertEquals(20, StyleResources.bitmap.getHeight());
        assertSame(StyleResources.bitmap, StyleResources.originalBitmap);
        assertSame(StyleResources.bitmap, StyleResources.defaultBitmap);
    }

    @Test
    public void tappingStripCellsSnapsToTheirFilters() {
        Candy_CameraActivity camera = openCamera();
        RecyclerView strip = camera.findViewById(R.id.recyclerView);
        assertEquals(0, index(camera));
        // The centred cell's right neighbour step by step (the first cell scrolls off), then back left.
        for (int cell : new int[]{1, 2, 3, 4, 5, 4, 3, 2, 1, 0}) {
            tap(strip.getChildAt(cell).findViewById(R.id.imageButton));
            assertEquals(cell, index(camera));
        }
    }

    @Test
    public void swipesStepTheFilterWithinBounds() {
        Candy_CameraActivity camera = openCamera();
        View view = camera.findViewById(R.id.myGLSurfaceView);
        // A right swipe at filter 0 stays at 0; each left swipe goes up one until the last entry
        // of filterConfigs, where another stays put and a right swipe steps back one.
        swipe(view, -150);
        assertEquals(0, index(camera));
        int last = Candy_MainActivity.filterConfigs.length - 1;
        for (int i = 1; i <= last; i++) {
            swipe(view, 150);
            assertEquals(i, index(camera));
        }
        swipe(view, 150);
        assertEquals(last, index(camera));
        swipe(view, -150);
        assertEquals(last - 1, index(camera));
    }

    @Test
    public void cameraControlsReachTheCameraView() {
        Candy_CameraActivity camera = openCamera();
        View view = camera.findViewById(R.id.myGLSurfaceView);
        ((SeekBar) camera.findViewById(R.id.seekBar)).setProgress(40);
        // Progress 40 becomes an intensity of 0.4 on the camera view.
        assertEquals(0.4f, (float) field(view, "filterIntensity"), 1e-6f);

        ViewGroup root = (ViewGroup) view.getParent();
        // The last child of the view's parent is the custom filter button; clicks advance
        // customFilterIndex to 1, 2, then back to 0.
        Button custom = (Button) root.getChildAt(root.getChildCount() - 1);
        assertEquals("Custom filter", custom.getText().toString());
        for (int expected : new int[]{1, 2, 0}) {
            custom.performClick();
            idle();
            assertEquals(expected, field(camera, "customFilterIndex"));
        }

        assertEquals(false, field(view, "cameraForward"));
        camera.findViewById(R.id.switchCameraBtn).performClick();
        assertEquals(true, field(view, "cameraForward"));

        ShadowLog.clear();
        // A down at (160,235) gives a focus log line under libCGE_java with the point normalised
        // to 0.5, 0.5.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 160, 235, 0));
        assertTrue(ShadowLog.getLogsForTag("libCGE_java").stream()
                .anyMatch(l -> l.msg.equals("Focus OK, pos: 0.500000, 0.500000")));

        camera.findViewById(R.id.back).performClick();
        assertTrue(camera.isFinishing());
    }

    @Test
    public void takePictureSavesFileAndFreezesFilter() throws Exception {
        Candy_CameraActivity camera = openCamera();
        // A 160x80 capture gives a success toast, a capturedPath that decodes to width 160, a
        // media-scanner broadcast with its file URI, and a shutter that no longer takes clicks.
        shoot(camera, picture(160, 80).getPath());
        assertEquals("Take picture success!", ShadowToast.getTextOfLatestToast());
        String path = (String) field(camera, "capturedPath");
        assertEquals(160, BitmapFactory.decodeFile(path).getWidth());
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals("file://" + path, scan.getDataString());
        assertFalse(camera.findViewById(R.id.takePicBtn).isClickable());

        // After a capture neither a swipe nor a strip tap moves the filter off 0.
        swipe(camera.findViewById(R.id.myGLSurfaceView), 150);
        RecyclerView strip = camera.findViewById(R.id.recyclerView);
        tap(strip.getChildAt(1).findViewById(R.id.imageButton));
        assertEquals(0, index(camera));
    }

    @Test
    public void failedPictureLeavesSaveAskingForImage() {
        Candy_CameraActivity camera = openCamera();
        // Save before any capture only toasts; a capture with no picture toasts failure, leaves
        // capturedPath null and starts nothing.
        camera.findViewById(R.id.save).performClick();
        idle();
        assertEquals("Please Click Image First", ShadowToast.getTextOfLatestToast());
        shoot(camera, null);
        assertEquals("Take picture failed!", ShadowToast.getTextOfLatestToast());
        assertNull(field(camera, "capturedPath"));
        assertNull(shadowOf(camera).getNextStartedActivity());
    }

    @Test
    public void saveOpensCropWhoseDoneHandsCentredSquareToEditor() throws Exception {
        Candy_CameraActivity camera = openCamera();
        shoot(camera, picture(160, 80).getPath());
        // Save after a capture finishes the camera, puts the 160x80 photo in bitmap and starts the
        // crop screen.
        camera.findViewById(R.id.save).performClick();
        assertTrue(camera.isFinishing());
        Intent cropIntent = shadowOf(camera).getNextStartedActivity();
        assertEquals(Candy_CropActivity.class.getName(), cropIntent.getComponent().getClassName());
        Bitmap photo = StyleResources.bitmap;
        assertEquals(160, photo.getWidth());

        Candy_CropActivity crop = Robolectric.buildActivity(Candy_CropActivity.class, cropIntent).setup().get();
        assertSame(photo, ((BitmapDrawable) ((ImageView) crop.findViewById(R.id.cropImage)).getDrawable()).getBitmap());
        // Done keeps the centred 80x80 square, source columns 40 to 119; with quarters red 0-39,
        // green 40-79, blue 80-119 and red 120-159, square column 4 maps to 44 (green) and column
        // 75 to 115 (blue).
        crop.findViewById(R.id.btnDone).performClick();
        Bitmap square = StyleResources.bitmap;
        assertEquals(80, square.getWidth());
        assertEquals(80, square.getHeight());
        assertSame(square, StyleResources.originalBitmap);
        assertSame(square, StyleResources.defaultBitmap);
        // The picture is red at both ends, green then blue in its centre.
        assertTrue(Color.green(square.getPixel(4, 40)) > 200 && Color.red(square.getPixel(4, 40)) < 60);
        assertTrue(Color.blue(square.getPixel(75, 40)) > 200 && Color.red(square.getPixel(75, 40)) < 60);
        assertEquals(Candy_EditorActivity.class.getName(), started(crop));
    }

    // The camera as the main screen's camera button starts it, laid out.
    private Candy_CameraActivity openCamera() {
        main.findViewById(R.id.btnCamera).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Idled after setup so posted layout work has run before a test taps the strip.
        Candy_CameraActivity camera = Robolectric.buildActivity(Candy_CameraActivity.class, intent).setup().get();
        idle();
        return camera;
    }

    // Takes a picture; the camera stand-in hands back the given file (null: no picture).
    private static void shoot(Candy_CameraActivity camera, String picture) {
        // With null the property stays unset, as clearPicture left it, and the capture fails.
        if (picture != null) System.setProperty("wysaid.picture", picture);
        camera.findViewById(R.id.takePicBtn).performClick();
        idle();
    }

    // A PNG: red at both ends, green and blue quarters in the middle.
    private java.io.File picture(int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // x walks every pixel row by row; 4*(x%width)/width maps a column to quarter 0..3, e.g.
        // width 160, column 44: 176/160 = 1, green.
        for (int x = 0; x < width * height; x++)
            bitmap.setPixel(x % width, x / width, new int[]{Color.RED, Color.GREEN, Color.BLUE, Color.RED}[4 * (x % width) / width]);
        java.io.File file = tmp.newFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static void tap(View button) {
        // A lone ACTION_UP at (10,10) in the button's coordinates, with no down before it.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    // A fling across the view's middle, moves 10 ms apart; a positive dx swipes left.
    private static void swipe(View view, int dx) {
        // Runs from 160+dx/2 to 160-dx/2 at y=235: for dx 150, from 235 to 85 in four 37.5 px
        // moves at 10 to 40 ms, then up at 50 ms.
        float x = 160 + dx / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 235, 0));
        for (int step = 1; step <= 4; step++)
            view.dispatchTouchEvent(MotionEvent.obtain(0, 10 * step, MotionEvent.ACTION_MOVE, x - dx * step / 4f, 235, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x - dx, 235, 0));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int index(Candy_CameraActivity camera) {
        return (int) field(camera, "currentFilterIndex");
    }

    private static String started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    // A package-private or private field of the activity, or of the camera stand-in's view.
    private static Object field(Object owner, String name) {
        // Walks from the runtime class up through its superclasses, so inherited fields are found;
        // the first class declaring the name wins.
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(owner);
            } catch (ReflectiveOperationException e) { // look in the superclass
            }
        }
        // Reached only when no class in the chain declares the name.
        throw new AssertionError("no field " + name);
    }
}
