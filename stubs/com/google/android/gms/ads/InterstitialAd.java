// Stand-in for the interstitial of Google's mobile ads SDK, which no registry here serves: it
// loads nothing over the network and shows no ad; it only counts the calls it is given.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    public static int shown;
    private String adUnitId;
    private AdRequest request;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
        this.request = request;
    }

    /** Loaded once a request was given for an ad unit. */
    public boolean isLoaded() {
        return adUnitId != null && request != null;
    }

    public void show() {
        // Counts calls even when unloaded; the SDK shows only a loaded ad.
        shown++;
    }
}
