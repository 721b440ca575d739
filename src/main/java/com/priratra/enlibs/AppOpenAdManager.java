package com.priratra.enlibs;

import android.app.Activity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.priratra.globallibs.AppUtil;

/**
 * Loads and shows the app-open ad for AdApplication. Only one ad is kept; after it is dismissed
 * the next one is loaded.
 */
public class AppOpenAdManager {
    /**
     * In milliseconds, 4 hours: an open ad loaded longer ago than that is no longer shown.
     */
    private static final long AD_EXPIRE_TIME = 4 * 3600 * 1000;

    private final String adUnitId;
    private final AdApplication application;
    private AppOpenAd appOpenAd;
    private boolean isLoadingAd = false;
    private long loadTime = 0;

    /**
     * True from show until the ad is dismissed or fails to show. AdApplication holds back its
     * IOpenAdCompleteListener meanwhile, and it runs when the ad closes.
     */
    boolean isShowingAd = false;

    /**
     * With load false nothing is requested until showAdIfAvailable finds no ad.
     */
    public AppOpenAdManager(String adUnitId, AdApplication application, boolean load) {
        this.adUnitId = adUnitId;
        this.application = application;
        if (load) {
            loadAd();
        }
    }

    /**
     * Does nothing while a load is running or a fresh ad is kept.
     */
    private void loadAd() {
        if (isLoadingAd || isAdAvailable()) {
            return;
        }
        isLoadingAd = true;
        AdRequest request = new AdRequest.Builder().build();
        AppOpenAd.load(application, adUnitId, request, new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdLoaded(AppOpenAd ad) {
                AppUtil.d("open ad loaded");
                appOpenAd = ad;
                isLoadingAd = false;
                loadTime = System.currentTimeMillis();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                AppUtil.d("open ad failed to load: " + loadAdError.getMessage());
                isLoadingAd = false;
            }
        });
    }

    /**
     * True when an ad is kept and it is younger than AD_EXPIRE_TIME.
     */
    public boolean isAdAvailable() {
        return appOpenAd != null && System.currentTimeMillis() - loadTime < AD_EXPIRE_TIME;
    }

    /**
     * With no ad the listener runs at once and a load starts. Otherwise the ad is shown and the
     * listener runs when it closes. A call while an ad is showing is ignored, and its listener is
     * not called.
     */
    public void showAdIfAvailable(Activity activity, AdApplication.OnShowAdCompleteListener listener) {
        if (isShowingAd) {
            AppUtil.d("open ad is already showing");
            return;
        }
        if (!isAdAvailable()) {
            AppUtil.d("open ad not ready");
            listener.onShowAdComplete();
            loadAd();
            return;
        }
        appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                AppUtil.d("open ad dismissed");
                onAdClosed(listener);
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                AppUtil.d("open ad failed to show: " + adError.getMessage());
                onAdClosed(listener);
            }
        });
        isShowingAd = true;
        appOpenAd.show(activity);
    }

    /**
     * Each ad is shown once: it is dropped, the listeners run, and the next one is loaded.
     */
    private void onAdClosed(AdApplication.OnShowAdCompleteListener listener) {
        appOpenAd = null;
        isShowingAd = false;
        listener.onShowAdComplete();
        application.execOpenADListener();
        loadAd();
    }
}
