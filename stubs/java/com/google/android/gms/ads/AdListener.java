/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads), an ad service that no registry here
 * serves: only the members that the app calls.
 */
package com.google.android.gms.ads;

/** Ad events; every method does nothing unless overridden. */
public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
