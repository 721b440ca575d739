// Stand-in for Google Mobile Ads (com.google.android.gms.ads), which no registry serves here: only
// the members AppOpenAdManager uses, and the load and show its callbacks are built for. A load
// always gives a plain ad; showing it reports, on the main thread, onAdShowedFullScreenContent,
// onAdImpression, then onAdDismissedFullScreenContent.
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public final class AppOpenAd {

    private FullScreenContentCallback callback;

    private AppOpenAd() {
    }

    public static void load(Context context, String adUnitId, AdRequest request,
            AppOpenAdLoadCallback loadCallback) {
        AppOpenAd ad = new AppOpenAd();
        new Handler(Looper.getMainLooper()).post(() -> loadCallback.onAdLoaded(ad));
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity) {
        FullScreenContentCallback c = callback != null ? callback
                : new FullScreenContentCallback() {
                };
        Handler h = new Handler(Looper.getMainLooper());
        h.post(c::onAdShowedFullScreenContent);
        h.post(c::onAdImpression);
        h.post(c::onAdDismissedFullScreenContent);
    }

    public abstract static class AppOpenAdLoadCallback {

        public void onAdLoaded(AppOpenAd appOpenAd) {
        }

        public void onAdFailedToLoad(LoadAdError loadAdError) {
        }
    }
}
