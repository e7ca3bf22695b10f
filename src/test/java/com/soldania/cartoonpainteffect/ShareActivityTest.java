/*
 * Robolectric tests of ShareActivity and the AppRater it holds. Every call to open starts a new
 * ShareActivity, and each start adds one point. The tests check saving into Pictures and sharing
 * through a chooser with a content URI. They also check that the prompt waits for five pictures
 * plus a share. A high rating leads to the store page and ends the prompt for good; a low rating
 * asks for feedback, and closing it starts the count over.
 */
package com.soldania.cartoonpainteffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.FileProvider;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RatingBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {
    File mPicture;

    @Before
    public void makePicture() throws Exception {
        // FileProvider keeps the folders of the first test's device
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        // where DrawActivity's ShareTask leaves it
        mPicture = TestHost.jpeg(new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "Art Photo/share.jpg"), 64, 48, 0xFF3F51B5);
    }

    /**
     * Each call counts as one more finished picture for the rater.
     */
    ShareActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class);
        // The absolute path already starts with a slash.
        intent.putExtra("intent_key_image_path", "file:///" + mPicture.getPath());
        return Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
    }

    static View rater(ShareActivity activity) {
        return activity.findViewById(R.id.app_rater);
    }

    /** Touches the rating bar where the given number of stars ends. */
    static void rate(ShareActivity activity, int stars) {
        // Lets layout run so the rating bar has a width.
        shadowOf(Looper.getMainLooper()).idle();
        RatingBar bar = activity.findViewById(R.id.rating_bar);
        // One pixel short of where star N ends; e.g. a 200 px bar with no padding and 2 stars
        // gives x = 79.
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * stars / 5f - 1;
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same spot, one pixel from the top.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 1, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, 1, 0));
    }

    @Test
    public void saveWritesIntoPicturesAndShareHandsThePictureToAChooser() throws Exception {
        ShareActivity activity = open();

        activity.findViewById(R.id.button_save).performClick();
        // The folder name is the app name, which the test expects to be Art Photo.
        File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Art Photo").listFiles();
        assertEquals(1, saved.length);
        assertEquals(64, BitmapFactory.decodeFile(saved[0].getPath()).getWidth());
        // The toast names the full path of the saved file.
        assertTrue(ShadowToast.getTextOfLatestToast().contains(saved[0].getPath()));

        activity.findViewById(R.id.button_share).performClick();
        // The ACTION_SEND intent travels inside the chooser as EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", send.getType());
        // Reading through the resolver shows the FileProvider URI leads back to the 64 by 48
        // picture.
        try (InputStream in = activity.getContentResolver().openInputStream((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM))) {
            assertEquals(48, BitmapFactory.decodeStream(in).getHeight());
        }
    }

    @Test
    public void promptWaitsForFivePicturesAndAShareThenHighRatingGoesToTheMarketForGood() throws Exception {
        // Four openings plus the one below make five points.
        for (int i = 0; i < 4; i++) {
            open();
        }
        ShareActivity activity = open();
        // Five pictures alone do not show the prompt; a share is still needed.
        assertEquals(View.GONE, rater(activity).getVisibility());
        activity.findViewById(R.id.button_share).performClick();
        assertEquals(View.VISIBLE, rater(activity).getVisibility());

        rate(activity, 5);
        // A high rating shows the rate button and hides the feedback part.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.button_rate).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.feedback).getVisibility());
        // the next picture shows the rate button again; here there is no store app
        ShareActivity again = open();
        // Makes starting an activity with no resolving handler fail, so the market link cannot
        // open here.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        again.findViewById(R.id.button_rate).performClick();
        assertEquals(View.GONE, rater(again).getVisibility());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        // Drops the earlier chooser so the next started activity is the one from the rate button.
        shadowOf(activity).clearNextStartedActivities();
        activity.findViewById(R.id.button_rate).performClick();
        // The store link carries the app's package name.
        assertEquals(Uri.parse("market://details?id=com.soldania.cartoonpainteffect"), shadowOf(activity).getNextStartedActivity().getData());
        assertEquals(View.GONE, rater(activity).getVisibility());

        // Five more pictures and a save still leave the prompt hidden after the store visit.
        for (int i = 0; i < 5; i++) {
            activity = open();
        }
        activity.findViewById(R.id.button_save).performClick();
        assertEquals(View.GONE, rater(activity).getVisibility());
    }

    @Test
    public void lowRatingAsksForFeedbackAndCloseStartsTheCountAgain() throws Exception {
        ShareActivity activity = null;
        for (int i = 0; i < 5; i++) {
            activity = open();
        }
        // A save sets the share flag just as a share does.
        activity.findViewById(R.id.button_save).performClick();
        // Two stars is a low rating, which switches to feedback.
        rate(activity, 2);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.feedback).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.button_feedback).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.button_rate).getVisibility());

        activity.findViewById(R.id.button_close).performClick();
        assertEquals(View.GONE, rater(activity).getVisibility());
        // After closing, four more pictures and a save are not enough to bring the prompt back.
        for (int i = 0; i < 4; i++) {
            activity = open();
        }
        activity.findViewById(R.id.button_save).performClick();
        assertEquals(View.GONE, rater(activity).getVisibility());
    }
}
