/*
 * Robolectric tests of PickActivity against images that TestHost registers with the MediaStore.
 * The first test checks that albums appear only after the permission result, sorted by folder
 * name. Selecting the second album shows its single photo, and tapping that photo starts
 * CropActivity with its file URI. The second test checks getLastImagePath for an indexed image and
 * for a missing id.
 */
package com.soldania.cartoonpainteffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.Spinner;

import com.soldania.cartoonpainteffect.ui.Album;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PickActivityTest {
    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    @Test
    public void listsAlbumsOnceGrantedAndOpensTheTappedPhoto() throws Exception {
        // Two subfolders become two buckets, Beach and City.
        TestHost.jpeg(new File(mFolder.getRoot(), "Beach/a.jpg"), 40, 30, 0xFF2196F3);
        File city = TestHost.jpeg(new File(mFolder.getRoot(), "City/b.jpg"), 60, 40, 0xFF9C27B0);
        TestHost.registerMediaStore(mFolder.getRoot());

        PickActivity activity = Robolectric.buildActivity(PickActivity.class).setup().get();
        Spinner spinner = activity.findViewById(R.id.albums_spinner);
        // onCreate only asked for permission, so no albums have loaded yet.
        assertEquals(0, spinner.getCount());
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        // The shadow grant makes later permission checks pass; the result is then delivered
        // straight to the activity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        // loadAlbums ran from the result and found both buckets.
        assertEquals(2, spinner.getCount());
        // Sorting by bucket name puts Beach before City.
        assertEquals("Beach", ((Album) spinner.getItemAtPosition(0)).name);

        spinner.setSelection(1);
        // Idling the main looper delivers onItemSelected, which runs showPhotos.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView photos = activity.findViewById(R.id.photos_recycler_view);
        assertEquals(1, photos.getAdapter().getItemCount());

        TestHost.tap(photos, 0);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(CropActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("file://" + city.getAbsolutePath(), started.getStringExtra(Const.IMAGE_PATH_KEY));
    }

    @Test
    public void getLastImagePathGivesTheFileOfAMediaUri() throws Exception {
        File photo = TestHost.jpeg(new File(mFolder.getRoot(), "Beach/a.jpg"), 40, 30, 0xFF2196F3);
        TestHost.registerMediaStore(mFolder.getRoot());

        assertEquals(photo.getAbsolutePath(), PickActivity.getLastImagePath(RuntimeEnvironment.getApplication(),
                ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1)));
        // Only one image is registered, so id 2 matches no row and yields null.
        assertNull(PickActivity.getLastImagePath(RuntimeEnvironment.getApplication(),
                ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 2)));
    }
}
