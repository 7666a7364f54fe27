package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;

/**
 * Stand-in for AdMob's interstitial ad; ads are not rebuilt: every load succeeds, and showing the ad tells
 * its callback that it was shown and then dismissed. The ad keeps the request that loaded it.
 */
public class InterstitialAd {

    public final AdRequest request;
    private FullScreenContentCallback callback;

    InterstitialAd(AdRequest request) {
        this.request = request;
    }

    public static void load(Context context, String adUnitId, AdRequest request,
            InterstitialAdLoadCallback loadCallback) {
        loadCallback.onAdLoaded(new InterstitialAd(request));
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity) {
        callback.onAdShowedFullScreenContent();
        callback.onAdDismissedFullScreenContent();
    }
}
