// Stand-in for Google Mobile Ads (com.google.android.gms.ads), which no registry serves here: only
// the listener type AdLoader.Builder.forNativeAd takes. A plain ad with no content.
package com.google.android.gms.ads.nativead;

public abstract class NativeAd {

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
