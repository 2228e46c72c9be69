/*
 * Static helpers for Google Mobile Ads. They load a full-screen interstitial into one shared
 * static field, show it later only if loading has finished, and load a banner into a given AdView.
 * loadInterstitial must run before showInterstitial, since the field starts as null. Every failure
 * in these methods is caught and dropped silently.
 */
package elnoren.studio.number.slide.puzzle;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class InterstitialAds {
    static InterstitialAd interstitialAd=null;

    public static void showInterstitial() {
        try {
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            }
        }catch (Exception e) {}
    }

    public static void loadInterstitial(Context context) {
        try {
            // Each call replaces the previous ad object, so an ad loaded earlier but never shown
            // is discarded.
            interstitialAd = new InterstitialAd(context);
            interstitialAd.setAdUnitId(context.getString(R.string.full));
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            interstitialAd.loadAd(adRequest);
        }catch (Exception e) {}
    }

    public static void loadBanner(AdView mAdView) {
        try {
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            mAdView.loadAd(adRequest);
        }catch (Exception o) {}
    }
}
