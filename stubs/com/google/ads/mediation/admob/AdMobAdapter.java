// Stand-in for the Google Mobile Ads SDK: the AdMob network, whose extras an AdRequest carries.
package com.google.ads.mediation.admob;

/**
 * Empty here; the SDK's AdMobAdapter is a working mediation adapter, not a bare class.
 */
public class AdMobAdapter {
}
