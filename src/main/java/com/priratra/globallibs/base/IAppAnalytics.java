package com.priratra.globallibs.base;

import com.priratra.globallibs.listener.IExecListener;

import java.util.Map;

/**
 * Analytics and crash reporting, set by the app as AppUtil.appAnalytics.
 */
public interface IAppAnalytics {
    /**
     * Runs before privacy consent.
     */
    void preInit();

    /**
     * Runs once the SDKs may start (AppUtil.initSDK).
     */
    void init();

    /**
     * kv may be null.
     */
    void event(String event, Map<String, String> kv);

    void setCrashInfo(Map<String, String> kv);

    /**
     * Reports the advertising id, or null when there is none.
     */
    void getOAID(IExecListener<String> listener);
}
