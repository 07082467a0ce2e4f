/*
 * Stand-in for Google Mobile Ads (stubs/, not the real service): a request for an ad.
 */
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
