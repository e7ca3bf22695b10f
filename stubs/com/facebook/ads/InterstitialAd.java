/*
 * Stand-in for the ad SDK (an ad service, not rebuilt): no ad is ever loaded.
 */
package com.facebook.ads;

import android.content.Context;

/**
 * Reports to its listener that no ad could be loaded.
 */
public class InterstitialAd implements Ad {
    private InterstitialAdListener mAdListener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener adListener) {
        mAdListener = adListener;
    }

    public void loadAd() {
        if (mAdListener != null) {
            mAdListener.onError(this, new AdError("No fill"));
        }
    }

    public void show() {
    }
}
