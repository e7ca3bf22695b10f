/*
 * Stand-in for the ad SDK (an ad service, not rebuilt): no ad is ever loaded.
 */
package com.facebook.ads;

public class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize();
}
