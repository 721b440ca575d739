/*
 * Holds app-wide metadata in static fields that init fills once from the package manager, the
 * manifest meta-data, the device locale and SIM, and persisted settings, all read through AppUtil
 * and AppStorage. init must run before other readers, because AppStorage and several AppUtil
 * helpers reach the system only through appContext. Privacy and agreement links are kept per
 * channel and resolved by HelperFunc.getValueByChannel. getUUID keeps its identifier in memory,
 * falls back to storage, and generates a new one only when both are empty.
 */
package com.priratra.globallibs;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.priratra.globallibs.misc.HelperFunc;

import java.util.HashMap;

public class AppInfo { 
    /**
     * Storage key under which the generated identifier is persisted.
     */
    private static final String uuidName = "uuid"; 
    /**
     * Stays 0 until init reads versionCode from the package info.
     */
    public static int appBuildNumber;
    public static String appVersion = "unknown";
    public static String appID = "unknown";
    public static String appName = "unknown";
    public static String appChannel = "unknown";
    public static String appLanguage = "unknown";
    public static String appCountry = "unknown";
    public static Context appContext;
    public static String appUUID;
    public static Application application;
    public static String pkgName = "unknown";
    public static String beian;

    /**
     * Maps a channel name to its URL; adding the same channel again replaces the earlier URL.
     */
    public static HashMap<String, String> privacyLink = new HashMap<>();
    public static HashMap<String, String> agreementLink
            = new HashMap<>();
    public static void addPrivacyLink(String channel, String url) {
        privacyLink.put(channel, url);
    }

    public static void addAgreementLink(String channel, String url) {
        agreementLink.put(channel, url);
    }

    public static String getAgreementLink() {
        return HelperFunc.getValueByChannel(agreementLink);
    }

    /**
     * For example appVersion "1.2", appBuildNumber 34 and appChannel "abc" give "1.2.34.abc";
     * before init this is "unknown.0.unknown".
     */
    public static String getAppVerStr() {
        return appVersion + "." + appBuildNumber + "." + appChannel;
    }

    public static String getPrivacyLink() {
        return HelperFunc.getValueByChannel(privacyLink);
    }

    // returns the cached UUID, generating and persisting one on first use
    public static String getUUID() {
        if (appUUID != null) {
            return appUUID;
        }
        String uuid = AppStorage.getString(uuidName);
        // An empty stored value counts as missing, and so does one whose expiry has passed, since
        // AppStorage.getString returns null for it.
        if (uuid == null || uuid.isEmpty()) {
            uuid = HelperFunc.getSpecialUUID();
            // putString also clears any expiry on this key, so the identifier persists until
            // removed.
            AppStorage.putString(uuidName, uuid);
        }
        appUUID = uuid;
        return uuid;
    }

    public static void init(Application application) {
        AppInfo.application = application;
        // Passes the application context rather than the Application itself, so appContext is not
        // tied to a shorter-lived component.
        init(application.getApplicationContext());
    }

    public static void init(Context context) {
        // Must be set first: getAppChannel, getBeian and the AppStorage read below all go through
        // AppInfo.appContext.
        appContext = context;
        appID = AppUtil.getAppID(context);
        appChannel = AppUtil.getAppChannel(context);
        appLanguage = AppUtil.getLanguage(context);
        appCountry = AppUtil.getCountry(context);
        beian = AppUtil.getBeian();
        // Logging is switched on by the presence of the key alone, whatever boolean is stored
        // under it.
        AppUtil.LOG_ENABLE = AppStorage.contains("LOG_ENABLE");
        // If the package lookup fails, version, build, name and package fields keep their earlier
        // values, which are "unknown" and 0 on a first run.
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            appVersion = packageInfo.versionName;
            appBuildNumber = packageInfo.versionCode;
            appName = context.getApplicationInfo().loadLabel(packageManager).toString();
            pkgName = context.getPackageName();
        } catch (Exception e) {
            AppUtil.e(e);
        }

        // AppUtil.appAnalytics must already be assigned here, since preInitUM calls it without a
        // null check.
        preinitSDK(context);
    }


    private static void preinitSDK(Context context) {
        AppUtil.preInitUM(context);
    }
}
