/*
 * Stand-in for the Google Mobile Ads SDK's AdListener (see MobileAds): the callbacks of the old
 * interstitial API.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
