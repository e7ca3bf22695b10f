/*
 * Stand-in for the ad SDK (an ad service, not rebuilt): no ad is ever loaded.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

/**
 * An empty banner: it takes no room.
 */
public class AdView extends View implements Ad {

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
    }

    public void loadAd() {
    }

    public void destroy() {
    }
}
