/*
 * Shows the finished picture, passed as a file URI string under "intent_key_image_path", and
 * offers two actions. The user can save a JPEG copy into the public Pictures folder or send the
 * file through a share chooser. Each opening adds one point to the AppRater view. Each save or
 * share sets the rater's share flag and then asks it whether to appear. Between them, these calls
 * drive the rating prompt.
 */
package com.soldania.cartoonpainteffect;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.soldania.cartoonpainteffect.ui.AppRater;
import com.soldania.cartoonpainteffect.utils.FileUtils;

import java.io.File;

public class ShareActivity extends AppCompatActivity {

    /**
     * Built once from the intent in onCreate; save and share both read from it.
     */
    private File mImageFile;
    private AppRater mAppRater;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);

        mImageFile = new File(Uri.parse(getIntent().getStringExtra("intent_key_image_path")).getPath());
        ((ImageView) findViewById(R.id.image_view)).setImageURI(Uri.fromFile(mImageFile));

        mAppRater = findViewById(R.id.app_rater);
        // one more picture made
        mAppRater.addPoint(this);

        findViewById(R.id.button_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });

        findViewById(R.id.button_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });
    }

    private void save() {
        // The file is decoded in full and re-encoded below instead of being copied byte for byte.
        Bitmap bitmap = BitmapFactory.decodeFile(mImageFile.getPath());
        String folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/" + getResources().getString(R.string.app_name);
        // Milliseconds since the epoch keep repeated saves apart, e.g. art_<millis>.jpg.
        String name = "art_" + System.currentTimeMillis() + ".jpg";
        FileUtils.saveBitmapOnSdCard(bitmap, folder, name, Bitmap.CompressFormat.JPEG, 100);
        // The bitmap is used only for this write, so its memory is released straight away.
        bitmap.recycle();

        Toast.makeText(this, "Saved to " + folder + "/" + name, Toast.LENGTH_LONG).show();
        // A save counts the same as a share for the rating prompt.
        onShared();
    }

    private void share() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/jpeg");
        // The authority must match the FileProvider declared for this package, and the file must
        // lie under one of its configured paths, or getUriForFile throws.
        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", mImageFile));
        // Lets the receiving app read the content URI without storage permission.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, "Share"));
        // Runs right after the chooser opens, whether or not a target is picked.
        onShared();
    }

    private void onShared() {
        // The flag is set before the check so that tryShowAppRater already sees this share.
        AppRater.setShareFlag(this);
        mAppRater.tryShowAppRater(this);
    }
}
