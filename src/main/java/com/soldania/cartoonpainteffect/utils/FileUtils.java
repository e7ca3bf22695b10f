/*
 * Writes a bitmap as a file inside a folder, creating the folder and any missing parents first.
 */
package com.soldania.cartoonpainteffect.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {

    /**
     * Writes the bitmap as folder/name, compressed as asked; the folder is made when missing.
     */
    public static void saveBitmapOnSdCard(Bitmap bitmap, String folder, String name, Bitmap.CompressFormat format, int quality) {
        File dir = new File(folder);
        // The result of mkdirs is not checked; if the folder cannot be made, opening the stream
        // below throws FileNotFoundException, which the catch handles.
        if (!dir.exists()) {
            dir.mkdirs();
        }

        try {
            FileOutputStream out = new FileOutputStream(new File(dir, name));
            // For PNG the quality value is ignored, since that format is lossless.
            bitmap.compress(format, quality, out);
            out.close();
        } catch (IOException e) {
            // Failures are printed and the method returns normally either way.
            e.printStackTrace();
        }
    }
}
