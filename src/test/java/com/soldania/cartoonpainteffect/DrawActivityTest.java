/*
 * Robolectric tests of DrawActivity, with an ArtServer set up as proxy before each activity starts
 * so filter requests reach it. Each test begins from a 120 by 90 REAL_BITMAP_NAME file in
 * PICTURE_COLOR, the file CropActivity writes. The checks cover the requests the server recorded,
 * the overlay mode and icon, and the green value at the centre of the final bitmap. Cases are the
 * first upload, reuse of the returned id, re-upload after the server forgets, no network, server
 * failure, leaving mid-request, overlay cycling and opacity drag, and the hand-off to
 * ShareActivity.
 */
package com.soldania.cartoonpainteffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.content.Intent;
import android.net.Uri;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageButton;

import com.soldania.cartoonpainteffect.ui.PictureView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import standin.ArtServer;

@RunWith(RobolectricTestRunner.class)
public class DrawActivityTest {
    // (200, 40, 40): its inverse from the stand-in is (55, 215, 215)
    static final int PICTURE_COLOR = 0xFFC82828;

    /**
     * Rebuilt for every test by startDrawScreen.
     */
    ArtServer mServer;
    ActivityController<DrawActivity> mController;
    DrawActivity mActivity;
    PictureView mPictureView;

    @Before
    public void startDrawScreen() throws Exception {
        mServer = new ArtServer();
        mServer.useAsProxy();
        // Written before the activity is built so it is there for the activity's setup; the
        // uploaded bitmap is asserted 120 wide.
        TestHost.jpeg(new File(RuntimeEnvironment.getApplication().getFilesDir(), Const.REAL_BITMAP_NAME), 120, 90, PICTURE_COLOR);
        mController = Robolectric.buildActivity(DrawActivity.class).setup();
        mActivity = mController.get();
        mPictureView = mActivity.findViewById(R.id.picture_view);
    }

    @After
    public void stopServer() throws Exception {
        // serverFailureSaysNetworkError also stops it earlier, so stop runs twice there.
        mServer.stop();
    }

    /** Taps the filter at index (1-based) of the first group, "transform", and waits for its task. */
    void applyFilter(int index) throws Exception {
        RecyclerView filters = mActivity.findViewById(R.id.art_recycler_view);
        // With exactly ten items, item 0 is tapped first before index is tapped; on later calls
        // the count differs and the extra tap is skipped.
        if (filters.getAdapter().getItemCount() == 10) {
            TestHost.tap(filters, 0);
        }
        TestHost.tap(filters, index);
        // The task is taken as done once its progress dialog has closed.
        TestHost.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    int centerGreen() {
        Bitmap bitmap = mPictureView.getFinalBitmap();
        // Centre pixel, (60, 45) for the 120 by 90 picture.
        return Color.green(bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2));
    }

    int overlayIcon() {
        // The drawable resource the overlay button's icon was created from.
        return shadowOf(((ImageButton) mActivity.findViewById(R.id.button_overlay)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void filterSendsStyleAndPictureThenTheIdAndShowsTheResultInAddMode() throws Exception {
        applyFilter(1);
        Map<String, byte[]> first = mServer.filterRequests.get(0);
        // Each request is a map from form field name to raw bytes.
        assertEquals(Const.Filter.FilterInfo.ART_POLY.stylePrefix, new String(first.get("style"), StandardCharsets.UTF_8));
        Bitmap sent = BitmapFactory.decodeByteArray(first.get("userfile"), 0, first.get("userfile").length);
        assertEquals(120, sent.getWidth());
        // The first request carries the picture itself and no id.
        assertFalse(first.containsKey("id"));
        // helperIds holds the ids the server has handed out.
        assertEquals(1, mServer.helperIds.size());

        assertEquals(PictureView.OVERLAY_MODE_ADD, mPictureView.getOverlayMode());
        assertEquals(R.drawable.ic_overlay_add, overlayIcon());
        // original darkened to 20, plus the processed layer's 1.2 * 215 - 80 at 0.8
        assertEquals(162, centerGreen(), 12);

        applyFilter(2);
        Map<String, byte[]> second = mServer.filterRequests.get(1);
        assertEquals(Const.Filter.FilterInfo.ART_POLY_ROCK.stylePrefix, new String(second.get("style"), StandardCharsets.UTF_8));
        // The follow-up request sends the 12-byte id instead of the picture.
        assertEquals(12, second.get("id").length);
        assertFalse(second.containsKey("userfile"));
        assertEquals(2, mServer.helperIds.size());
    }

    @Test
    public void anIdTheServerNoLongerHoldsIsSentAgainAsThePicture() throws Exception {
        applyFilter(1);
        // After this the id the activity holds is no longer known to the server.
        mServer.forgetPictures();
        applyFilter(2);

        // Three requests: the first upload, the id the server rejected, and the re-upload of the
        // picture.
        assertEquals(3, mServer.filterRequests.size());
        assertTrue(mServer.filterRequests.get(1).containsKey("id"));
        assertTrue(mServer.filterRequests.get(2).containsKey("userfile"));
        // Green 40 darkened to 20; 1.2 × 215 − 80 = 178, times 0.8 ≈ 142; plus 20 ≈ 162, within
        // 12.
        assertEquals(162, centerGreen(), 12);

        // the id from the retry is the one kept
        applyFilter(3);
        // Index 3 is the fourth request, which reuses the id issued on the retry.
        assertEquals(12, mServer.filterRequests.get(3).get("id").length);
    }

    @Test
    public void withoutNetworkNothingIsSent() throws Exception {
        // No active network, so the filter should not start.
        shadowOf(mActivity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        RecyclerView filters = mActivity.findViewById(R.id.art_recycler_view);
        // No waitFor here, since no task or dialog is expected.
        TestHost.tap(filters, 0);
        TestHost.tap(filters, 1);

        assertEquals(mActivity.getString(R.string.check_internet), ShadowToast.getTextOfLatestToast());
        assertTrue(mServer.filterRequests.isEmpty());
    }

    @Test
    public void serverFailureSaysNetworkError() throws Exception {
        // Stopped before the filter runs, so the request cannot get through.
        mServer.stop();
        applyFilter(1);

        assertTrue(ShadowToast.showedToast(mActivity.getString(R.string.network_error)));
        // Without a result the overlay mode stays clean.
        assertEquals(PictureView.OVERLAY_MODE_CLEAN, mPictureView.getOverlayMode());
    }

    @Test
    public void leavingWhileAFilterRunsClosesItsDialog() throws Exception {
        // a proxy that takes the request and never answers
        try (ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            // Points the https proxy port at the silent socket, so the filter request hangs there.
            System.setProperty("https.proxyPort", String.valueOf(silent.getLocalPort()));
            RecyclerView filters = mActivity.findViewById(R.id.art_recycler_view);
            TestHost.tap(filters, 0);
            TestHost.tap(filters, 1);
            Dialog dialog = ShadowDialog.getLatestDialog();
            // The progress dialog stays up while the request waits.
            assertTrue(dialog.isShowing());

            // Runs the lifecycle down to destroy; the dialog must be dismissed by then.
            mController.pause().stop().destroy();
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void overlayButtonCyclesAndDragSetsTheClampedOpacity() throws Exception {
        applyFilter(1);
        ImageButton overlay = mActivity.findViewById(R.id.button_overlay);

        // Each click moves add → clean → screen → add.
        overlay.performClick();
        assertEquals(R.drawable.ic_overlay_clean, overlayIcon());
        // clean: the processed layer covers the original
        assertEquals(215, centerGreen(), 12);
        overlay.performClick();
        assertEquals(PictureView.OVERLAY_MODE_SCREEN, mPictureView.getOverlayMode());
        assertEquals(R.drawable.ic_overlay_screen, overlayIcon());
        overlay.performClick();
        assertEquals(R.drawable.ic_overlay_add, overlayIcon());

        // Four view widths to the left is past any range, so opacity clamps at its low end and
        // only the darkened original's 20 remains.
        TestHost.drag(mPictureView, -4 * mPictureView.getWidth());
        assertEquals(20, centerGreen(), 12);
        // Past the right edge the clamp gives back the same 162 as right after the filter.
        TestHost.drag(mPictureView, 4 * mPictureView.getWidth());
        assertEquals(162, centerGreen(), 12);
    }

    @Test
    public void nextRendersTheWatermarkedPictureAndOpensTheShareScreen() throws Exception {
        applyFilter(1);
        mActivity.findViewById(R.id.button_next).performClick();
        // Rendering runs in the background, so the test waits until the next activity has been
        // started.
        TestHost.waitFor(() -> shadowOf(mActivity).peekNextStartedActivity() != null);

        Intent intent = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), intent.getComponent().getClassName());
        // The filter type, id and overlay mode go to the next screen as extras beside the image
        // path.
        assertEquals("Poly", intent.getStringExtra("intent_key_filter_type"));
        assertEquals(12, intent.getStringExtra("intent_key_id").length());
        assertEquals("Add", intent.getStringExtra("intent_key_overlay_mode"));

        // The path extra is a file URI string; getPath gives the file to decode.
        Bitmap shared = BitmapFactory.decodeFile(Uri.parse(intent.getStringExtra("intent_key_image_path")).getPath());
        assertEquals(120, shared.getWidth());
        assertEquals(90, shared.getHeight());
        // the half-white watermark lightens the bottom right corner only
        assertTrue(Color.red(shared.getPixel(118, 88)) > Color.red(shared.getPixel(1, 88)) + 20);
    }
}
