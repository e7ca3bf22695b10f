/*
 * RecyclerView adapter for a photo grid that loads each photo's path into a card through the image
 * loader, asking for the size given at construction. The data list, loader, display options and
 * click listener are inherited from PhotosAdapter. Each card's progress bar is tinted with the
 * accent color and handed to a ProgressImageLoadingListener for the load, and a tap reports the
 * holder's current adapter position.
 */
package com.soldania.cartoonpainteffect.ui;

import android.graphics.PorterDuff;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.soldania.cartoonpainteffect.R;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.List;

public class GalleryAdapter extends PhotosAdapter<GalleryAdapter.ViewHolder> {

    /**
     * Passed as an ImageSize to every load, so images are requested near card size rather than at
     * full resolution.
     */
    private int mTargetWidth;
    private int mTargetHeight;

    public GalleryAdapter(int targetWidth, int targetHeight, List<Photo> dataSet) {
        super(dataSet);
        mTargetWidth = targetWidth;
        mTargetHeight = targetHeight;
    }

    @Override
    public GalleryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final ViewHolder vh = new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.grid_list_item, parent, false));

        // Tints only when the bar has an indeterminate drawable, so calling setColorFilter on null
        // is avoided.
        if (vh.mProgressBar.getIndeterminateDrawable() != null) {
            vh.mProgressBar.getIndeterminateDrawable().setColorFilter(parent.getResources().
                    getColor(R.color.colorAccentSolid), PorterDuff.Mode.SRC_IN);
        }

        // The listener is set once per holder and reads the position at click time, so it stays
        // right after items move; a holder no longer bound reports RecyclerView.NO_POSITION, which
        // is -1.
        vh.mCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks are ignored until a listener has been set.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(vh.getAdapterPosition());
                }
            }
        });
        return vh;
    }

    @Override
    public void onBindViewHolder(GalleryAdapter.ViewHolder holder, int position) {

        Photo photo = mDataset.get(position);

        // Loads through the holder's ImageViewAware, so a recycled card gets the new photo's path
        // at the requested size.
        mImageLoader.displayImage(photo.path, holder.mImageViewAware, mDisplayOptions,
                new ImageSize(mTargetWidth, mTargetHeight),
                new ProgressImageLoadingListener(holder.mProgressBar), null);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ImageViewAware mImageViewAware;
        public ProgressBar mProgressBar;
        public CardView mCardView;

        public ViewHolder(View itemView) {
            super(itemView);

            mImageViewAware = new ImageViewAware(itemView.findViewById(R.id.image_view));
            mProgressBar = itemView.findViewById(R.id.progress_bar);
            // The item layout's root must be a CardView, or this cast fails.
            mCardView = (CardView) itemView;
        }
    }
}
