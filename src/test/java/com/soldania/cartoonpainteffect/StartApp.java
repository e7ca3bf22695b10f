package com.soldania.cartoonpainteffect;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import standin.ArtServer;
import standin.MediaStoreProvider;

/**
 * Starts the app in its host here, Robolectric, and does the host's part: the MediaStore stand-in
 * over the folder given as -Dmedia.root, the art-server stand-in with the app pointed at it, the
 * storage permissions granted, and the launcher started from the manifest. The screen is written
 * to target/launcher.png once the first album's photos show.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        new ArtServer().useAsProxy();
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        Activity activity = Robolectric.buildActivity(PickActivity.class,
                application.getPackageManager().getLaunchIntentForPackage(application.getPackageName())).setup().get();

        RecyclerView photos = activity.findViewById(R.id.photos_recycler_view);
        TestHost.waitFor(() -> {
            for (int i = 0; i < photos.getChildCount(); i++) {
                if (((ImageView) photos.getChildAt(i).findViewById(R.id.image_view)).getDrawable() == null) {
                    return false;
                }
            }
            return photos.getChildCount() > 0;
        });

        // the photos fade in from their first frame on
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        screen.draw(new Canvas(bitmap));
        File png = new File("target/launcher.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("launcher screen: " + png.getAbsolutePath());
    }
}
