/*
 * A rating prompt view that inflates its own layout and stays hidden until private shared
 * preferences say it may appear. addPoint raises a stored counter and calls tryShowAppRater, which
 * shows the view once the counter reaches five, setShareFlag has stored true and the don't-show
 * flag is still false. A rating of four or five is stored and reveals a button that opens the
 * store listing; a lower rating sets the don't-show flag and reveals a feedback field. Closing
 * resets the counter and share flag, so both must build up again before the prompt returns.
 */
package com.soldania.cartoonpainteffect.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.AppCompatRatingBar;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.soldania.cartoonpainteffect.R;

import java.util.HashMap;
import java.util.Map;

public class AppRater extends RelativeLayout {

    /**
     * Compared with >=, so starting from 0 the fifth addPoint call is the first that can show the
     * prompt; the counter keeps growing past 5 until close resets it.
     */
    private static final int PROCESS_COUNT_UNTIL_RATE = 5;
    /**
     * Name of the preferences file, and also the prefix of every key below.
     */
    private static final String APP_RATER_PREFS_NAME = "photo_to_art_app_rater";
    /**
     * Once true, tryShowAppRater returns before looking at the counter or share flag; it is set by
     * the rate button and by any rating below four.
     */
    private static final String DONT_SHOW_RATE_KEY = APP_RATER_PREFS_NAME + "_dont_show_rate";
    /**
     * Holds the last rating of four or five, so a later showAppRater can open straight in the
     * confirm state.
     */
    private static final String LAST_RATE_KEY = APP_RATER_PREFS_NAME + "_last_rate";
    /**
     * Number of addPoint calls since the last close.
     */
    private static final String PROCESS_COUNTER_KEY = APP_RATER_PREFS_NAME + "_process_counter";
    /**
     * Set by setShareFlag and cleared by the close button; without it the counter alone never
     * shows the prompt.
     */
    private static final String SHARE_FLAG_KEY = APP_RATER_PREFS_NAME + "_share_flag";
    /**
     * Kept for the click handlers and showAppRater, which read preferences and resources and start
     * the store activity through it.
     */
    private Context mContext;

    public AppRater(Context context) {
        super(context);
        mContext = context;
        // init runs after super in every constructor, so the child views exist and the prompt
        // starts hidden no matter how the view is created.
        init();
    }

    public AppRater(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public AppRater(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    /**
     * Reads preferences through the given context rather than mContext; showing is the only
     * effect, and nothing is written here.
     */
    public void tryShowAppRater(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(AppRater.APP_RATER_PREFS_NAME, Context.MODE_PRIVATE);
        boolean dontShow = sharedPreferences.getBoolean(AppRater.DONT_SHOW_RATE_KEY, false);

        if (dontShow) return;

        int pcounter = sharedPreferences.getInt(AppRater.PROCESS_COUNTER_KEY, 0);
        boolean shareFlag = sharedPreferences.getBoolean(AppRater.SHARE_FLAG_KEY, false);

        // Both conditions must hold: a counter of 7 with no share recorded leaves the view hidden.
        if (pcounter >= PROCESS_COUNT_UNTIL_RATE && shareFlag) {
            showAppRater();
        }
    }

    private void showAppRater() {
        setVisibility(View.VISIBLE);

        AppCompatTextView raterTextView = findViewById(R.id.text);
        final AppCompatRatingBar ratingBar = findViewById(R.id.rating_bar);
        AppCompatEditText feedbackEditText = findViewById(R.id.feedback);
        AppCompatButton buttonRate = findViewById(R.id.button_rate);
        AppCompatImageButton buttonFeedback = findViewById(R.id.button_feedback);

        // Each display starts in either the rate or the confirm state, so the feedback controls
        // from an earlier low rating are hidden first.
        buttonFeedback.setVisibility(View.GONE);
        feedbackEditText.setVisibility(View.GONE);

        SharedPreferences sharedPreferences = mContext.getSharedPreferences(AppRater.APP_RATER_PREFS_NAME, Context.MODE_PRIVATE);
        int lastRate = sharedPreferences.getInt(AppRater.LAST_RATE_KEY, 0);
        // Only 4 or 5 can be stored under LAST_RATE_KEY, and the default 0 falls through to the
        // rate state.
        if (lastRate > 3) {
            raterTextView.setText(mContext.getResources().getString(R.string.app_rater_confirm_text));
            // The stored rating is shown read-only above the rate button, skipping the choice
            // already made.
            ratingBar.setEnabled(false);
            ratingBar.setRating(lastRate);
            buttonRate.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams ratingBarParams =
                    (RelativeLayout.LayoutParams)ratingBar.getLayoutParams();
            // addRule with BELOW replaces any earlier BELOW anchor on the same params, so the bar
            // moves under the rate button whatever state it was last in.
            ratingBarParams.addRule(RelativeLayout.BELOW, buttonRate.getId());
            ratingBar.setLayoutParams(ratingBarParams);
        } else {
            raterTextView.setText(mContext.getResources().getString(R.string.app_rater_rate_text));
            ratingBar.setEnabled(true);
            ratingBar.setRating(0);
            buttonRate.setVisibility(View.GONE);
            RelativeLayout.LayoutParams ratingBarParams =
                    (RelativeLayout.LayoutParams)ratingBar.getLayoutParams();
            // Anchors the bar back under the text, undoing a BELOW rule left by an earlier confirm
            // or feedback state.
            ratingBarParams.addRule(RelativeLayout.BELOW, raterTextView.getId());
            ratingBar.setLayoutParams(ratingBarParams);
        }
    }

    /**
     * Static so code without an AppRater instance can record a share; it writes only when the flag
     * is not yet true.
     */
    public static void setShareFlag(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(AppRater.APP_RATER_PREFS_NAME, Context.MODE_PRIVATE);
        boolean shareFlag = sharedPreferences.getBoolean(AppRater.SHARE_FLAG_KEY, false);

        if (shareFlag == false) {
            sharedPreferences.edit()
                    .putBoolean(AppRater.SHARE_FLAG_KEY, true)
                    .apply();
        }
    }


    /**
     * The prefix ++ stores the new value: a stored 4 becomes 5, and since apply updates the
     * in-memory preferences at once, the following tryShowAppRater already reads 5.
     */
    public void addPoint(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(AppRater.APP_RATER_PREFS_NAME, Context.MODE_PRIVATE);
        int counter = sharedPreferences.getInt(AppRater.PROCESS_COUNTER_KEY, 0);
        sharedPreferences.edit()
                .putInt(AppRater.PROCESS_COUNTER_KEY, ++counter)
                .apply();

        tryShowAppRater(context);
    }

    private void flurryLogAppRaterShow(String rate) {
        Map<String, String> flurryParam = new HashMap<String, String>();
        flurryParam.put("Rating", rate);
    }

    private void flurryLogAppRaterFeedback(String rate, String feedback, String action) {
        Map<String, String> flurryParam = new HashMap<String, String>();
        flurryParam.put("Feedback", feedback);
        flurryParam.put("Action", action);
        flurryParam.put("Rating", rate);
    }

    private void flurryLogAppRaterGoToMarket(String rate, String action) {
        Map<String, String> flurryParam = new HashMap<String, String>();
        flurryParam.put("Action", action);
        flurryParam.put("Rating", rate);
    }

    /**
     * initialize app rater
     */
    private void init() {
        LayoutInflater li = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflating with this as root attaches the layout's children to this view, which the
        // findViewById calls below rely on.
        li.inflate(R.layout.view_app_rater, this);
        // Hidden until showAppRater makes it visible.
        setVisibility(View.GONE);

        final AppCompatTextView raterTextView = findViewById(R.id.text);
        final AppCompatRatingBar ratingBar = findViewById(R.id.rating_bar);
        final AppCompatImageButton buttonFeedback = findViewById(R.id.button_feedback);
        final AppCompatEditText feedbackEditText = findViewById(R.id.feedback);
        final AppCompatButton buttonRate = findViewById(R.id.button_rate);
        AppCompatImageButton buttonClose = findViewById(R.id.button_close);

        // Closing never touches the don't-show flag; it only restarts the counter and share
        // requirement.
        buttonClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The visible button tells which stage the user closed from: feedback after a low
                // rating, confirm after a high one, or the first rating screen.
                if (buttonFeedback.getVisibility() == VISIBLE) {
                    flurryLogAppRaterFeedback("" + ratingBar.getProgress(), feedbackEditText.getText().toString(), "Close");
                } else if (buttonRate.getVisibility() == VISIBLE) {
                    flurryLogAppRaterGoToMarket("" + ratingBar.getProgress(), "Close");
                } else {
                    flurryLogAppRaterShow("Close");
                }

                setVisibility(View.GONE);
                SharedPreferences sharedPreferences = mContext.getSharedPreferences(AppRater.APP_RATER_PREFS_NAME, Context.MODE_PRIVATE);
                // Counter 0 and share flag false mean five more addPoint calls and another
                // setShareFlag are needed before the prompt can show again.
                sharedPreferences.edit()
                        .putInt(AppRater.PROCESS_COUNTER_KEY, 0)
                        .putBoolean(AppRater.SHARE_FLAG_KEY, false)
                        .apply();
            }
        });

        // Needs no don't-show write, since the low rating that revealed this button already stored
        // it.
        buttonFeedback.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                flurryLogAppRaterFeedback("" + ratingBar.getProgress(), feedbackEditText.getText().toString(), "Send");

                setVisibility(View.GONE);
                InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                // Uses the clicked button's window token to close the keyboard that the feedback
                // field may have opened.
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

                Toast.makeText(mContext, mContext.getResources().getString(R.string.app_rater_thank_you_text), Toast.LENGTH_SHORT).show();
            }
        });

        // The don't-show flag is stored before the store is opened, so the prompt stays off even
        // when no store app can take the intent.
        buttonRate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                flurryLogAppRaterGoToMarket("" + ratingBar.getProgress(), "Rate");

                SharedPreferences sharedPreferences = mContext.getSharedPreferences(AppRater.APP_RATER_PREFS_NAME, Context.MODE_PRIVATE);
                sharedPreferences.edit().putBoolean(AppRater.DONT_SHOW_RATE_KEY, true).apply();

                setVisibility(View.GONE);

                String appPackageName = mContext.getPackageName();
                // A market: URI needs an app that handles it; without one there is nothing to open.
                try {
                    // The market URI is built from this app's own package name, so it points at
                    // this app's listing.
                    mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException e) {
                    // no store app: the prompt is closed all the same
                }
            }
        });

        // Step 1 with 5 stars limits ratings to whole values from 0 to 5, so the int casts below
        // lose nothing.
        ratingBar.setStepSize(1);
        ratingBar.setNumStars(5);
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // setRating calls from showAppRater also fire this listener; the fromUser check
                // keeps them from storing values or switching state.
                if (fromUser) {
                    flurryLogAppRaterShow("" + (int)rating);

                    // Disabled after the first choice, so only one rating counts per display.
                    ratingBar.setEnabled(false);
                    SharedPreferences sharedPreferences = mContext.getSharedPreferences(AppRater.APP_RATER_PREFS_NAME, Context.MODE_PRIVATE);
                    // The threshold of 4 matches the lastRate > 3 check in showAppRater, so a
                    // stored rating always reopens in the confirm state.
                    if (rating >= 4) {
                        sharedPreferences.edit().putInt(AppRater.LAST_RATE_KEY, (int) rating).apply();
                        raterTextView.setText(mContext.getResources().getString(R.string.app_rater_confirm_text));

                        buttonRate.setVisibility(View.VISIBLE);
                        buttonFeedback.setVisibility(View.GONE);
                        feedbackEditText.setVisibility(View.GONE);

                        RelativeLayout.LayoutParams ratingBarParams =
                                (RelativeLayout.LayoutParams) ratingBar.getLayoutParams();
                        ratingBarParams.addRule(RelativeLayout.BELOW, buttonRate.getId());
                        ratingBar.setLayoutParams(ratingBarParams);
                    } else {
                        // Stored right away, so the prompt stays off even if the user closes
                        // instead of sending feedback.
                        sharedPreferences.edit().putBoolean(AppRater.DONT_SHOW_RATE_KEY, true).apply();
                        raterTextView.setText(mContext.getResources().getString(R.string.app_rater_feedback_text));

                        buttonRate.setVisibility(View.GONE);
                        buttonFeedback.setVisibility(View.VISIBLE);
                        feedbackEditText.setVisibility(View.VISIBLE);

                        RelativeLayout.LayoutParams ratingBarParams =
                                (RelativeLayout.LayoutParams) ratingBar.getLayoutParams();
                        // Moves the bar below the feedback field, replacing the earlier BELOW
                        // rule.
                        ratingBarParams.addRule(RelativeLayout.BELOW, feedbackEditText.getId());
                        ratingBar.setLayoutParams(ratingBarParams);
                    }
                }
            }
        });
    }
}
