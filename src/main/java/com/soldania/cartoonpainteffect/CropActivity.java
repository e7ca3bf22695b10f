/*
 * Lets the user crop and rotate an incoming image, then stores the result for the drawing screen.
 * The image arrives either as a shared item through ACTION_SEND or as a URI string under
 * Const.IMAGE_PATH_KEY, and loads asynchronously into the crop view while a progress dialog shows.
 * The Next action crops asynchronously. On success it clears the app files directory, writes full
 * and thumbnail JPEGs, and starts DrawActivity.
 */
package com.soldania.cartoonpainteffect;

import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;

import com.soldania.cartoonpainteffect.utils.FileUtils;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.IOException;

public class CropActivity extends AppCompatActivity {

    private CropImageView mCropImageView;
    private ProgressDialog mProgressDialog;
    AdView adView;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_crop, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_next:
                if (mCropImageView == null) {
                    return true;
                } else {
                    // The dialog stays up until the crop listener runs: next dismisses it on
                    // success, and the listener's else branch dismisses it on failure.
                    showProgressDialog();
                    mCropImageView.getCroppedImageAsync();
                    return true;
                }

            case R.id.action_rotate:
                if (mCropImageView == null) {
                    return true;
                } else {
                    // Rotates by 90 degrees per tap; four taps restore the original orientation.
                    mCropImageView.rotateImage(90);
                    return true;
                }

        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);

        Toolbar toolbar = findViewById(R.id.appbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.colorAccentSolid));
        toolbar.setTitle("Crop image");
        setSupportActionBar(toolbar);

        mCropImageView = findViewById(R.id.cropImageView);
        // A null bitmap means cropping failed. The dialog is closed, the exception is not
        // reported, and the user stays on this screen.
        mCropImageView.setOnGetCroppedImageCompleteListener(new CropImageView.OnGetCroppedImageCompleteListener() {
            @Override
            public void onGetCroppedImageComplete(CropImageView view, Bitmap bitmap, Exception e) {
                if (bitmap != null) {
                    next(bitmap);
                } else {
                    hideProgressDialog();
                }
            }
        });

        // Runs after both successful and failed loads, so the dialog closes whatever the outcome.
        mCropImageView.setOnSetImageUriCompleteListener(new CropImageView.OnSetImageUriCompleteListener() {
            @Override
            public void onSetImageUriComplete(CropImageView cropImageView, Uri uri, Exception e) {
                hideProgressDialog();

            }
        });

        Intent intent = getIntent();
        // An intent without extras loads nothing and shows no dialog, leaving the crop view empty.
        if (intent != null && intent.getExtras() != null) {
            showProgressDialog();

            String action = intent.getAction();
            if (action != null && action.compareTo(Intent.ACTION_SEND) == 0) {
                if (Build.VERSION.SDK_INT >= 16) {
                    ClipData cd = intent.getClipData();

                    if (cd != null)
                        for (int i = 0; i < cd.getItemCount(); i++) {
                            ClipData.Item item = cd.getItemAt(i);
                            String path = item.getUri().getPath().contains("media") ? "file:///" + PickActivity.getLastImagePath(this, item.getUri()) : "content".equals(item.getUri().getScheme()) ? item.getUri().toString() : "file:///" + item.getUri().getPath();
                            Uri fileUri = Uri.parse(path);
                            // Images that resolve into the app's own data directory are skipped,
                            // so nothing is loaded for them.
                            if (!isInAppDataDir(fileUri)) {
                                mCropImageView.setImageUriAsync(fileUri);
                            }
                        }
                } else {
                    Uri uri = intent.getData();
                    // Before API 16 only the single data URI is used, and only when the intent's
                    // MIME type contains "image/". getType must not be null here.
                    if (uri != null && intent.getType().contains("image/")) {
                        String path = uri.getPath().contains("media") ? "file:///" + PickActivity.getLastImagePath(this, uri) : "content".equals(uri.getScheme()) ? uri.toString() : "file:///" + uri.getPath();
                        Uri fileUri = Uri.parse(path);
                        if (!isInAppDataDir(fileUri)) {
                            mCropImageView.setImageUriAsync(fileUri);
                        }
                    }
                }
            } else {
                // Any non-share intent that has extras must carry this key, since its value is
                // parsed directly.
                mCropImageView.setImageUriAsync(Uri.parse(intent.getStringExtra(Const.IMAGE_PATH_KEY)));
            }

        }
        adView = new AdView(this, getResources().getString(R.string.fb_banner), AdSize.BANNER_HEIGHT_50);

        // Find the Ad Container
        LinearLayout adContainer = findViewById(R.id.banner_container);

        // Add the ad view to your activity layout
        adContainer.addView(adView);
        adView.loadAd();

    }

    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Also runs right after onCreate and on returning from DrawActivity, closing any dialog
        // still showing.
        hideProgressDialog();

    }

    private void next(Bitmap bitmap) {

        // Removes each entry in the files directory, so files from an earlier image cannot mix
        // with the new ones.
        for (File f : getFilesDir().listFiles()) {
            f.delete();
        }

        FileUtils.saveBitmapOnSdCard(bitmap, getFilesDir().getPath(), Const.REAL_BITMAP_NAME, Bitmap.CompressFormat.JPEG, 100);
        // The thumbnail is squashed to a MINI_DST_SIZE square at JPEG quality 70, while the full
        // image keeps its size at quality 100.
        FileUtils.saveBitmapOnSdCard(Bitmap.createScaledBitmap(bitmap, Const.MINI_DST_SIZE, Const.MINI_DST_SIZE, true), getFilesDir().getPath(), Const.MINI_REAL_BITMAP_NAME, Bitmap.CompressFormat.JPEG, 70);

        Intent intent = new Intent(this, DrawActivity.class);
        hideProgressDialog();
        startActivity(intent);
    }

    private void showProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
        }

        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setMessage("Loading...");
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.show();
    }

    private void hideProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Compares canonical paths, so ".." and symbolic links are resolved first: a path of
     * base/../base/files/x counts as inside. The separator suffix keeps a sibling such as base
     * plus "2" from matching. A null path counts as outside and is loaded; an IOException counts
     * as inside and is skipped.
     */
    private boolean isInAppDataDir(Uri fileUri) {
        String filePath = fileUri.getPath();
        if (filePath == null) {
            return false;
        }
        try {
            String base = new File(getApplicationInfo().dataDir).getCanonicalPath();
            String target = new File(filePath).getCanonicalPath();
            return target.equals(base) || target.startsWith(base + File.separator);
        } catch (IOException e) {
            return true;
        }
    }
}
