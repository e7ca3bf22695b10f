/*
 * Stand-in for the image cropper's CropImageView (com.theartofdev.edmodo:android-image-cropper is
 * not served). It shows the picture and turns it; as no crop window is drawn, the cropped image is
 * the whole turned picture.
 */
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.InputStream;

public class CropImageView extends ImageView {
    private Bitmap mBitmap;
    private OnSetImageUriCompleteListener mOnSetImageUriCompleteListener;
    private OnGetCroppedImageCompleteListener mOnGetCroppedImageCompleteListener;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSetImageUriCompleteListener(OnSetImageUriCompleteListener listener) {
        mOnSetImageUriCompleteListener = listener;
    }

    public void setOnGetCroppedImageCompleteListener(OnGetCroppedImageCompleteListener listener) {
        mOnGetCroppedImageCompleteListener = listener;
    }

    public void setImageUriAsync(Uri uri) {
        Exception error = null;
        try {
            InputStream in = getContext().getContentResolver().openInputStream(uri);
            mBitmap = BitmapFactory.decodeStream(in);
            in.close();
            setImageBitmap(mBitmap);
        } catch (Exception e) {
            error = e;
        }
        if (mOnSetImageUriCompleteListener != null) {
            mOnSetImageUriCompleteListener.onSetImageUriComplete(this, uri, error);
        }
    }

    public void rotateImage(int degrees) {
        if (mBitmap != null) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), matrix, true);
            setImageBitmap(mBitmap);
        }
    }

    /**
     * Hands the picture to the listener; with no picture there is nothing to crop, which it gets
     * as an error with no bitmap.
     */
    public void getCroppedImageAsync() {
        if (mOnGetCroppedImageCompleteListener != null) {
            mOnGetCroppedImageCompleteListener.onGetCroppedImageComplete(this, mBitmap,
                    mBitmap == null ? new IllegalStateException("no image to crop") : null);
        }
    }

    public interface OnSetImageUriCompleteListener {
        void onSetImageUriComplete(CropImageView view, Uri uri, Exception error);
    }

    public interface OnGetCroppedImageCompleteListener {
        void onGetCroppedImageComplete(CropImageView view, Bitmap bitmap, Exception error);
    }
}
