/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads), an ad service that no registry here
 * serves: only the members that the app calls. With no ad network, a load delivers a plain test ad
 * later on the main looper, as the real service does; the loads of an ad unit take turns between an
 * app-install ad and a content ad, so that both kinds can be seen.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class AdLoader {
    /** Counts the native loads of each ad unit, so that the kinds of ad take turns. */
    private static final Map<String, Integer> loadsByUnit = new HashMap<>();

    private final Context context;
    private final String adUnitId;
    private final NativeAppInstallAd.OnAppInstallAdLoadedListener appInstallListener;
    private final NativeContentAd.OnContentAdLoadedListener contentListener;

    private AdLoader(Builder builder) {
        context = builder.context;
        adUnitId = builder.adUnitId;
        appInstallListener = builder.appInstallListener;
        contentListener = builder.contentListener;
    }

    /**
     * The request is ignored here, unlike the real loader, which sends its targeting with the
     * load.
     */
    public void loadAd(AdRequest request) {
        // With both listeners set, odd loads of a unit give an app-install ad and even loads a
        // content ad: the first load counts 1, the second 2.
        int loads = loadsByUnit.merge(adUnitId, 1, Integer::sum);
        final boolean appInstall = contentListener == null
                || (appInstallListener != null && loads % 2 == 1);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Resources res = context.getResources();
                NativeAd.Image image = solidImage(res, 96, Color.rgb(0x42, 0xA5, 0xF5));
                if (appInstall) {
                    appInstallListener.onAppInstallAdLoaded(new NativeAppInstallAd("Test ad: an app",
                            "This is a test ad.", "Install", solidImage(res, 48, Color.rgb(0x43, 0xA0, 0x47)),
                            Collections.singletonList(image)));
                } else {
                    contentListener.onContentAdLoaded(new NativeContentAd("Test ad: a story",
                            "This is a test ad.", "Read", solidImage(res, 48, Color.rgb(0x8E, 0x24, 0xAA)),
                            Collections.singletonList(image)));
                }
            }
        });
    }

    private static NativeAd.Image solidImage(Resources res, int size, int color) {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return new NativeAd.Image(new BitmapDrawable(res, bitmap));
    }

    public static class Builder {
        private final Context context;
        private final String adUnitId;
        private NativeAppInstallAd.OnAppInstallAdLoadedListener appInstallListener;
        private NativeContentAd.OnContentAdLoadedListener contentListener;

        public Builder(Context context, String adUnitId) {
            this.context = context;
            this.adUnitId = adUnitId;
        }

        public Builder forAppInstallAd(NativeAppInstallAd.OnAppInstallAdLoadedListener listener) {
            appInstallListener = listener;
            return this;
        }

        public Builder forContentAd(NativeContentAd.OnContentAdLoadedListener listener) {
            contentListener = listener;
            return this;
        }

        /** The stand-in never fails a load, so the listener is never called. */
        public Builder withAdListener(AdListener listener) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
