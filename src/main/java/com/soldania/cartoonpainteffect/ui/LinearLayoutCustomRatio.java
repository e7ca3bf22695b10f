/*
 * A layout for two children that works out its size from a width-to-height ratio and stacks them.
 * onMeasure measures the first child within the container's size and the second at its natural
 * size. onLayout then sets both positions from those measured sizes, after LinearLayout's own
 * pass. The second child sits centered at the bottom, and the first fills the space above it.
 */
package com.soldania.cartoonpainteffect.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.soldania.cartoonpainteffect.R;

public class LinearLayoutCustomRatio extends LinearLayout {
    /**
     * Width divided by height; it applies only when the height spec is UNSPECIFIED.
     */
    private float mRatio = 1;

    public LinearLayoutCustomRatio(Context context) {
        super(context);
    }

    public LinearLayoutCustomRatio(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LinearLayoutCustomRatio(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LinearLayoutCustomRatio, defStyleAttr, 0);
        // The constructors with attributes read the ratio; the one without keeps 1.
        mRatio = a.getFloat(R.styleable.LinearLayoutCustomRatio_ratio, mRatio);
        // The TypedArray must be recycled once the attribute is read.
        a.recycle();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // LinearLayout lays out first, and the two calls below then replace its positions for both
        // children.
        super.onLayout(changed, l, t, r, b);
        //place the second child centered horizontally at the bottom
        getChildAt(1).layout(((r-l)/2) - getChildAt(1).getMeasuredWidth()/2, (b-t) - getChildAt(1).getMeasuredHeight(), ((r - l) / 2) + getChildAt(1).getMeasuredWidth()/2, (b - t));

        //the first child fills the space above it
        getChildAt(0).layout(0,0, (r-l), (b-t) - getChildAt(1).getMeasuredHeight());
        invalidate();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super runs the normal measure, but the children are measured again below and the final
        // size is set at the end.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        //the ratio is defined by Width X Height

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // With no width limit the width falls back to 100 pixels.
        if(widthMode == MeasureSpec.UNSPECIFIED){
            //set default width
            widthSize = 100;
        }

        // Example: ratio 2 and width 100 give height 50; with EXACTLY or AT_MOST the given height
        // is kept and the ratio is ignored.
        if(heightMode == MeasureSpec.UNSPECIFIED){
            //derive height from width and ratio
            heightSize = (int) (widthSize / mRatio);
        }

        // AT_MOST lets the first child be smaller than the container but never larger.
        int widthMeasure = MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.AT_MOST);

        int heightMeasure = MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.AT_MOST);

        getChildAt(0).measure(widthMeasure, heightMeasure);

        // UNSPECIFIED lets the second child take its natural size, which onLayout then uses for
        // the bottom band.
        widthMeasure = MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.UNSPECIFIED);

        heightMeasure = MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.UNSPECIFIED);

        getChildAt(1).measure(widthMeasure, heightMeasure);

        // The container's size comes only from the specs and ratio, never from its children.
        setMeasuredDimension(widthSize, heightSize);

    }
}
