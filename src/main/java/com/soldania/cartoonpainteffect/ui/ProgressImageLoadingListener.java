/*
 * Shows a progress bar while an image loads and hides the target view until loading finishes.
 * Completion, failure and cancellation all hide the bar and show the view again; a null bar or
 * view is skipped.
 */
package com.soldania.cartoonpainteffect.ui;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class ProgressImageLoadingListener implements ImageLoadingListener
{
	private ProgressBar mProgressBar;

	public ProgressImageLoadingListener(ProgressBar progressBar) {
		this.mProgressBar = progressBar;
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
		if (mProgressBar != null) {
			mProgressBar.setVisibility(View.GONE);
		}
		if (view != null) {
			view.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason reason) {
		if (mProgressBar != null) {
			mProgressBar.setVisibility(View.GONE);
		}
		if (view != null) {
			view.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
		if (mProgressBar != null) {
			mProgressBar.setVisibility(View.VISIBLE);
		}
		if (view != null) {
			// INVISIBLE rather than GONE keeps the view's layout space while the bar shows.
			view.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		if (mProgressBar != null) {
			mProgressBar.setVisibility(View.GONE);
		}
		if (view != null) {
			view.setVisibility(View.VISIBLE);
		}
	}
}
