/*
 * Measures a CardView: a width left unconstrained becomes 100 dp, and a height left unconstrained
 * becomes the width divided by mRatio, which is 1, so it is square. Any width or height constraint
 * from the parent is used at its full size. The chosen sizes are then passed to CardView as exact
 * specs.
 */
package com.soldania.cartoonpainteffect.ui;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

public class SquareCardView extends CardView {
	private static final int DEFAULT_SIZE = 100;
	private float mRatio = 1.0f;

	public SquareCardView(Context context) {
		super(context);
	}

	public SquareCardView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SquareCardView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		DisplayMetrics metrics = getResources().getDisplayMetrics();

		if (widthMode == MeasureSpec.UNSPECIFIED) {
			// Example: at density 2.0 both sides become 200 px when neither is constrained.
			widthSize = (int) (DEFAULT_SIZE * metrics.density);
		}
		if (heightMode == MeasureSpec.UNSPECIFIED) {
			heightSize = (int) (widthSize / mRatio);
		}
		setMeasuredDimension(widthSize, heightSize);
		// The child content is measured with exact specs so it fills the chosen size.
		super.onMeasure(MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY));
	}
}
