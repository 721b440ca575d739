package com.priratra.globallibs.listener;

/**
 * Ad lifecycle as ADMgr and AdMob report it. Every step is optional, so callers override only the
 * ones they wait for. For a rewarded ad, onFinish's type is 1 when the reward was earned;
 * onReward reports an interstitial's recorded impression.
 */
public interface IADListener {
    default void onLoaded() {
    }

    default void onShow() {
    }

    default void onFinish(int type, String msg) {
    }

    default void onReward() {
    }

    default void onErr(int code, String msg) {
    }
}
