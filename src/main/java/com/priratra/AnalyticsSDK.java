/*
 * Logs app events to Firebase Analytics and attaches custom keys to Crashlytics, behind the
 * IAppAnalytics interface. preInit logs a "preInit" event, records the app channel as a user
 * property and turns collection off in debug builds; init then logs "init". Event parameters
 * arrive as a string map and are copied into a Bundle before the prefixed name is logged. getOAID
 * reports null at once.
 */
package com.priratra;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.priratra.globallibs.AppInfo;
import com.priratra.globallibs.AppUtil;
import com.priratra.globallibs.base.IAppAnalytics;
import com.priratra.globallibs.listener.IExecListener;

import java.util.Map;

public class AnalyticsSDK implements IAppAnalytics {

    private FirebaseAnalytics instance() {
        return FirebaseAnalytics.getInstance(AppInfo.appContext);
    }

    private FirebaseCrashlytics crashInstance() {
        return FirebaseCrashlytics.getInstance();
    }

    @Override
    public void event(String event, Map<String, String> kv) {
        Bundle b = new Bundle();
        // A null map logs the event with an empty Bundle.
        if(kv != null) {
            for (String key : kv.keySet()) {
                b.putString(key, kv.get(key));
            }
        }
        // Every event name is sent with the "velritec_" prefix, so "init" is logged as
        // "velritec_init".
        event = "velritec_" + event;
        instance().logEvent(event, b);
    }

    @Override
    public void getOAID(IExecListener<String> onok) {
        onok.onSuccess(null);
    }

    @Override
    public void init() {
        event("init", null);
    }

    @Override
    public void preInit() {
        event("preInit", null);
        String channel = AppUtil.getAppChannel(AppInfo.appContext);
        instance().setUserProperty("channel", channel);
        // Collection is on only in non-debug builds.
        instance().setAnalyticsCollectionEnabled(!AppUtil.isDebug());
    }

    @Override
    public void setCrashInfo(Map<String, String> kv) {
        // Unlike event, kv must be non-null here, since its key set is read directly.
        for(String key : kv.keySet()) {
            crashInstance().setCustomKey(key, kv.get(key));
        }
    }
}
