/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads.formats), an ad service that no
 * registry here serves: only the members that the app calls.
 */
package com.google.android.gms.ads.formats;

import java.util.List;

public class NativeAppInstallAd extends NativeAd {
    private final Image icon;

    /**
     * The real class is abstract, so apps cannot build it.
     */
    public NativeAppInstallAd(CharSequence headline, CharSequence body, CharSequence callToAction,
            Image icon, List<Image> images) {
        super(headline, body, callToAction, images);
        this.icon = icon;
    }

    public Image getIcon() {
        return icon;
    }

    public interface OnAppInstallAdLoadedListener {
        void onAppInstallAdLoaded(NativeAppInstallAd ad);
    }
}
