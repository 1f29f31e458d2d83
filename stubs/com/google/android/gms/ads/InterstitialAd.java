/*
 * Stand-in for the Google Mobile Ads SDK's old InterstitialAd (see MobileAds). A load reports to
 * the listener on the main thread; show() uses a loaded ad up and reports opened, then closed.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private AdListener mAdListener = new AdListener() { };
    private boolean mLoaded = false;

    public InterstitialAd(Context context) {
    }

    public void setAdListener(AdListener listener) {
        mAdListener = listener;
    }

    /* No ad network is reached, so the unit id is not used. */
    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
        MobileAds.reportLoad(() -> {
            mLoaded = true;
            mAdListener.onAdLoaded();
        }, () -> mAdListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL));
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    public void show() {
        if (!mLoaded) {
            return;
        }
        mLoaded = false;
        MobileAds.reportOnMainThread(() -> {
            mAdListener.onAdOpened();
            mAdListener.onAdClosed();
        });
    }
}
