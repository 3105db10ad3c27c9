/*
 * Reads the stored ad-personalization choice from a private SharedPreferences file; the handle is
 * fetched once in the constructor and read again on each call.
 */
package be.cyleza.ratingapp.functions;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's stored choices, in the app's own preferences file rather than the default one,
 * which SubmitActivity clears on back.
 */
public class SessionManager {

    /**
     * Public so other code, the tests among it, can write the same file and key.
     */
    public static final String PREF_NAME = "session";
    public static final String KEY_ADS_PERSONALIZED = "adsPersonalized";

    private SharedPreferences prefs;

    public SessionManager(Context context) {
        prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /** False when the user has stored no choice. */
    public boolean isAdsPersonalized() {
        return prefs.getBoolean(KEY_ADS_PERSONALIZED, false);
    }
}
