/*
 * Static helpers around the Google Mobile Ads SDK for banners, native template ads, interstitials
 * and rewarded ads, with all state in static fields shared process-wide. An interstitial is loaded
 * into one slot that showInterstitial consumes and clears. A rewarded ad is preloaded into a slot
 * stamped with its load time and treated as stale after REWARD_EXPIRE_TIME ms. An in-loading flag
 * stops concurrent loads. showReward waits for a fresh ad, shows it once, clears the slot and
 * preloads again when the ad closes or fails to show.
 */
package com.priratra.enlibs;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.priratra.globallibs.AppInfo;
import com.priratra.globallibs.AppUtil;
import com.priratra.globallibs.listener.IADListener;
import com.priratra.globallibs.listener.IExecListener;

public class AdMob {

    /**
     * Set by a successful loadInterstitial; cleared on load failure and when a shown ad is
     * dismissed or fails to show.
     */
    private static InterstitialAd mInterstitialAd;

    /**
     * True between a RewardedAd.load call and its callback. preloadReward refuses a second load
     * while it is set, and showReward uses it to tell a pending load from a failed one.
     */
    private static boolean mRewardedAd_inloading = false;
    /**
     * Wall-clock ms when mRewardedAd loaded; 0 whenever the slot is empty.
     */
    private static long mRewardedAd_loadedtime = 0;

    /**
     * Requires mRewardedAd to be non-null, which showReward ensures by calling this only when
     * rewardExpired is false. The earned flag is reset so that the dismiss callback reports 1 only
     * for a reward granted during this showing.
     */
    private static void __showReward(Activity a, String adid, IADListener respListener) {
        isRewardEarned = false;
        mRewardedAd.setFullScreenContentCallback(
                new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when ad is dismissed.
                        AppUtil.d("Ad was dismissed.");
                        // The slot is already null at this point, so rewardExpired is true and a
                        // fresh load starts unless one is in flight.
                        preloadReward(adid);
                        // Type 1 means the user earned the reward; 0 means the ad closed without
                        // one.
                        respListener.onFinish(isRewardEarned ? 1 : 0, null);
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Called when ad fails to show.
                        AppUtil.d("Ad failed to show.");
                        preloadReward(adid);
                        respListener.onErr(adError.getCode(), adError.getMessage());
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when ad is shown.
                        AppUtil.d("Ad was shown.");
                        respListener.onShow();
                    }
                });
        OnUserEarnedRewardListener rewardListener = new OnUserEarnedRewardListener() {
            @Override
            public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                AppUtil.d("The user earned the reward.");
                isRewardEarned = true;
            }
        };
        mRewardedAd.show(a, rewardListener);
        // Clearing the slot right after show keeps the same ad from being shown twice and makes
        // the next preload see it as expired.
        mRewardedAd_loadedtime = 0;
        mRewardedAd = null;
    }

    /**
     * v must be the AdView built by getBanner; any other ViewGroup fails the cast with
     * ClassCastException.
     */
    public static void clearBanner(ViewGroup v) {
        if (v == null) return;

        ((AdView) v).destroy();
    }

    public static AdSize getAdSize(Activity activity) {
        // Nothing is subtracted, so the banner spans the full screen width. For example, 1080 px
        // at density 2.75 gives 392 dp.
        final float adWidthPixels = 0;

        int adWidth = getFullAdWidth(activity, adWidthPixels);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
    }

    /**
     * The second argument is subtracted in pixels before dividing by the display density, so the
     * result is in dp and truncated.
     */
    public static int getFullAdWidth(Activity activity, double density) {
        WindowManager wm = activity.getWindowManager();
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        return (int) ((metrics.widthPixels - density) / metrics.density);
    }

    /**
     * Loading is asynchronous. The caller must add the returned view to a layout and later pass it
     * to clearBanner to destroy it.
     */
    public static ViewGroup getBanner(Activity a, String adUnitId) {
        AdView adView = new AdView(a);
        adView.setAdUnitId(adUnitId);
        AdRequest adRequest  = new AdRequest.Builder().build();
        AdSize adSize = getAdSize(a);
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);
        return adView;
    }

    public static void init(Context c) {
        OnInitializationCompleteListener initListener = new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                AppUtil.d("Ad init:" + initializationStatus);
            }
        };
        MobileAds.initialize(c, initListener);
    }

    /**
     * The ad is stored before onSuccess, so showInterstitial can be called from that callback. A
     * failed load clears any older stored ad.
     */
    public static void loadInterstitial(Activity a, String adUnitId, IExecListener listener) {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAdLoadCallback adLoadCallback = new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                mInterstitialAd = interstitialAd;
                AppUtil.d("onAdLoaded");
                listener.onSuccess(null);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                AppUtil.d(loadAdError.toString());
                mInterstitialAd = null;
                listener.onFailure(null);
            }
        };
        InterstitialAd.load(a, adUnitId, adRequest, adLoadCallback);
    }

    /**
     * The template is styled with a white background and made visible only when an ad arrives. No
     * failure handler is set, so on failure the template keeps its prior visibility.
     */
    public static void loadNativeAD(Activity a, TemplateView tp, String adUnitId) {
        ColorDrawable c = new ColorDrawable(Color.WHITE);
        AdLoader adLoader = new AdLoader.Builder(a, adUnitId)
                .forNativeAd(nativeAd -> {
                    NativeTemplateStyle styles = new
                            NativeTemplateStyle.Builder().withMainBackgroundColor(c).build();
                    tp.setStyles(styles);
                    tp.setNativeAd(nativeAd);
                    tp.setVisibility(View.VISIBLE);
                })
                .build();
        AdRequest adRequest = new AdRequest.Builder().build();
        adLoader.loadAd(adRequest);
    }

    /**
     * Chains load and show: onSuccess follows a dismissed interstitial, and onFailure follows
     * either a failed load or a failed show.
     */
    public static void loadShowInterstitial(final Activity a, String adUnitId, final IExecListener listener) {
        loadInterstitial(a, adUnitId, new IExecListener() {
            @Override
            public void onSuccess(Object o) {
                showInterstitial(a, new IADListener() {
                    @Override
                    public void onFinish(int type, String extra) {
                        listener.onSuccess(null);
                    }

                    @Override
                    public void onErr(int i, String s) {
                        listener.onFailure(null);
                    }
                });
            }

            @Override
            public void onFailure(Object o) {
                listener.onFailure(null);
            }
        });
    }

    private static RewardedAd mRewardedAd;

    private static boolean isRewardEarned;

    /**
     * 3,500,000 ms is 58 min 20 s.
     */
    private static final int REWARD_EXPIRE_TIME = 3500000;

    /**
     * Does nothing if a fresh ad is held or a load is in flight. Otherwise it drops any stale ad
     * and loads with the application context, so it needs no activity.
     */
    public static void preloadReward(String adid) {
        if (!rewardExpired()) {
            AppUtil.d("广告" + adid + " 未过期");
            return;
        }
        if (mRewardedAd_inloading) {
            AppUtil.d("广告" + adid + " 正在加载");
            return;
        }
        mRewardedAd = null;
        AdRequest adRequest = new AdRequest.Builder().build();
        mRewardedAd_inloading = true;
        Context context = AppInfo.appContext;
        RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                AppUtil.d("preloadReward:" + loadAdError.getMessage());
                mRewardedAd_inloading = false;
                mRewardedAd = null;
                mRewardedAd_loadedtime = 0;
            }

            @Override
            public void onAdLoaded(RewardedAd rewardedAd) {
                AppUtil.d("Reward Ad was loaded.");
                mRewardedAd_inloading = false;
                mRewardedAd = rewardedAd;
                mRewardedAd_loadedtime = System.currentTimeMillis();
            }
        };
        RewardedAd.load(context, adid, adRequest, adLoadCallback);
    }

    /**
     * Example: an ad loaded at time t counts as expired when checked at t + 3,600,000, because
     * 3,600,000 > 3,500,000.
     */
    public static boolean rewardExpired() {
        if (mRewardedAd == null) {
            return true;
        }
        long time = System.currentTimeMillis() - mRewardedAd_loadedtime;
        return time > REWARD_EXPIRE_TIME;
    }

    /**
     * While no fresh ad exists it starts a load and checks again every 1000 ms, bound to the
     * activity a. A load that failed is reported as onErr(-2) instead of being tried again.
     */
    public static void showReward(Activity a, String adid, IADListener respListener) {
        // Example: if a load takes 2.5 s, the checks at 1 s and 2 s see it still loading. The
        // recursive call's preloadReward is then a no-op, and the check at 3 s shows the ad.
        if (rewardExpired()) {
            preloadReward(adid);
            AppUtil.runDelay(a, 1000, () -> {
                if (!mRewardedAd_inloading && rewardExpired()) {
                    respListener.onErr(-2, null);
                    return;
                }
                showReward(a, adid, respListener);
            });
        } else {
            __showReward(a, adid, respListener);
        }
    }

    public static void showInterstitial(Activity a, final IADListener listener) {
        // Without a loaded interstitial the listener gets onErr(-2) at once and nothing is shown.
        if (mInterstitialAd == null) {
            listener.onErr(-2, null);
            return;
        }
        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdClicked() {
                // Called when a click is recorded for an ad.
                AppUtil.d("Ad was clicked.");
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                // Called when ad is dismissed.
                AppUtil.d("Ad dismissed fullscreen content.");
                // Clearing the slot on dismissal means every show needs a new load first.
                mInterstitialAd = null;
                listener.onFinish(0, null);
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                // Called when ad fails to show.
                AppUtil.d("Ad failed to show fullscreen content.");
                mInterstitialAd = null;
                listener.onErr(-1, adError.toString());
            }

            @Override
            public void onAdImpression() {
                // Called when an impression is recorded for an ad.
                AppUtil.d("Ad recorded an impression.");
                // The listener's onReward fires when an impression is recorded, before the ad is
                // dismissed.
                listener.onReward();
            }

            @Override
            public void onAdShowedFullScreenContent() {
                // Called when ad is shown.
                AppUtil.d("Ad showed fullscreen content.");
            }
        });
        mInterstitialAd.show(a);
    }
}
