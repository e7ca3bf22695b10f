/*
 * Builds an expandable list of photo groups, each parent row showing its cover photo and title and
 * each child row showing one photo and its label. Row images are loaded with Picasso from the
 * filter's icon, or set from a local resource. Child clicks and group expansions go to an optional
 * OnItemClickListener. An expand/collapse listener keeps at most one group open by collapsing the
 * previously expanded group, tracked in mLastExpanded.
 */
package com.soldania.cartoonpainteffect.ui;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bignerdranch.expandablerecyclerview.Adapter.ExpandableRecyclerAdapter;
import com.bignerdranch.expandablerecyclerview.Model.ParentListItem;
import com.bignerdranch.expandablerecyclerview.ViewHolder.ChildViewHolder;
import com.bignerdranch.expandablerecyclerview.ViewHolder.ParentViewHolder;
import com.soldania.cartoonpainteffect.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class SecondaryButtonsAdapter extends ExpandableRecyclerAdapter<SecondaryButtonsAdapter.MyParentViewHolder, SecondaryButtonsAdapter.MyChildViewHolder>
{
	/**
	 * Display settings for mImageLoader: no memory or disk cache, a 500 ms fade-in, power-of-two
	 * subsampling, and the view cleared before each load.
	 */
	protected DisplayImageOptions		mDisplayOptions;
	protected ImageLoader				mImageLoader;
	public static interface OnItemClickListener {
		void onItemClick(Photo item);
		/**
		 * Called with the parent position after the previously open group has been collapsed.
		 */
		void onListItemExpanded(int position);
	}
	protected OnItemClickListener mOnItemClickListener;
	/**
	 * Position of the open group, or -1 when none is open.
	 */
	private int  mLastExpanded    = -1;
	private Context mContext;
	private ArrayList<PhotoParent> mDataset;
	private LayoutInflater mInflater;
	
	public SecondaryButtonsAdapter(Context context, ArrayList<PhotoParent> dataset) {
		super(dataset);

		mContext = context;
		mDataset = dataset;
		mInflater = LayoutInflater.from(context);
		mImageLoader = ImageLoader.getInstance();
		mDisplayOptions = new DisplayImageOptions.Builder()
			.delayBeforeLoading(0)
			.resetViewBeforeLoading(true)
			.cacheInMemory(false)
			.cacheOnDisk(false)
			.displayer(new FadeInBitmapDisplayer(500))
			.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
			.build();

		// 同一时间只展开一个分组
		setExpandCollapseListener(new ExpandableRecyclerAdapter.ExpandCollapseListener() {
			@Override
			public void onListItemExpanded(int position)
			{
				// Example: with group 2 open, expanding group 5 collapses 2 and records 5.
				if (mLastExpanded != -1) {
					collapseParent(mLastExpanded);
				}
				mLastExpanded = position;
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onListItemExpanded(position);
				}
			}

			@Override
			public void onListItemCollapsed(int position)
			{
				// Only collapsing the tracked group clears it, so collapsing any other position
				// leaves the record intact.
				if (position == mLastExpanded) {
					mLastExpanded = -1;
				}
			}
		});
	}

	public void setOnItemClickListener(OnItemClickListener l) {
		mOnItemClickListener = l;
	}

	public ArrayList<PhotoParent> getDataset() {
		return mDataset;
	}

	/*Photo Parent*/
	public static class PhotoParent implements ParentListItem {
		public String title;
		public int	  coverIndex = 0;
		public boolean locked = false;
		private List  mPhotos;//Photo

		public PhotoParent(String title, int coverIndex, boolean locked) {
			this.title = title;
			this.coverIndex = coverIndex;
			this.locked = locked;
		}

		public void setPhotos(List<Photo> photos) {
			mPhotos = photos;
		}

		@Override
		public List getChildItemList() {
			return mPhotos;
		}

		@Override
		public boolean isInitiallyExpanded()
		{
			// Groups start collapsed, which matches mLastExpanded starting at -1.
			return false;
		}
	}
	@Override
	public MyParentViewHolder onCreateParentViewHolder(ViewGroup viewGroup)
	{
		MyParentViewHolder myParentViewHolder = new MyParentViewHolder(
			mInflater.inflate(R.layout.secondary_buttons_parent_item,
							  viewGroup, false));
		if (myParentViewHolder.mProgressBar.getIndeterminateDrawable() != null)
		{
			// SRC_IN tints the spinner with the accent color while keeping the drawable's shape.
			myParentViewHolder.mProgressBar.getIndeterminateDrawable().setColorFilter(viewGroup.getResources().getColor(R.color.colorAccentSolid), PorterDuff.Mode.SRC_IN);
		}
		return myParentViewHolder;
	}
	@Override
	public MyChildViewHolder onCreateChildViewHolder(ViewGroup viewGroup)
	{
		MyChildViewHolder myChildViewHolder = new MyChildViewHolder(
			mInflater.inflate(R.layout.secondary_buttons_item,
							  viewGroup, false));
		if (myChildViewHolder.mProgressBar.getIndeterminateDrawable() != null)
		{
			myChildViewHolder.mProgressBar.getIndeterminateDrawable().setColorFilter(viewGroup.getResources().getColor(R.color.colorAccentSolid), PorterDuff.Mode.SRC_IN);
		}
		return myChildViewHolder;
	}
	@Override
	public void onBindParentViewHolder(MyParentViewHolder myParentViewHolder, int position, ParentListItem parentListItem)
	{
		PhotoParent photoParent = (PhotoParent)parentListItem;
		// coverIndex must be a valid index into the child list, or get throws.
		Photo photo = (Photo) photoParent.getChildItemList().get(photoParent.coverIndex);
		// TYPE_PATH loads the filter's icon through Picasso; any other type uses a local resource.
		if (photo.type == Photo.TYPE_PATH) {
			Picasso.with(mContext).load(photo.filter.filterInfo.iconResId).into(myParentViewHolder.mImageView);
		} else {
			// Cancelling clears any pending Picasso load left by a recycled holder, so it cannot
			// later overwrite the resource image.
			Picasso.with(mContext).cancelRequest(myParentViewHolder.mImageView);
			myParentViewHolder.mImageView.setImageResource(photo.resourceId);
		}
		myParentViewHolder.mTextView.setText(photoParent.title);
		// The lock icon is hidden on every parent row.
		myParentViewHolder.mLockedIcon.setVisibility(View.INVISIBLE);
	}
	@Override
	public void onBindChildViewHolder(final MyChildViewHolder myChildViewHolder, int position, Object object)
	{
		// The listener is replaced on every bind, so a recycled holder reports the photo it
		// currently shows.
		myChildViewHolder.mCardView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onItemClick((Photo)object);
				}
			}
		});
		Photo photo = (Photo)object;
		if (photo.type == Photo.TYPE_PATH)
		{
			Picasso.with(mContext).load(photo.filter.filterInfo.iconResId).into(myChildViewHolder.mImageView);
		}
		else {
			Picasso.with(mContext).cancelRequest(myChildViewHolder.mImageView);
			myChildViewHolder.mImageView.setImageResource(photo.resourceId);
		}
		// Every child, whatever its type, needs a non-null filter for its label.
		myChildViewHolder.mTextView.setText(photo.filter.label);
		myChildViewHolder.mLockedIcon.setVisibility(View.INVISIBLE);
		myChildViewHolder.mTextView.setVisibility(View.VISIBLE);
	}

	public static class MyParentViewHolder extends ParentViewHolder {
		public ImageView  mImageView;
		public TextView   mTextView;
		public ImageView  mLockedIcon;
		public ProgressBar mProgressBar;
		public CardView mCardView;
		public MyParentViewHolder(View view)
		{
			super(view);

			mImageView = view.findViewById(R.id.image_view);
			mTextView  = view.findViewById(R.id.text_view);
			mLockedIcon = view.findViewById(R.id.locked_icon);
			mProgressBar = view.findViewById(R.id.progress_bar);
			// The inflated layout's root must be a CardView or this cast throws.
			mCardView = (CardView)view;
		}
	}
	public static class MyChildViewHolder extends ChildViewHolder {
		public ImageView  mImageView;
		public TextView   mTextView;
		public ImageView  mLockedIcon;
		public ProgressBar mProgressBar;
		public CardView mCardView;
		public MyChildViewHolder(View view)
		{
			super(view);

			mImageView = view.findViewById(R.id.image_view);
			mLockedIcon = view.findViewById(R.id.locked_icon);
			mProgressBar = view.findViewById(R.id.progress_bar);
			mTextView   = view.findViewById(R.id.text_view);
			mCardView = (CardView)view;
		}
	}
}
