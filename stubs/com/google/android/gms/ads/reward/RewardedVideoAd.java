/*
 * Stand-in for the Google Mobile Ads SDK's RewardedVideoAd (see MobileAds). A load reports to the
 * listener on the main thread; show() uses a loaded video up and reports opened, started,
 * completed, a reward of one "day", then closed.
 */
package com.google.android.gms.ads.reward;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;

public class RewardedVideoAd {
    private RewardedVideoAdListener mListener;
    private boolean mLoaded = false;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        mListener = listener;
    }

    public void loadAd(String adUnitId, AdRequest request) {
        MobileAds.reportLoad(() -> {
            mLoaded = true;
            mListener.onRewardedVideoAdLoaded();
        }, () -> mListener.onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL));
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
            mListener.onRewardedVideoAdOpened();
            mListener.onRewardedVideoStarted();
            mListener.onRewardedVideoCompleted();
            mListener.onRewarded(new RewardItem() {
                public String getType() {
                    return "day";
                }

                public int getAmount() {
                    return 1;
                }
            });
            mListener.onRewardedVideoAdClosed();
        });
    }

    public void resume(Context context) {
    }

    public void pause(Context context) {
    }

    public void destroy(Context context) {
    }
}
