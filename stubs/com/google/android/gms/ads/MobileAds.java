/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves and whose ad network can't
 * be reached: only the members that the app calls. No ad is ever loaded from a network. By default
 * every load fails with no fill (AdRequest.ERROR_CODE_NO_FILL), reported on the main thread. Only
 * a test's own call to setTestFill(true) makes loads succeed.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {
    private static boolean sTestFill = false;

    /* For tests only: whether ad loads succeed from now on. */
    public static void setTestFill(boolean fill) {
        sTestFill = fill;
    }

    /* Reports a load on the main thread: onLoaded with fill, else onFailed. */
    public static void reportLoad(Runnable onLoaded, Runnable onFailed) {
        reportOnMainThread(sTestFill ? onLoaded : onFailed);
    }

    public static void reportOnMainThread(Runnable report) {
        new Handler(Looper.getMainLooper()).post(report);
    }

    public static void initialize(Context context, String appId) {
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd();
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
    }
}
