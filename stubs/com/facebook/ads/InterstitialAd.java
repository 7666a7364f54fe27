package com.facebook.ads;

import android.content.Context;

/** Stand-in for Facebook's interstitial ad; ads are not rebuilt: loading does nothing. */
public class InterstitialAd {

    public InterstitialAd(Context context, String placementId) {
    }

    public void loadAd() {
    }
}
