/*
 * Lets the user pick a photo from the device's image store and hands it to CropActivity. Once read
 * permission is held, MediaStore buckets become Albums in the spinner. Selecting an album fills a
 * three-column grid with that bucket's images, newest first. Tapping a cell starts CropActivity
 * with the image's file URI string. Both adapters are built in onCreate before loadAlbums can run,
 * and showPhotos relies on mGalleryAdapter already being attached. getLastImagePath is a separate
 * static helper that turns a MediaStore URI into its DATA path.
 */
package com.soldania.cartoonpainteffect;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.soldania.cartoonpainteffect.ui.Album;
import com.soldania.cartoonpainteffect.ui.EPESpinnerAdapter;
import com.soldania.cartoonpainteffect.ui.GalleryAdapter;
import com.soldania.cartoonpainteffect.ui.GridItemDecoration;
import com.soldania.cartoonpainteffect.ui.Photo;
import com.soldania.cartoonpainteffect.ui.PhotosAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class PickActivity extends AppCompatActivity {
    /**
     * Grid column count; it also divides the screen width to size each square cell.
     */
    private static final int SPAN_COUNT = 3;
    /**
     * Request code that onRequestPermissionsResult checks before loading albums.
     */
    private static final int PERMISSIONS_REQUEST = 1;

    private Spinner mAlbumsSpinner;
    private EPESpinnerAdapter mAlbumsAdapter;
    private GalleryAdapter mGalleryAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick);
        setSupportActionBar(findViewById(R.id.appbar));

        mAlbumsAdapter = new EPESpinnerAdapter(this, false);
        mAlbumsSpinner = findViewById(R.id.albums_spinner);
        mAlbumsSpinner.setAdapter(mAlbumsAdapter);
        mAlbumsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Items come only from loadAlbums, which adds nothing but Album objects, so the
                // cast holds.
                showPhotos((Album) mAlbumsAdapter.getItem(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Two density-independent pixels converted to pixels, truncated; at density 3 this is 6 px
        // of spacing.
        int spacing = (int) (2 * getResources().getDisplayMetrics().density);
        // Integer division drops the remainder, so a 1080 px wide screen gives 360 px cells.
        int cellSize = getResources().getDisplayMetrics().widthPixels / SPAN_COUNT;
        // Starts empty; showPhotos fills it once an album is selected.
        mGalleryAdapter = new GalleryAdapter(cellSize, cellSize, new ArrayList<Photo>());
        mGalleryAdapter.setOnItemClickListener(new PhotosAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // A click can arrive for a holder no longer bound to an item; returning here keeps
                // getItem from being called with -1.
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                Intent intent = new Intent(PickActivity.this, CropActivity.class);
                intent.putExtra(Const.IMAGE_PATH_KEY, mGalleryAdapter.getItem(position).path);
                startActivity(intent);
            }
        });

        RecyclerView photosRecyclerView = findViewById(R.id.photos_recycler_view);
        photosRecyclerView.setLayoutManager(new GridLayoutManager(this, SPAN_COUNT));
        photosRecyclerView.addItemDecoration(new GridItemDecoration(spacing));
        photosRecyclerView.setAdapter(mGalleryAdapter);

        // Only READ is checked, but READ and WRITE are requested together; when READ is already
        // granted, albums load at once.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSIONS_REQUEST);
        } else {
            loadAlbums();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is looked at, and that is READ because it is first in the request
        // array. An interrupted request delivers an empty array, which the length check covers.
        if (requestCode == PERMISSIONS_REQUEST && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadAlbums();
        }
    }

    /**
     * One Album per image bucket, in the order of the bucket names.
     */
    private void loadAlbums() {
        // Returns one row per image, not per bucket, sorted by bucket display name, so the same
        // bucket id repeats across rows.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME},
                null, null, MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
        // A null cursor leaves the spinner empty.
        if (cursor == null) {
            return;
        }

        // Keyed by bucket id to drop repeats, while the linked map keeps first-seen order, which
        // is name order. Rows (Beach,b1), (Beach,b1), (City,c1) give two albums: Beach, then City.
        Map<String, Album> albums = new LinkedHashMap<>();
        while (cursor.moveToNext()) {
            if (!albums.containsKey(cursor.getString(0))) {
                Album album = new Album(cursor.getString(1));
                album.id = cursor.getString(0);
                albums.put(album.id, album);
            }
        }
        cursor.close();

        // Items are added after the cursor is closed, then the spinner is notified once.
        for (Album album : albums.values()) {
            mAlbumsAdapter.addItem(album);
        }
        mAlbumsAdapter.notifyDataSetChanged();
    }

    private void showPhotos(Album album) {
        // Clearing first keeps one album's photos from mixing with another's; with a null cursor
        // the grid ends up empty.
        mGalleryAdapter.clear();
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA},
                MediaStore.Images.Media.BUCKET_ID + " = ?", new String[]{album.id},
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = "file://" + cursor.getString(0);
                mGalleryAdapter.addItem(new Photo(path, path));
            }
            cursor.close();
        }
        // Runs even when the query failed, so the cleared grid is redrawn.
        mGalleryAdapter.notifyDataSetChanged();
    }

    /**
     * The file path of the image at a MediaStore URI, or null when it has none.
     */
    public static String getLastImagePath(Context context, Uri uri) {
        String path = null;
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            // Only the first row is read; a URI matching no row returns null.
            if (cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
            cursor.close();
        }
        return path;
    }
}
