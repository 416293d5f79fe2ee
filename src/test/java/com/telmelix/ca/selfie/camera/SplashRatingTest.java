/*
 * Robolectric tests of the launcher splash screen and the smiley rating screen. The splash test
 * starts the activity named by the manifest's launch intent and expects setup to fail with an
 * UnsatisfiedLinkError thrown from CandyMyNDK. It then checks that nothing is started even after
 * the wait. The rating tests open the rating screen through the main screen's rate button, tap
 * smileys by child index, and compare the messages logged under the tag Smiley_Rating.
 */
package com.telmelix.ca.selfie.camera;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.telmelix.ca.selfie.camera.Candy_activities.Candy_MainActivity;
import com.telmelix.ca.selfie.camera.Candy_activities.Candy_SplashActivity;
import com.telmelix.ca.selfie.camera.Candy_activities.Candy_Smiley_Rating;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The splash stops at its package check; the rating screen logs the smileys and ratings. */
@RunWith(RobolectricTestRunner.class)
public class SplashRatingTest {

    @Before
    public void clearLogs() {
        // Clearing first means ratingLogs sees only the entries of the current test.
        ShadowLog.clear();
    }

    @Test
    public void splashStopsAtPackageCheckWithoutNativeLibrary() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launch intent must name the splash, showing that the manifest makes it the launcher
        // activity.
        assertEquals(Candy_SplashActivity.class.getName(), launch.getComponent().getClassName());
        try {
            Robolectric.buildActivity(Candy_SplashActivity.class, launch).setup();
            fail("the package check passed without the native package list");
        } catch (Throwable t) {
            // Walks the cause chain because the link error may arrive wrapped. The walk stops at
            // the first UnsatisfiedLinkError or at the end of the chain.
            Throwable cause = t;
            while (!(cause instanceof UnsatisfiedLinkError) && cause.getCause() != null) cause = cause.getCause();
            assertTrue("cause: " + t, cause instanceof UnsatisfiedLinkError);
            // The failing stack must pass through CandyMyNDK, tying the error to that class rather
            // than to any other native call.
            assertTrue(stackNames(cause).contains(CandyMyNDK.class.getName()));
        }
        // The 3 s timer never starts, so nothing follows the splash.
        Thread.sleep(3300);
        // After sleeping past 3 s, idling runs anything posted, and still no activity has been
        // started.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void tappingSmileysLogsNamesAndRatings() {
        ViewGroup rating = openRating();
        // Child i rates i + 1. Child 1 logs "Bad", then "Rated as: 2 - false", where false means a
        // newly chosen smiley.
        rating.getChildAt(1).performClick();
        rating.getChildAt(4).performClick();
        assertEquals(List.of("Bad", "Rated as: 2 - false", "Great", "Rated as: 5 - false"), ratingLogs());
    }

    @Test
    public void tappingOneSmileyTwiceReportsReselected() {
        ViewGroup rating = openRating();
        rating.getChildAt(0).performClick();
        rating.getChildAt(0).performClick();
        // A second tap on the same smiley logs true as the reselected flag.
        assertEquals(List.of("Terrible", "Rated as: 1 - false", "Terrible", "Rated as: 1 - true"), ratingLogs());
    }

    // The rating screen as the main screen's rating button starts it.
    private ViewGroup openRating() {
        Candy_MainActivity main = Robolectric.buildActivity(Candy_MainActivity.class).setup().get();
        main.findViewById(R.id.btnRate).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(Candy_Smiley_Rating.class.getName(), started.getComponent().getClassName());
        Candy_Smiley_Rating screen = Robolectric.buildActivity(Candy_Smiley_Rating.class, started).setup().get();
        ViewGroup rating = screen.findViewById(R.id.ratingView);
        assertEquals(5, rating.getChildCount());
        return rating;
    }

    private static List<String> ratingLogs() {
        List<String> messages = new ArrayList<>();
        // Messages keep their logged order, so the list comparisons check the order too.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Smiley_Rating")) messages.add(item.msg);
        return messages;
    }

    /**
     * Joins the class name of every frame with spaces, for a contains check.
     */
    private static String stackNames(Throwable t) {
        StringBuilder names = new StringBuilder();
        for (StackTraceElement e : t.getStackTrace()) names.append(e.getClassName()).append(' ');
        return names.toString();
    }
}
