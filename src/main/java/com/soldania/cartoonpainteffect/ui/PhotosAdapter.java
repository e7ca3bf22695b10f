/*
 * Base RecyclerView adapter over a list of Photo entries. It holds the shared ImageLoader, the
 * display options and the click listener that subclasses use when binding views; subclasses supply
 * view holders and binding.
 */
package com.soldania.cartoonpainteffect.ui;

import android.support.v7.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

public abstract class PhotosAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    /**
     * Loads wait 100 ms, blank the view first, skip memory and disk caches, scale exactly to the
     * target and fade in over 500 ms.
     */
    protected DisplayImageOptions mDisplayOptions = new DisplayImageOptions.Builder()
            .delayBeforeLoading(100)
            .resetViewBeforeLoading(true)
            .cacheInMemory(false)
            .cacheOnDisk(false)
            .displayer(new FadeInBitmapDisplayer(500))
            .imageScaleType(ImageScaleType.EXACTLY)
            .build();

    protected List<Photo> mDataset;
    protected ImageLoader mImageLoader;
    protected OnItemClickListener mOnItemClickListener;

    /**
     * Keeps the caller's list, not a copy, so addItem and clear change it too. Neither notifies
     * RecyclerView, so callers must do that themselves.
     */
    public PhotosAdapter(List<Photo> dataset) {
        this.mDataset = dataset;
        this.mImageLoader = ImageLoader.getInstance();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public Photo getItem(int position) {
        return mDataset.get(position);
    }

    public void addItem(Photo photo) {
        mDataset.add(photo);
    }

    public void clear() {
        mDataset.clear();
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    public static interface OnItemClickListener {
        public void onItemClick(int position);
    }
}
