/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads), an ad service that no registry here
 * serves: only the members that the app calls.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    private MobileAds() {
    }

    /** The stand-in needs no set-up: ads are made here, not fetched. */
    public static void initialize(Context context, String applicationId) {
    }
}
