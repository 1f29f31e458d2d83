/*
 * Stand-in for the Google Mobile Ads SDK's AdRequest (see MobileAds). No ad network is reached, so
 * a request carries nothing that is used.
 */
package com.google.android.gms.ads;

public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    public static class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
