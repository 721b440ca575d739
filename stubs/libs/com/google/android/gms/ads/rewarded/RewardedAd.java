// Stand-in for Google Mobile Ads (com.google.android.gms.ads), which no registry serves here: only
// the members AdMob uses, and the load and show its callbacks are built for. A load always gives
// a plain ad; showing it reports, on the main thread, onAdShowedFullScreenContent,
// onAdImpression, onUserEarnedReward, then onAdDismissedFullScreenContent.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public final class RewardedAd {

    private FullScreenContentCallback callback;

    private RewardedAd() {
    }

    public static void load(Context context, String adUnitId, AdRequest request,
            RewardedAdLoadCallback loadCallback) {
        RewardedAd ad = new RewardedAd();
        new Handler(Looper.getMainLooper()).post(() -> loadCallback.onAdLoaded(ad));
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity, OnUserEarnedRewardListener rewardListener) {
        FullScreenContentCallback c = callback != null ? callback
                : new FullScreenContentCallback() {
                };
        Handler h = new Handler(Looper.getMainLooper());
        h.post(c::onAdShowedFullScreenContent);
        h.post(c::onAdImpression);
        h.post(() -> rewardListener.onUserEarnedReward(new RewardItem() {
        }));
        h.post(c::onAdDismissedFullScreenContent);
    }
}
