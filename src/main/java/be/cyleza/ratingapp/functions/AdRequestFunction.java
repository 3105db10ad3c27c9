/*
 * Maps the user's ad choice to a built AdRequest; only the non-personalized case adds extras, so a
 * personalized request carries no AdMob extras bundle at all.
 */
package be.cyleza.ratingapp.functions;

import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;

/**
 * Builds ad requests. A non-personalized request carries AdMob's extras bundle with npa = "1".
 */
public class AdRequestFunction {

    public static AdRequest adRequest(boolean personalized) {
        AdRequest.Builder builder = new AdRequest.Builder();
        if (!personalized) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }
        return builder.build();
    }
}
