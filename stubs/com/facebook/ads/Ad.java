/*
 * Stand-in for the ad SDK (an ad service, not rebuilt): no ad is ever loaded.
 */
package com.facebook.ads;

public interface Ad {
}
