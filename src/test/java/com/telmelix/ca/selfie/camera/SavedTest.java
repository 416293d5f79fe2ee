/*
 * Robolectric tests of the saved-image screen, reached the way a user reaches it. Before each
 * test, the setup drives the main screen's gallery pick and the editor's save, then keeps the
 * intent that the save started. Each test builds a fresh saved activity from that intent. Share
 * tests click a button, expect an ad fragment to cover the content until the main looper idles,
 * then read the started intent or the latest toast. Trending-grid tests feed a JSON file through
 * the system property "firebase.database.file". Back tests reset the static backPressCount field
 * by reflection, because its value outlives each activity.
 */
package com.telmelix.ca.selfie.camera;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmelix.ca.selfie.camera.Candy_activities.Candy_EditorActivity;
import com.telmelix.ca.selfie.camera.Candy_activities.Candy_MainActivity;
import com.telmelix.ca.selfie.camera.Candy_activities.Candy_SavedActivity;
import com.telmelix.ca.selfie.camera.fragment.InterstitialFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The saved screen: the image, the four shares, the Trending grid and Back. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SavedTest {
    /**
     * Intent the editor started after saving; every openSaved call builds a new saved activity
     * from it, so all activities in a test show the same saved file.
     */
    private Intent savedIntent;
    /**
     * The "path" extra of that intent; share intents must stream this file as a file Uri.
     */
    private String path;

    // Main -> Gallery -> editor -> icPreview (save): the intent the editor's save starts.
    @Before
    public void saveFromTheEditor() throws Exception {
        // backPressCount is static. A press counted in an earlier test would make the first back
        // here finish the screen instead of showing the exit dialog, so it is zeroed before each
        // test.
        Field count = Candy_SavedActivity.class.getDeclaredField("backPressCount");
        count.setAccessible(true);
        count.setLong(null, 0);
        // Cleared before any screen opens, so a JSON path set by an earlier test cannot feed the
        // trending grid.
        System.clearProperty("firebase.database.file");
        // An 8x8 solid red PNG in the cache directory acts as the photo picked from the gallery.
        File photo = png("photo.png", Color.RED);
        Candy_MainActivity main = Robolectric.buildActivity(Candy_MainActivity.class).setup().get();
        main.findViewById(R.id.btnGallery).performClick();
        // The gallery button starts an activity for result; answering it with RESULT_OK and the
        // photo's file Uri plays the part of a gallery app.
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The editor is built from the intent the main screen started once it received the pick
        // result.
        Candy_EditorActivity editor = Robolectric.buildActivity(Candy_EditorActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        editor.findViewById(R.id.icPreview).performClick();
        // Runs the work the save posted to the main looper before the started intent is read.
        idle();
        savedIntent = shadowOf(editor).getNextStartedActivity();
        path = savedIntent.getStringExtra("path");
        while (shadowOf(editor).getNextStartedActivity() != null) {
            // drop the gallery pick still on record
        }
    }

    @After
    public void clearProperty() {
        // Cleared again afterwards so the path cannot reach other test classes running in the same
        // JVM.
        System.clearProperty("firebase.database.file");
    }

    /**
     * Writes an 8x8 bitmap filled with one colour to the app cache as PNG, replacing any file of
     * that name. PNG is lossless, so the quality argument 100 has no effect.
     */
    private static File png(String name, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    /**
     * Runs the tasks queued on the main looper, which is where posted work and callbacks are
     * delivered in these tests.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Candy_SavedActivity openSaved() {
        return Robolectric.buildActivity(Candy_SavedActivity.class, savedIntent).setup().get();
    }

    // Clicks a share button: the ad cover shows, the ad fails, the cover closes; returns the started intent.
    private Intent share(Candy_SavedActivity saved, int button) {
        saved.findViewById(button).performClick();
        FragmentManager fm = saved.getSupportFragmentManager();
        // Applies the committed fragment transaction now, so the lookup on android.R.id.content
        // can see the ad cover.
        fm.executePendingTransactions();
        assertTrue(fm.findFragmentById(android.R.id.content) instanceof InterstitialFragment);
        // Idling lets the ad's failure close the cover. The intent is read only after the cover is
        // gone; null means nothing was started, as when the share shows a toast instead.
        idle();
        assertNull(fm.findFragmentById(android.R.id.content));
        return shadowOf(saved).getNextStartedActivity();
    }

    private static void install(String pkg) {
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/*").setPackage(pkg);
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg == null ? "some.app" : pkg;
        info.activityInfo.name = "Share";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(send, info);
    }

    /**
     * A share must be a plain ACTION_SEND, so an intent wrapped in a chooser would fail here. It
     * must also be limited to exactly pkg (null means unrestricted) and stream the saved file.
     */
    private void assertSend(Intent intent, String pkg) {
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertEquals("image/*", intent.getType());
        assertEquals(pkg, intent.getPackage());
        assertEquals(Uri.fromFile(new File(path)), intent.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void showsTheSavedImage() {
        ImageView image = openSaved().findViewById(R.id.imgSaved);
        Bitmap file = BitmapFactory.decodeFile(path);
        assertNotNull(image.getDrawable());
        // Matching the decoded file's width and height shows the view holds the saved image at its
        // stored size, not just any drawable.
        assertEquals(file.getWidth(), image.getDrawable().getIntrinsicWidth());
        assertEquals(file.getHeight(), image.getDrawable().getIntrinsicHeight());
    }

    @Test
    public void facebookInstagramWhatsAppShareToTheirAppOrToastWhenMissing() {
        // With activity checking on, startActivity throws when no registered activity resolves the
        // intent. Before install, each share therefore has no target and the screen must toast
        // instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Candy_SavedActivity saved = openSaved();
        int[] buttons = {R.id.btnFb, R.id.btnInsta, R.id.btnWatsap};
        String[] packages = {"com.facebook.katana", "com.instagram.android", "com.whatsapp"};
        int[] toasts = {R.string.fb_app_not_found, R.string.insta_app_not_found, R.string.wtsapp_app_not_found};
        for (int i = 0; i < 3; i++) {
            // Toasts from earlier buttons stay counted, so each round measures from its own
            // baseline. For example, in round 0 the count goes 0, then 1 after the Facebook toast,
            // and stays 1 after the successful share.
            int shown = ShadowToast.shownToastCount();
            assertNull(share(saved, buttons[i]));
            assertEquals(shown + 1, ShadowToast.shownToastCount());
            assertEquals(saved.getString(toasts[i]), ShadowToast.getTextOfLatestToast());

            // Once its app is installed, the same button must start the send without another
            // toast.
            install(packages[i]);
            assertSend(share(saved, buttons[i]), packages[i]);
            assertEquals(shown + 1, ShadowToast.shownToastCount());
        }
    }

    @Test
    public void moreSharesToAnyAppOrToastsWhenNoneTakesImages() {
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Candy_SavedActivity saved = openSaved();
        // With no app taking images, More starts nothing and shows exactly one toast; its text is
        // not checked.
        assertNull(share(saved, R.id.btnMore));
        assertEquals(1, ShadowToast.shownToastCount());

        // A handler with no package lets the unrestricted send resolve.
        install(null);
        assertSend(share(saved, R.id.btnMore), null);
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void trendingGridShowsEachItemInThreeColumnsAndATapOpensItsUrl() throws Exception {
        StringBuilder json = new StringBuilder("{\"Trending\":{");
        for (int i = 0; i < 4; i++) {
            File logo = png("logo" + i + ".png", Color.BLUE);
            json.append(i == 0 ? "" : ",").append("\"k").append(i).append("\":{\"id\":").append(i)
                    .append(",\"logo\":\"").append(logo.getPath()).append("\",\"name\":\"App").append(i)
                    .append("\",\"url\":\"https://example.com/app").append(i).append("\"}");
        }
        System.setProperty("firebase.database.file", write("trending.json", json.append("}}").toString()));
        Candy_SavedActivity saved = openSaved();
        // Idling lets the database load deliver its items to the grid.
        idle();
        RecyclerView grid = saved.findViewById(R.id.rv_data);
        // Four items give four child views. Names are compared as a set because the order of the
        // keys is not asserted.
        assertEquals(4, grid.getChildCount());
        HashSet<String> names = new HashSet<>();
        for (int i = 0; i < 4; i++)
            names.add(((TextView) grid.getChildAt(i).findViewById(R.id.trendingName)).getText().toString());
        assertEquals(new HashSet<>(Arrays.asList("App0", "App1", "App2", "App3")), names);
        // Three cells in the first row, the fourth starts the next.
        assertEquals(grid.getChildAt(0).getTop(), grid.getChildAt(2).getTop());
        // Cells 0 to 2 share a top and step right, and cell 3 wraps below, back at the left edge:
        // three columns.
        assertTrue(grid.getChildAt(0).getLeft() < grid.getChildAt(1).getLeft());
        assertTrue(grid.getChildAt(1).getLeft() < grid.getChildAt(2).getLeft());
        assertTrue(grid.getChildAt(3).getTop() > grid.getChildAt(0).getTop());
        assertEquals(grid.getChildAt(0).getLeft(), grid.getChildAt(3).getLeft());
        ImageView logo = grid.getChildAt(3).findViewById(R.id.trendingLogo);
        // The logo loads on another thread, so the test polls up to 100 times, 50 ms apart (about
        // 5 s). It idles between polls so a result posted back to the main thread gets applied.
        for (int i = 0; i < 100 && logo.getDrawable() == null; i++) {
            Thread.sleep(50);
            idle();
        }
        assertNotNull(logo.getDrawable());

        View cell = grid.getChildAt(1);
        String name = ((TextView) cell.findViewById(R.id.trendingName)).getText().toString();
        cell.performClick();
        Intent view = shadowOf(saved).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://example.com/app" + name.substring(3)), view.getData());
    }

    @Test
    public void trendingGridStaysEmptyForAnItemMissingAChildOrNoFile() throws Exception {
        // Item b lacks url. The whole grid must stay empty, not merely drop b.
        System.setProperty("firebase.database.file", write("broken.json", "{\"Trending\":{"
                + "\"a\":{\"id\":1,\"logo\":\"x\",\"name\":\"A\",\"url\":\"https://a\"},"
                + "\"b\":{\"id\":2,\"logo\":\"y\",\"name\":\"B\"}}}"));
        RecyclerView grid = openSaved().findViewById(R.id.rv_data);
        idle();
        assertEquals(0, grid.getChildCount());

        // A JSON path that does not exist must also leave the grid empty rather than fail.
        System.setProperty("firebase.database.file", new File(path + ".missing").getPath());
        grid = openSaved().findViewById(R.id.rv_data);
        idle();
        assertEquals(0, grid.getChildCount());
    }

    /**
     * Writes text as UTF-8 into a cache file of that name, replacing it, and returns the path for
     * the system property.
     */
    private static String write(String name, String text) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        out.write(text.getBytes("UTF-8"));
        out.close();
        return file.getPath();
    }

    @Test
    public void firstBackShowsTheExitDialogAndLaterBackCloses() throws Exception {
        Candy_SavedActivity saved = openSaved();
        // First back: the exit dialog appears. No hides it and leaves the screen open.
        saved.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ExitDialog);
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btnNo).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(saved.isFinishing());
        // Once a back has been counted, the next back finishes directly and shows no second
        // dialog.
        saved.onBackPressed();
        assertTrue(saved.isFinishing());
        assertSame(dialog, ShadowDialog.getLatestDialog());

        // Yes on the dialog finishes the app's task.
        Field count = Candy_SavedActivity.class.getDeclaredField("backPressCount");
        // The presses above raised the static count, so without this reset the new screen would
        // finish on its first back and never show the dialog.
        count.setAccessible(true);
        count.setLong(null, 0);
        saved = openSaved();
        saved.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        assertTrue(saved.isFinishing());
    }

    @Test
    public void icBackClosesWithoutTheDialog() {
        Candy_SavedActivity saved = openSaved();
        saved.findViewById(R.id.icBack).performClick();
        assertTrue(saved.isFinishing());
        // No dialog was shown anywhere in this test, so the latest dialog is null.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
