/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads), an ad service that no registry here
 * serves: only the members that the app calls.
 */
package com.google.android.gms.ads;

/** A request for an ad; the stand-in's ads do not depend on it. */
public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        /**
         * Drops the device id; the real builder records it for test ads.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
