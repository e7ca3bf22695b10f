/*
 * Shows a photo read from internal storage, lets the user pick an art style from a horizontal
 * expandable list, and draws the styled result over the original. A pick runs a FilterTask that
 * passes the photo to the filter's filterArt call, polls a server URL for the rendered image, and
 * hands it to PictureView with that filter's default overlay mode. mArtRealId carries the server
 * id from one request into the next and on to sharing. The overlay button cycles blend modes, a
 * horizontal drag changes opacity, and the next button saves the final bitmap and opens
 * ShareActivity. clearFilterTask runs before each new filter or share task so a running request is
 * cancelled and its dialog closed.
 */
package com.soldania.cartoonpainteffect;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.soldania.cartoonpainteffect.ui.Photo;
import com.soldania.cartoonpainteffect.ui.PictureView;
import com.soldania.cartoonpainteffect.ui.SecondaryButtonsAdapter;
import com.soldania.cartoonpainteffect.ui.ViewLoading;
import com.soldania.cartoonpainteffect.utils.FileUtils;
import com.soldania.cartoonpainteffect.utils.MultipartUtility;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Each filter pick builds a new FilterTask, and each share builds a new ShareTask; both run on
 * AsyncTask and report back on the UI thread.
 */
public class DrawActivity extends AppCompatActivity {

    protected DisplayImageOptions mDisplayOptions;
    protected ImageLoader mImageLoader;

    private PictureView mPictureView;
    private ViewLoading mViewLoading;
    /**
     * Mirrors the mode last given to PictureView, so switchOverlayMode can step to the next one.
     */
    private int mOverlayMode;

    private FilterTask mFilterTask;
    /**
     * Shared cancel flag: clearFilterTask sets it to true, onPreExecute of a new task sets it back
     * to false, and doInBackground checks it together with isCancelled.
     */
    private boolean mFilterTaskCancelled;

    private Const.Filter mSelectedFilter;

    private Toast mCurrentToast;
    /**
     * Server id from the last filter response, sent with the next filterArt call and passed to
     * ShareActivity; empty before the first response.
     */
    private String mArtRealId = "";

    // screen elements
    private AppCompatTextView mLoadingTextView;
    private AppCompatImageButton mButtonOverlay;
    private AppCompatImageButton mButtonNext;

    // filter array
    private RecyclerView mArtRecyclerView;
    private SecondaryButtonsAdapter mArtAdapter;
    private LinearLayoutManager mArtLayoutManager;

    /**
     * Held in a field so the listener's onAdLoaded callback can call show on the same instance.
     */
    InterstitialAd interstitialAd;

    /**
     * Reports only whether an active network exists; a null active network info means offline.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager.getActiveNetworkInfo() == null) {
            return false;
        }else
            return true;
    }



    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resets the id so the first request after creation sends an empty id.
        setContentView(R.layout.activity_draw);
        mArtRealId = "";
        setSupportActionBar(findViewById(R.id.appbar));

        mPictureView = findViewById(R.id.picture_view);
        mViewLoading = findViewById(R.id.view_loading);

        mLoadingTextView = findViewById(R.id.loading_text);

        mImageLoader = ImageLoader.getInstance();

        // Caching in memory and on disk is off, so every load with these options reads the source
        // again, including each poll of the result URL.
        mDisplayOptions = new DisplayImageOptions.Builder()
                .delayBeforeLoading(0)
                .showImageOnLoading(R.drawable.ic_wait)
                .cacheInMemory(false)
                .cacheOnDisk(false)
               .displayer(new FadeInBitmapDisplayer(500))
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();

        mArtRecyclerView = findViewById(R.id.art_recycler_view);
        // Starts with an empty dataset; the parents below are appended directly and announced once
        // with notifyParentItemRangeInserted.
        mArtAdapter = new SecondaryButtonsAdapter(this, new ArrayList<SecondaryButtonsAdapter.PhotoParent>());

        // Each category is built the same way: one parent, photos numbered 1 to n that point back
        // to it, then the parent is appended in display order.
        ArrayList<Photo> transformPhotos = new ArrayList<>();
        SecondaryButtonsAdapter.PhotoParent transformPhotoParent = new SecondaryButtonsAdapter.PhotoParent("transform", 0, false);
        for (int i = 1; i <= 10; i++) {
            transformPhotos.add(new Photo(this, "transform", i, 0, false, transformPhotoParent));
        }
        transformPhotoParent.setPhotos(transformPhotos);
        mArtAdapter.getDataset().add(transformPhotoParent);

        ArrayList<Photo> paintPhotos = new ArrayList<>();
        SecondaryButtonsAdapter.PhotoParent paintPhotoParent = new SecondaryButtonsAdapter.PhotoParent("paint", 0, false);
        for (int i = 1; i <= 8; i++) {
            paintPhotos.add(new Photo(this, "paint", i, 0, false, paintPhotoParent));
        }
        paintPhotoParent.setPhotos(paintPhotos);
        mArtAdapter.getDataset().add(paintPhotoParent);

        ArrayList<Photo> sketchPhotos = new ArrayList<>();
        SecondaryButtonsAdapter.PhotoParent sketchPhotoParent = new SecondaryButtonsAdapter.PhotoParent("sketch", 0, false);
        for (int i = 1; i <= 7; i++) {
            sketchPhotos.add(new Photo(this, "sketch", i, 0, false, sketchPhotoParent));
        }
        sketchPhotoParent.setPhotos(sketchPhotos);
        mArtAdapter.getDataset().add(sketchPhotoParent);

        ArrayList<Photo> cosmicPhotos = new ArrayList<>();
        SecondaryButtonsAdapter.PhotoParent cosmicPhotoParent = new SecondaryButtonsAdapter.PhotoParent("cosmic", 0, false);
        for (int i = 1; i <= 7; i++) {
            cosmicPhotos.add(new Photo(this, "cosmic", i, 0, false, cosmicPhotoParent));
        }
        cosmicPhotoParent.setPhotos(cosmicPhotos);
        mArtAdapter.getDataset().add(cosmicPhotoParent);

        ArrayList<Photo> canvasPhotos = new ArrayList<>();
        // From canvas onward the parents and their photos are created with the boolean flag set to
        // true; the first four categories pass false.
        SecondaryButtonsAdapter.PhotoParent canvasPhotoParent = new SecondaryButtonsAdapter.PhotoParent("canvas", 0, true);
        for (int i = 1; i <= 14; i++) {
            canvasPhotos.add(new Photo(this, "canvas", i, 0, true, canvasPhotoParent));
        }
        canvasPhotoParent.setPhotos(canvasPhotos);
        mArtAdapter.getDataset().add(canvasPhotoParent);



        ArrayList<Photo> retroPhotos = new ArrayList<>();
        SecondaryButtonsAdapter.PhotoParent retroPhotoParent = new SecondaryButtonsAdapter.PhotoParent("retro", 0, true);
        for (int i = 1; i <= 14; i++) {
            retroPhotos.add(new Photo(this, "retro", i, 0, true, retroPhotoParent));
        }
        retroPhotoParent.setPhotos(retroPhotos);
        mArtAdapter.getDataset().add(retroPhotoParent);



        ArrayList<Photo> texturePhotos = new ArrayList<>();
        SecondaryButtonsAdapter.PhotoParent texturePhotoParent = new SecondaryButtonsAdapter.PhotoParent("texture", 0, true);
        for (int i = 1; i <= 14; i++) {
            texturePhotos.add(new Photo(this, "texture", i, 0, true, texturePhotoParent));
        }
        texturePhotoParent.setPhotos(texturePhotos);
        mArtAdapter.getDataset().add(texturePhotoParent);


        ArrayList<Photo> colorfulPhotos = new ArrayList<>();
        SecondaryButtonsAdapter.PhotoParent colorfulPhotoParent = new SecondaryButtonsAdapter.PhotoParent("colorful", 0, true);
        for (int i = 1; i <= 14; i++) {
            colorfulPhotos.add(new Photo(this, "colorful", i, 0, true, colorfulPhotoParent));
        }
        colorfulPhotoParent.setPhotos(colorfulPhotos);
        mArtAdapter.getDataset().add(colorfulPhotoParent);


        ArrayList<Photo> cubismPhotos = new ArrayList<>();
        SecondaryButtonsAdapter.PhotoParent cubismPhotoParent = new SecondaryButtonsAdapter.PhotoParent("cubism", 0, true);
        for (int i = 1; i <= 14; i++) {
            cubismPhotos.add(new Photo(this, "cubism", i, 0, true, cubismPhotoParent));
        }
        cubismPhotoParent.setPhotos(cubismPhotos);
        mArtAdapter.getDataset().add(cubismPhotoParent);


        ArrayList<Photo> originPhotos = new ArrayList<>();
        SecondaryButtonsAdapter.PhotoParent originPhotoParent = new SecondaryButtonsAdapter.PhotoParent("origin", 0, true);
        for (int i = 1; i <= 14; i++) {
            originPhotos.add(new Photo(this, "origin", i, 0, true, originPhotoParent));
        }
        originPhotoParent.setPhotos(originPhotos);
        mArtAdapter.getDataset().add(originPhotoParent);


        // One notification covers all ten parents, starting at index 0, after the whole dataset is
        // built.
        mArtAdapter.notifyParentItemRangeInserted(0, mArtAdapter.getDataset().size());

        mArtAdapter.setOnItemClickListener(new SecondaryButtonsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Photo photo) {

                // The network is checked before any task starts; when offline only a toast is
                // shown.
                if (isNetworkConnected()){

                Map<String, String> event = new HashMap<>();
                event.put("Filter", photo.filter.label);

                // Cancels any running request first so only one FilterTask works at a time; its
                // onPreExecute then clears the cancel flag that clearFilterTask set.
                clearFilterTask();
                mFilterTask = new FilterTask();

                mFilterTask.execute(new FilterTaskArgs(photo.filter));
            }else
                {
                    // Cancelling the previous toast stops repeated taps from queueing messages.
                    if (mCurrentToast != null) {
                        mCurrentToast.cancel();
                    }
                    mCurrentToast = Toast.makeText(DrawActivity.this, getResources().getString(R.string.check_internet), Toast.LENGTH_LONG);
                    mCurrentToast.show();
                }
            }

            @Override
            public void onListItemExpanded(int index) {
                DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
                // Only the last parent, origin at index 9, triggers the extra scroll; 96 dp is
                // turned into pixels, e.g. density 2.0 gives 192 px to the right.
                if (index == mArtAdapter.getParentItemList().size() - 1) {
                    mArtRecyclerView.scrollBy((int) (96 * displayMetrics.density), 0);
                }
            }
        });

        mArtLayoutManager = new LinearLayoutManager(this);
        mArtLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        mArtRecyclerView.setAdapter(mArtAdapter);
        mArtRecyclerView.setLayoutManager(mArtLayoutManager);
        mArtRecyclerView.setHasFixedSize(true);
        // Keeps the list drawn above the picture view.
        mArtRecyclerView.bringToFront();

        mButtonOverlay = findViewById(R.id.button_overlay);
        mButtonOverlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchOverlayMode();
            }
        });

        mButtonNext = findViewById(R.id.button_next);
        mButtonNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });


        // Loads the saved original from internal storage, scaled to fit a square of
        // TARGET_IMAGE_SIZE on each side, as the base image PictureView draws.
        mPictureView.setOriginalBitmap(mImageLoader.loadImageSync("file://" + getFilesDir() + "/" + Const.REAL_BITMAP_NAME, new ImageSize(Const.TARGET_IMAGE_SIZE, Const.TARGET_IMAGE_SIZE), mDisplayOptions));
        mPictureView.invalidate();

        final GestureDetector gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onScroll(MotionEvent event1, MotionEvent event2, float distanceX, float distanceY) {

                // GestureDetector gives distanceX as previous x minus current x, so a 30 px drag
                // to the left passes +30 and a drag to the right passes a negative amount.
                DrawActivity.this.mPictureView.addOpacity(distanceX);

                return true;
            }
        });
        mPictureView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                // Returning true for every event keeps the view receiving the whole gesture,
                // including the down event the detector needs to see scrolls.
                return true;
            }
        });

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (mArtAdapter != null) {
            // Lets the adapter write its own state into the same bundle that the activity restores
            // below.
            mArtAdapter.onSaveInstanceState(outState);
        }
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        if (mArtAdapter != null) {
            mArtAdapter.onRestoreInstanceState(savedInstanceState);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Deletes every file in the internal files directory, which includes the original photo
        // and any saved filter outputs, then stops a running filter task.
        File[] files = getFilesDir().listFiles();
        for (File file : files) file.delete();
        clearFilterTask();
        super.onDestroy();
    }

    private void share() {
        // A running filter task is cancelled before sharing so its dialog and loading timer do not
        // stay active.
        clearFilterTask();
        new ShareTask().execute(new ShareTaskArgs(mPictureView.getFinalBitmap()));

    }

    /**
     * Updates the button icon and then PictureView; a value outside the three known modes keeps
     * the old icon but is still passed to the view.
     */
    private void setOverlayMode(int overlayMode) {
        mOverlayMode = overlayMode;

        switch (overlayMode) {
            case PictureView.OVERLAY_MODE_CLEAN:
                mButtonOverlay.setImageResource(R.drawable.ic_overlay_clean);
                break;

            case PictureView.OVERLAY_MODE_ADD:
                mButtonOverlay.setImageResource(R.drawable.ic_overlay_add);
                break;

            case PictureView.OVERLAY_MODE_SCREEN:
                mButtonOverlay.setImageResource(R.drawable.ic_overlay_screen);
        }

        mPictureView.setOverlayMode(overlayMode);
    }

    private void switchOverlayMode() {
        // The modulo wraps the last mode back to 0, so repeated taps cycle through every mode in
        // order.
        setOverlayMode((mOverlayMode + 1) % PictureView.OVERLAY_MODE_COUNT);

    }

    /**
     * Can be called when no task exists; the isCancelled check keeps a task from being cancelled
     * and its dialog dismissed twice.
     */
    private void clearFilterTask() {
        mViewLoading.endTimer();
        mFilterTaskCancelled = true;
        if (mFilterTask != null && !mFilterTask.isCancelled()) {
            mFilterTask.cancel(true);
            mFilterTask.progressDialog.dismiss();
        }
    }

    /**
     * Carries the chosen filter into the task and the resulting bitmap out; a null bitmap means no
     * result.
     */
    private class FilterTaskArgs {

        public Const.Filter filter;
        Bitmap bitmap;

        FilterTaskArgs(Const.Filter filter) {
            this.filter = filter;
        }

    }


    /**
     * Progress values are fractions from 0 to 1 for the loading view; a cancelled task skips
     * onPostExecute, so clearFilterTask closes its dialog instead.
     */
    class FilterTask extends AsyncTask<FilterTaskArgs, Float, FilterTaskArgs> {
        ProgressDialog progressDialog;
        /**
         * Belongs to each task instance, so every new FilterTask starts polling afresh.
         */
        Boolean waitingForResult = true;

        @Override
        protected void onPreExecute() {

            progressDialog = new ProgressDialog(DrawActivity.this);
            progressDialog.setTitle("Loading");
            progressDialog.setMessage(" Please Wait Art Working...");
            // The dialog cannot be cancelled by the user; it closes in onPostExecute or in
            // clearFilterTask.
            progressDialog.setCancelable(false);
            progressDialog.show();

                mViewLoading.startTimer();
                mFilterTaskCancelled = false;

        }

        @Override
        protected void onProgressUpdate(Float... values) {
            mViewLoading.setProgress(values[0]);
        }

        @Override
        protected FilterTaskArgs doInBackground(FilterTaskArgs... args) {

            Log.e("params",""+args);
            // Only the first argument is used.
            FilterTaskArgs params = args[0];

            publishProgress(0.1f);

            Bitmap resultBitmap = null;

            Const.Filter filter = params.filter;

            // A saved output for a filter is looked up as filter_ plus the filter label plus .jpg
            // in internal storage.
            File resultSavedFile = new File(getFilesDir() + "/filter_" + filter.label + ".jpg");
            if (resultSavedFile.exists()) {
                Log.e("1111",""+resultSavedFile);
                resultBitmap = mImageLoader.loadImageSync("file:///" + getFilesDir() + "/filter_" + filter.label + ".jpg");
                // If the task was cancelled while decoding, the loaded bitmap is recycled and
                // params returns without a bitmap.
                if ((isCancelled() || mFilterTaskCancelled) && resultBitmap != null && !resultBitmap.isRecycled()) {
                    resultBitmap.recycle();
                    return params;
                }
            }

            // Reloads the original photo, this time with no target size or display options, as the
            // input for filterArt.
            Bitmap realBitmap = mImageLoader.loadImageSync("file:///" + getFilesDir() + "/" + Const.REAL_BITMAP_NAME);
            Log.e("22222",""+realBitmap);
            // On cancellation both the original and any bitmap already loaded from the saved file
            // are recycled before returning.
            if ((isCancelled() || mFilterTaskCancelled) && realBitmap != null && !realBitmap.isRecycled()) {
                realBitmap.recycle();
                params.bitmap = resultBitmap;
                if (isCancelled() || mFilterTaskCancelled) {
                    if (params.bitmap != null && !params.bitmap.isRecycled()) {
                        params.bitmap.recycle();
                    }
                }
                return params;
            }
            publishProgress(0.2f);

            try {


                Log.e("33333",""+realBitmap);

                Map<String, String> idsMap = new HashMap<String, String>();

                // The response holds two ids joined by %%%: the first is the picture id, the
                // second the id sent to the helper request below.
                String response = filter.filterArt(realBitmap, mArtRealId);

                String id = response.split("%%%")[0];
                String tspHelperId = response.split("%%%")[1];


                // When the server answers with the id retry, the request is repeated with an empty
                // id and both ids are taken from the second response.
                if (id.compareTo("retry") == 0) {
                    response = filter.filterArt(realBitmap, "");

                    id = response.split("%%%")[0];
                    tspHelperId = response.split("%%%")[1];

                    idsMap.put("Retry", "True");

                } else {
                    idsMap.put("Retry", "False");
                }
                // Stored for the next filter request and for ShareActivity.
                mArtRealId = id;


                publishProgress(0.3f);



                idsMap.put("Id", id);

                // The file name drops the first four characters of the style prefix, so a prefix
                // abcdEFG gives output_EFG.jpg under the picture id.
                String urlBitmap = "https://art-backend.example/pictures/" + id + "/" + "output_" + filter.filterInfo.stylePrefix.substring(4) + ".jpg";
                // The result is decoded at the original photo's width and height.
                ImageSize targetSize = new ImageSize(realBitmap.getWidth(), realBitmap.getHeight());

                Log.e("urlArtOutput","" + urlBitmap );

                // poll the server for the rendered image, at most 100 attempts
                int count = 0;
                // count is raised before each attempt, so the loop stops at the first non-null
                // bitmap or after the 100th attempt, even if attempts throw.
                while (waitingForResult) {

                    count++;
                    try {

                        Log.e("trybitmap",""+count );
                        resultBitmap = mImageLoader.loadImageSync(urlBitmap, targetSize, mDisplayOptions);
                        if (resultBitmap != null)
                            waitingForResult = false;
                        if (count == 100)
                            waitingForResult = false;
                    }catch (Exception e){
                        Log.e("","");
                    }

                }

                // Still null when all attempts returned nothing, which leads onPostExecute to its
                // fallback toast.
                params.bitmap = resultBitmap;

                if (realBitmap != null && !realBitmap.isRecycled()) {
                    realBitmap.recycle();
                }

                Log.e("pafffffframs10",""+params);
                // After the result is fetched, the helper id is posted with type 0; a failure here
                // throws IOException into the handler below.
                MultipartUtility multipart = new MultipartUtility("https://art-backend.example/tsp_helper.php", "UTF-8");
                multipart.addFormField("id", tspHelperId);
                multipart.addFormField("type", "0");
                multipart.finish();

                return params;
            } catch (IOException e) {
                Log.e("catch",""+params);
                // Toasts must be shown on the UI thread; the message depends on whether a network
                // is still present.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isNetworkConnected()) {
                            if (mCurrentToast != null) {
                                mCurrentToast.cancel();
                            }
                            mCurrentToast = Toast.makeText(DrawActivity.this, getResources().getString(R.string.network_error), Toast.LENGTH_LONG);
                            mCurrentToast.show();

                        }
                        else
                        {
                            if (mCurrentToast != null) {
                                mCurrentToast.cancel();
                            }
                            mCurrentToast = Toast.makeText(DrawActivity.this, getResources().getString(R.string.check_internet), Toast.LENGTH_LONG);
                            mCurrentToast.show();

                        }
                    }
                });


                e.printStackTrace();
                if (realBitmap != null && !realBitmap.isRecycled()) {
                    realBitmap.recycle();
                }

                // Returning params lets onPostExecute run and close the dialog; the bitmap there
                // may be null.
                return params;
            }
        }


        @Override
        protected void onCancelled() {
        }

        @Override
        protected void onPostExecute(FilterTaskArgs result) {
            Log.e("bitmap",""+result.bitmap);
            // Only a non-null result changes the selected filter, the processed bitmap and the
            // overlay mode.
            if (result.bitmap != null) {

                mSelectedFilter = result.filter;

                mPictureView.setProcessedBitmap(result.bitmap);
                // Each filter brings its own default overlay mode, which also updates the button
                // icon and mOverlayMode.
                setOverlayMode(result.filter.filterInfo.defaultOverlayMode);
                mPictureView.invalidate();

            } else {


                Toast.makeText(DrawActivity.this,"Server Most of  User Available After Some Time To Try",Toast.LENGTH_LONG).show();

            }

            // In both outcomes the loading view is set to complete, its timer stopped and the
            // dialog closed.
            mViewLoading.setProgress(1);
            mViewLoading.endTimer();
            progressDialog.dismiss();



            // Counted after every finished filter task, successful or not.
            showInterstitialAd();


        }

    }




    /**
     * Writes the final bitmap to the external cache and then opens ShareActivity with the path and
     * the current filter, id and overlay mode.
     */
    class ShareTask extends AsyncTask<ShareTaskArgs, Void, ShareTaskArgs> {
ProgressDialog dialog;
        @Override
        protected void onPreExecute() {
            dialog=new ProgressDialog(DrawActivity.this);
            dialog.setMessage("Loading...");
            dialog.show();
        }

        @Override
        protected ShareTaskArgs doInBackground(ShareTaskArgs... args) {
            Bitmap bitmap = args[0].bitmap;

            // A fixed name means each share overwrites the previous file.
            args[0].name = "share.jpg";

            // Saved as JPEG at quality 100 in a folder named after the app inside the external
            // cache directory.
            FileUtils.saveBitmapOnSdCard(bitmap,
                    getExternalCacheDir().getPath() + "/" + getResources().getString(R.string.app_name),
                    args[0].name,
                    Bitmap.CompressFormat.JPEG,
                    100);

            // The bitmap is recycled after saving, so the bitmap handed to this task must not be
            // drawn again elsewhere.
            args[0].bitmap.recycle();
            args[0].bitmap = null;

            return args[0];
        }

        @Override
        protected void onPostExecute(ShareTaskArgs args) {
            Intent intent = new Intent(DrawActivity.this, ShareActivity.class);
            intent.putExtra("intent_key_image_path", "file:///" + getExternalCacheDir().getPath() +"/" + getResources().getString(R.string.app_name) + "/" + args.name);
            // Falls back to Undefined when no filter result has been applied yet.
            intent.putExtra("intent_key_filter_type", DrawActivity.this.mSelectedFilter != null ? DrawActivity.this.mSelectedFilter.label : "Undefined");
            intent.putExtra("intent_key_id", mArtRealId);

            String overlay;
            // Turns the view's current mode into the name passed to ShareActivity; any other value
            // becomes Undefined.
            switch (DrawActivity.this.mPictureView.getOverlayMode()) {
                case PictureView.OVERLAY_MODE_CLEAN:
                    overlay = "Clean";
                    break;
                case PictureView.OVERLAY_MODE_ADD:
                    overlay = "Add";
                    break;
                case PictureView.OVERLAY_MODE_SCREEN:
                    overlay = "Screen";
                    break;
                default:
                    overlay = "Undefined";
                    break;
            }

            intent.putExtra("intent_key_overlay_mode", overlay);

            startActivity(intent);
            dialog.dismiss();
        }

    }

    /**
     * Carries the bitmap into the share task and the saved file name back out.
     */
    private class ShareTaskArgs {

        public Bitmap bitmap;
        public String name;

        public ShareTaskArgs(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

    }

    /**
     * Starting at 2, the calls go 2, 3, then 4 is reset to 0 and an ad is requested; after that
     * every fourth call requests one, so ads come on the 3rd, 7th, 11th finished filter.
     */
    int interstitialCounter=2;
    void showInterstitialAd() {



            if (interstitialCounter == 4) {
                interstitialCounter = 0;
            }

            if (interstitialCounter == 0) {
                // A new ad object is created for each request and shown as soon as it loads; load
                // errors are only logged.
                interstitialAd = new InterstitialAd(this, getResources().getString(R.string.fb_intdusrtial));
                interstitialAd.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                        // Interstitial displayed callback
                        Log.e("interstitialAd", "Interstitial ad displayed.");
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        // Interstitial dismissed callback
                        Log.e("interstitialAd", "Interstitial ad dismissed.");
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {

                        Log.e("interstitialAd", "Interstitial ad failed to load: " + adError.getErrorMessage());
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {

                        // Show the ad


                        Log.d("interstitialAd", "Interstitial ad is loaded and ready to be displayed!");

                        interstitialAd.show();


                    }


                    @Override
                    public void onAdClicked(Ad ad) {

                        Log.d("interstitialAd", "Interstitial ad clicked!");
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                        Log.d("interstitialAd", "Interstitial ad impression logged!");
                    }
                });
                interstitialAd.loadAd();
            }

            interstitialCounter++;
        }


}
