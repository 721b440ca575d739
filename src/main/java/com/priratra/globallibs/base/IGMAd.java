package com.priratra.globallibs.base;

import android.app.Activity;
import android.view.ViewGroup;

import com.priratra.globallibs.listener.IADListener;

/**
 * An ad platform as ADMgr drives it, set through ADMgr.setCfg. A show call shows the ad that the
 * matching load call loaded.
 */
public interface IGMAd {
    void init(String appId, String appName);

    /**
     * Loads rewarded ads ahead of time; adUnitIds groups the ad unit ids to preload.
     */
    void preload(Activity activity, String[][] adUnitIds);

    void loadInterstitial(String adUnitId, Activity activity, IADListener listener);

    void showInterstitial(Activity activity, IADListener listener);

    void loadReward(String adUnitId, Activity activity, IADListener listener);

    void showReward(Activity activity, IADListener listener);

    void loadSplash(String adUnitId, Activity activity, IADListener listener);

    void showSplash(ViewGroup container, IADListener listener);
}
