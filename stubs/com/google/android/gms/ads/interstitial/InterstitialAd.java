/*
 * Stand-in for the Google Mobile Ads SDK's new InterstitialAd (see MobileAds). load() reports to
 * the callback on the main thread: a loaded ad with fill, else a no-fill error.
 */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;

public class InterstitialAd {

    public static void load(Context context, String adUnitId, AdRequest request,
                            InterstitialAdLoadCallback callback) {
        MobileAds.reportLoad(() -> callback.onAdLoaded(new InterstitialAd()),
                () -> callback.onAdFailedToLoad(new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill.")));
    }

    /* Nothing is displayed here, and no full-screen callback is set by the app. */
    public void show(Activity activity) {
    }
}
