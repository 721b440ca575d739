/*
 * Application base class that gates app-open ads and tracks the most recently started activity.
 * The waiting methods poll every 100 ms, up to delay times, until an ad is loaded and then run
 * their callback. addAdCompleteListener stores one pending listener and fires it 100 ms later
 * unless an ad is showing. Every gate consults disableOpenAd, which returns true here, so waiting
 * and showing call back at once and the lifecycle hooks only log. Subclasses can override it to
 * turn ads on, and then initAd must run before any gate is reached.
 */
package com.priratra.enlibs;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.priratra.globallibs.AppUtil;
import com.priratra.globallibs.listener.IExecListener;
import com.priratra.globallibs.listener.IOpenAdCompleteListener;
import com.priratra.globallibs.listener.IOpenAdListener;

public class AdApplication extends Application implements Application.ActivityLifecycleCallbacks, IOpenAdListener {

    /**
     * Holds at most one pending listener. A new add replaces the old one, and execOpenADListener
     * clears it after the call, so each stored listener runs at most once.
     */
    private IOpenAdCompleteListener openADListener;

    protected Activity currentActivity;
    protected AppOpenAdManager appOpenAdManager;

    /**
     * Each step waits 100 ms and decrements delay, so delay 30 waits up to about 3 s. When delay
     * reaches 0, or an ad is loaded, the listener runs whether or not an ad exists. A delay of 0
     * or less calls back immediately.
     */
    public void wait2AdLoaded(int delay, IExecListener listener) {
        // 如果不能显示广告直接回调
        if (disableOpenAd()) {
            listener.onSuccess(null);
            return;
        }
        if (!isAdLoaded() && delay > 0) {
            AppUtil.runDelay(100, () -> {
                wait2AdLoaded(delay - 1, listener);
            });
        } else {
            listener.onSuccess(null);
        }
    }

    /**
     * Polls exactly like wait2AdLoaded, but at the end it hands off to showAd. The listener runs
     * only when showing completes or is skipped.
     */
    public void wait2ShowAd(Activity a, int delay, IExecListener listener) {
        // 如果不能显示广告直接回调
        if (disableOpenAd()) {
            listener.onSuccess(null);
            return;
        }
        if (!isAdLoaded() && delay > 0) {
            AppUtil.runDelay(100, () -> {
                wait2ShowAd(a, delay - 1, listener);
            });
        } else {
            showAd(a, () -> {
                listener.onSuccess(null);
            });
        }
    }

    void execOpenADListener() {
        AppUtil.d("execOpenADListener start");
        // The null check plus the reset below make a second call, from the timer or from ad
        // completion, do nothing.
        if (openADListener == null) {
            return;
        }
        AppUtil.d("execOpenADListener run");
        openADListener.onAdComplete();
        openADListener = null;
    }

    public interface OnShowAdCompleteListener {
        void onShowAdComplete();
    }

    @Override
    public void addAdCompleteListener(IOpenAdCompleteListener listener) {
        AppUtil.d("addAdCompleteListener");
        openADListener = listener;
        // The check is deferred 100 ms. If an ad is showing at that moment, the listener stays
        // stored until another execOpenADListener call.
        AppUtil.runDelay(100, () -> {
            AppUtil.d(" addAdCompleteListener exec");
            if (disableOpenAd()) {
                AppUtil.d("disableOpenAd, direct exce IOpenAdCompleteListener");
                execOpenADListener();
            } else if (!appOpenAdManager.isShowingAd) {
                AppUtil.d(" no ad, direct exce IOpenAdCompleteListener");
                execOpenADListener();
            }
        });
    }

    /**
     * Public and non-final, so a subclass can return false to enable the ad paths. With true,
     * appOpenAdManager is never dereferenced.
     */
    public boolean disableOpenAd() {
        return true;
    }

    public void initAd(String adid) {
        // The third argument is whether open ads are enabled, which is false with the base
        // disableOpenAd.
        appOpenAdManager = new AppOpenAdManager(adid, this, !disableOpenAd());
    }

    public void showAd(Activity a, OnShowAdCompleteListener listener) {
        AppUtil.d("showAdIfAvailable 1");
        if (disableOpenAd()) {
            AppUtil.d(" disable open ad");
            listener.onShowAdComplete();
            return;
        }
        appOpenAdManager.showAdIfAvailable(a, listener);
    }

    public boolean isAdLoaded() {
        // Reports false while ads are off, so the manager, which may not exist yet, is not
        // consulted.
        if (disableOpenAd()) {
            return false;
        }
        return appOpenAdManager.isAdAvailable();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.registerActivityLifecycleCallbacks(this);
        // Starts the mobile ads SDK once, at process start, before any activity exists.
        AdMob.init(this);
    }


    @Override
    public void onActivityCreated(@NonNull Activity a, @Nullable Bundle savedInstanceState) {
        AppUtil.d("AdApplication Created");
    }


    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        if (disableOpenAd()) {
            return;
        }
        AppUtil.d("AdApplication Started");
        // While an ad is showing, activities started behind it do not replace currentActivity.
        if (!appOpenAdManager.isShowingAd) {
            currentActivity = activity;
        }
    }

    @Override
    public void onActivityResumed(@NonNull Activity a) {
        AppUtil.d("AdApplication Resumed");
    }

    @Override
    public void onActivityPaused(@NonNull Activity a) {
        AppUtil.d("AdApplication Paused");
    }

    @Override
    public void onActivityStopped(@NonNull Activity a) {
        AppUtil.d("AdApplication Stopped");
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity a, @NonNull Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity a) {
        AppUtil.d("AdApplication Destroyed");
    }
}
