/*
 * Extends the multidex application base so the process starts with the image loader configured. It
 * also holds app-wide string constants for event names, event parameter keys and API keys, plus a
 * compile-time free/pro flag.
 */
package com.soldania.cartoonpainteffect;

import android.support.multidex.MultiDexApplication;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class AnalyticsApplication extends MultiDexApplication {
    public static final String FLURRY_EVENT_PARAM_FILTER_TYPE = "FilterType";
    public static final String FLURRY_EVENT_PARAM_FEEDBACK = "Feedback";
    public static final String FLURRY_EVENT_PARAM_RATING = "Rating";
    public static final String FLURRY_EVENT_PARAM_ID = "Id";
    public static final String FLURRY_EVENT_PARAM_ACTION = "Action";
    public static final String FLURRY_EVENT_PARAM_OVERLAY_MODE = "OverlayMode";


    public static final String FLURRY_EVENT_APP_RATER_SHOW = "AppRaterShow";
    public static final String FLURRY_EVENT_APP_RATER_GO_TO_MARKET = "AppRaterGoToMarket";
    public static final String FLURRY_EVENT_APP_RATER_FEEDBACK = "AppRaterFeedback";

    public static final String FLURRY_EVENT_SHARE_SAVE = "ShareSave";
    public static final String FLURRY_EVENT_SHARE_ANY = "ShareAny";
    public static final String FLURRY_EVENT_SHARE_INSTAGRAM = "ShareInstagram";

    public static final boolean PRO_VERSION = false;
    public static final String FLURRY_API_KEY_FREE = "YOUR_FLURRY_API_KEY_FREE";
    public static final String FLURRY_API_KEY_PRO = "YOUR_FLURRY_API_KEY_PRO";



    @Override
    public void onCreate() {
        super.onCreate();

        // The image loader will not load anything until init has run. Doing it here, before any
        // activity is created, makes its shared instance ready everywhere, and the builder's
        // defaults are used unchanged.
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this).build());
    }
}
