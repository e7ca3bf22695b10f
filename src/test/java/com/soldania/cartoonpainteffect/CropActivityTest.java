/*
 * Robolectric tests of CropActivity. One test covers a file path taken through rotate and next:
 * the full-size copy and a small square copy are written, and DrawActivity opens. It also checks
 * that an unreadable file leads nowhere. The other test feeds images through ACTION_SEND from the
 * MediaStore, from another app's content URI and from a file in the app's own data folder.
 * TestHost writes the JPEGs and registers them with the MediaStore.
 */
package com.soldania.cartoonpainteffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ContentUris;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;

@RunWith(RobolectricTestRunner.class)
public class CropActivityTest {
    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    @Test
    public void turnedPictureIsSavedWithMiniCopyAndDrawScreenOpens() throws Exception {
        // Landscape source, 80 wide by 50 high.
        File photo = TestHost.jpeg(mFolder.newFile("photo.jpg"), 80, 50, 0xFF4CAF50);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropActivity.class);
        intent.putExtra(Const.IMAGE_PATH_KEY, "file://" + photo.getAbsolutePath());
        CropActivity activity = Robolectric.buildActivity(CropActivity.class, intent).setup().get();

        // One rotation swaps the sides, so the saved REAL bitmap is 50 by 80.
        shadowOf(activity).clickMenuItem(R.id.action_rotate);
        shadowOf(activity).clickMenuItem(R.id.action_next);

        // The bounds helper reads only the size header, not the pixels.
        BitmapFactory.Options real = bounds(new File(activity.getFilesDir(), Const.REAL_BITMAP_NAME));
        assertEquals(50, real.outWidth);
        assertEquals(80, real.outHeight);
        BitmapFactory.Options mini = bounds(new File(activity.getFilesDir(), Const.MINI_REAL_BITMAP_NAME));
        // The small copy is square at MINI_DST_SIZE even though the source is 50 by 80.
        assertEquals(Const.MINI_DST_SIZE, mini.outWidth);
        assertEquals(Const.MINI_DST_SIZE, mini.outHeight);
        assertEquals(DrawActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // a picture that could not be read leaves nothing to crop
        intent.putExtra(Const.IMAGE_PATH_KEY, "file://" + new File(mFolder.getRoot(), "gone.jpg"));
        // The same intent is reused; putExtra replaces the path with one for a file that was never
        // written.
        CropActivity failed = Robolectric.buildActivity(CropActivity.class, intent).setup().get();
        shadowOf(failed).clickMenuItem(R.id.action_next);
        // No dialog is left open and no next screen is started.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(failed).getNextStartedActivity());
    }

    @Test
    public void sharedMediaOrProviderPictureOpensAndOneInTheAppDataIsRefused() throws Exception {
        // The Camera subfolder gives the image a bucket once registerMediaStore indexes the
        // folder.
        File shot = TestHost.jpeg(new File(mFolder.getRoot(), "Camera/shot.jpg"), 70, 40, 0xFFFFC107);
        TestHost.registerMediaStore(mFolder.getRoot());

        // Id 1 is the single image registered above.
        Drawable shown = sharedInto(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1));
        assertNotNull(shown);
        assertEquals(70, shown.getIntrinsicWidth());

        // Another authority, served through the shadow resolver with the bytes of the same shot
        // file.
        Uri fromAnotherApp = Uri.parse("content://com.example.gallery/images/7");
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(fromAnotherApp, new FileInputStream(shot));
        assertEquals(70, sharedInto(fromAnotherApp).getIntrinsicWidth());

        // Written under the app's own dataDir; the test expects no picture to be loaded from
        // there.
        File inAppData = TestHost.jpeg(new File(RuntimeEnvironment.getApplication().getApplicationInfo().dataDir, "private.jpg"), 70, 40, 0xFFFFC107);
        assertNull(sharedInto(Uri.fromFile(inAppData)));
    }

    private static Drawable sharedInto(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/jpeg");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Mirrors how senders attach the URI, so read grants travel with the intent.
        intent.setClipData(ClipData.newRawUri(null, uri));
        CropActivity activity = Robolectric.buildActivity(CropActivity.class, intent).setup().get();
        // A null drawable means no image was loaded.
        return ((ImageView) activity.findViewById(R.id.cropImageView)).getDrawable();
    }

    private static BitmapFactory.Options bounds(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only outWidth and outHeight are filled; decodeFile returns null in this mode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        return options;
    }
}
