// Stand-in for Google Mobile Ads (com.google.android.gms.ads), which no registry serves here: only
// the builder AdMob.loadNativeAD uses, and loadAd, which hands a plain native ad to the listener.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.nativead.NativeAd;

public final class AdLoader {

    private final NativeAd.OnNativeAdLoadedListener listener;

    private AdLoader(NativeAd.OnNativeAdLoadedListener listener) {
        this.listener = listener;
    }

    /**
     * The listener gets a plain native ad on the main thread.
     */
    public void loadAd(AdRequest request) {
        if (listener != null) {
            NativeAd ad = new NativeAd() {
            };
            new Handler(Looper.getMainLooper()).post(() -> listener.onNativeAdLoaded(ad));
        }
    }

    public static final class Builder {
        private NativeAd.OnNativeAdLoadedListener listener;

        public Builder(Context context, String adUnitId) {
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            this.listener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(listener);
        }
    }
}
