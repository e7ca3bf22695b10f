/*
 * Draws a translucent backdrop with a bar that rises from the bottom as progress goes from 0 to 1.
 * setProgress sets only a target; after startTimer, a timer ticks every 100 ms, moving the shown
 * progress 20 % of the remaining gap toward that target and posting a redraw to the UI thread. The
 * context must be an Activity for that post to work.
 */
package com.soldania.cartoonpainteffect.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.soldania.cartoonpainteffect.R;

import java.util.Timer;
import java.util.TimerTask;

public class ViewLoading extends View
{
	private Context mContext;
	/**
	 * Written on the timer thread and read in onDraw on the UI thread.
	 */
	private volatile float mProgress = 0.0f;
	private volatile float mTargetProgress = 0.0f;
	private Timer mTimer;
	private final Paint paint = new Paint();

	public ViewLoading(Context context) {
		super(context);

		mContext = context;
		initView();
	}

	public ViewLoading(Context context, AttributeSet attrs) {
		super(context, attrs);

		mContext = context;
		initView();
	}

	private void initView() {
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(mContext.getResources().getColor(R.color.colorDarkGrayTransparent));
	}

	public void startTimer() {
		// Each start begins from an empty bar.
		mTargetProgress = 0.0f;
		mProgress = 0.0f;
		mTimer = new Timer();
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				// 每次向目标进度靠近 20%
				float diffProgress = mTargetProgress - mProgress;
				float factor = 0.2f;
				// Example: with the target at 1 and progress at 0, successive ticks give 0.2,
				// 0.36, 0.488.
				mProgress += diffProgress * factor;
				((Activity)mContext).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						invalidate();
					}
				});
			}
		}, 0, 100);
	}

	/**
	 * Stops further ticks; the shown progress stays where it was and is drawn once more.
	 */
	public void endTimer() {
		if (mTimer != null) {
			mTimer.cancel();
		}
		invalidate();
	}

	public void setProgress(float progress) {
		// Expected within 0..1, since onDraw uses it as a fraction of the height.
		mTargetProgress = progress;
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		canvas.drawColor(mContext.getResources().getColor(R.color.colorPrimaryDarkTransparent));
		// The bar's top is height times (1 - progress): with a height of 400 and progress 0.25, it
		// runs from y = 300 to the bottom.
		canvas.drawRect(0, getHeight() * (1.0f - mProgress), getWidth(), getHeight(), paint);
	}
}
