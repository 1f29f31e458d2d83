/*
 * Stand-in for the Google Mobile Ads SDK's RewardItem (see MobileAds): what a rewarded video gives.
 */
package com.google.android.gms.ads.reward;

public interface RewardItem {
    String getType();

    int getAmount();
}
