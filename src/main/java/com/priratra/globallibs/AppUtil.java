/*
 * Static helpers shared across the library: logging that only speaks when the app is debuggable or
 * LOG_ENABLE is set, reading manifest meta-data, language and country lookup, posting work to the
 * main thread, and forwarding to the appAnalytics and CNSDK objects that callers assign. Many
 * helpers read AppInfo.appContext, AppInfo.application or AppInfo.pkgName, so they depend on
 * AppInfo.init having run. The event and OAID helpers do nothing or return null when appAnalytics
 * is unset. initSDK, initUM, preInitUM and setCrashUID call it directly, so it must be assigned
 * before them.
 */
package com.priratra.globallibs;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.priratra.globallibs.base.IAppAnalytics;
import com.priratra.globallibs.base.ICNSDK;
import com.priratra.globallibs.listener.IExecListener;
import com.priratra.globallibs.listener.IOpenAdCompleteListener;
import com.priratra.globallibs.listener.IOpenAdListener;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class AppUtil {
    /**
     * Set by AppInfo.init when the "LOG_ENABLE" storage key exists, or by incrLogClick after more
     * than 20 calls.
     */
    public static boolean LOG_ENABLE = false;
    static final String LOG_TAG = "priratra_log";
    static final String LOG_ERR_TAG = "priratra_log_err";

    /**
     * Manifest meta-data names read through getMetaVal.
     */
    static final String APP_BEIAN = "APP_BEIAN";
    static final String APP_NATION= "APP_NATION";
    static final String APP_CHANNEL = "APP_CHANNEL";
    static final String APP_ID = "APP_ID";
    static final String WX_APPID = "WX_APPID";
    static final String GOOGLE_LOGIN = "GOOGLE_LOGIN";

    /**
     * isGoogle is true only when the APP_NATION meta-data equals this value.
     */
    static final String GG_NATION = "global";
    public static ICNSDK CNSDK;
    public static IAppAnalytics appAnalytics;

    public static void d(String format, Object... args) {
        d2(null, format, args);
    }

    public static void d2(String tag, String format, Object... args) {
        // isDebug is also true before AppInfo.init, so early messages are logged.
        if (isDebug() || LOG_ENABLE) {
            String t = "";
            if (tag != null) {
                t = tag + " : ";
            }
            // With no args the text is logged as written, so a stray '%' cannot break it;
            // otherwise d2("net", "code=%d", 404) logs "net : code=404".
            if (args.length <= 0) {
                Log.d(LOG_TAG, t + format);
            } else {
                Log.d(LOG_TAG, t + String.format(format, args));
            }
        }
    }

    public static void e(Exception exce) {
        exce.printStackTrace();
        String msg = exce.getMessage();
        // A NullPointerException without a message, for example, logs
        // "java.lang.NullPointerException".
        if (msg == null) {
            msg = exce.toString();
        }
        Log.e(LOG_ERR_TAG, msg);
    }

    /**
     * Unlike d, this logs whatever the debug and LOG_ENABLE state, under LOG_TAG; a null tag is
     * dropped silently.
     */
    public static void e(String tag, Object... args) {
        if (tag == null)
            return;
        if (args.length <= 0) {
            Log.e(LOG_TAG, tag);
        } else {
            Log.e(LOG_TAG, String.format(tag, args));
        }
    }

    public static void execAfterOpenAdComplete(IOpenAdCompleteListener completeListener) {
        IOpenAdListener activity = null;
        try {
            // A non-null Application that does not implement IOpenAdListener throws
            // ClassCastException, which is caught, so activity stays null.
            activity = (IOpenAdListener) AppInfo.application;
        } catch (Exception ignore) {
        }
        // With no listener-capable application, the callback runs at once on the calling thread.
        if (activity == null) {
            completeListener.onAdComplete();
            return;
        }
        activity.addAdCompleteListener(() -> completeListener.onAdComplete());
    }

    /**
     * The first manifest read is saved under "user_channel", and later calls return the saved
     * value, even an empty one, over the current manifest.
     */
    public static String getAppChannel(Context context) {
        if (AppStorage.contains("user_channel")) {
            return AppStorage.getString("user_channel");
        }
        String metaVal = getMetaVal(context, APP_CHANNEL);
        AppStorage.putString("user_channel", metaVal);
        return metaVal;
    }

    public static String getAppID(Context context) {
        return getMetaVal(context, APP_ID);
    }

    public static Drawable getAppLogo() {
        Context context = AppInfo.appContext;
        // Needs AppInfo.application, so only init(Application) makes this usable; the result is
        // null when the logo cannot be loaded.
        ApplicationInfo applicationInfo = AppInfo.application.getApplicationInfo();
        Drawable loadLogo = null;
        try {
            loadLogo = applicationInfo.loadLogo(context.getPackageManager());
        } catch (Throwable ignored) {
        }
        return loadLogo;
    }

    public static String getAppName() {
        Context context = AppInfo.appContext;
        ApplicationInfo applicationInfo = AppInfo.application.getApplicationInfo();
        String loadLabel = "";
        try {
            loadLabel = applicationInfo.loadLabel(context.getPackageManager()).toString();
        } catch (Throwable ignored) {
        }
        return loadLabel;
    }

    public static String getBeian() {
        return getMetaVal(AppInfo.appContext, APP_BEIAN);
    }

    /**
     * Tries the SIM country first, then the locale's country, and returns "" if both are empty;
     * without a SIM, a locale of en_US gives "US".
     */
    public static String getCountry(Context context) {
        String country = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            country = tm.getSimCountryIso();
        } catch (Exception e) {
            AppUtil.e(e);
        }
        if (TextUtils.isEmpty(country)) {
            Locale locale = getLocale(context);
            country = locale.getCountry();
        }
        return TextUtils.isEmpty(country) ? "" : country;
    }

    public static int getDimensParams(int id) {
        return AppInfo.appContext.getResources().getDimensionPixelSize(id);
    }

    public static String getFileProviderAuthority() {
        // Built from AppInfo.pkgName, which is "unknown" until init reads the package name.
        return AppInfo.pkgName + ".velritec3libs.fileprovider";
    }

    public static String getGGID() {
        return getMetaVal(AppInfo.appContext, GOOGLE_LOGIN);
    }

    public static String getLanguage(Context context) {
        Locale locale = getLocale(context);
        // Locale.toString joins language and country, for example "zh_CN".
        return locale.toString();
    }

    static Locale getLocale(Context context) {
        Configuration config = context.getResources().getConfiguration();
        // Below Android N only the single config.locale exists; from N on, the first entry of the
        // locale list is used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return config.locale;
        } else {
            return config.getLocales().get(0);
        }
    }

    /**
     * Returns "" when the package lookup fails, when there is no meta-data or when the name is
     * absent; other values go through String.valueOf, so an integer 123 becomes "123".
     */
    public static String getMetaVal(Context context, String name) {
        ApplicationInfo applicationInfo;
        String result = "";
        try {
            applicationInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo != null) {
                if (applicationInfo.metaData != null && applicationInfo.metaData.get(name) != null) {
                    result = String.valueOf(applicationInfo.metaData.get(name));
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }


    public static void getOAID(IExecListener<String> listener) {
        IAppAnalytics analytics = AppUtil.appAnalytics;
        if (analytics == null) {
            // Without analytics the listener gets null at once on the calling thread.
            listener.onSuccess(null);
            return;
        }

        analytics.getOAID(listener);
    }

    public static String getWXID() {
        return getMetaVal(AppInfo.appContext, WX_APPID);
    }


    /**
     * Kept only in memory, so the count restarts with each process.
     */
    static int log_click = 0;

    public static void h(String tag, Object... args) {
        String end = "----------- -------------- ----------- ------------- ---------- -------------- -------------- --------------- ---------------- ----------------- ----------------- ---------------- --------------- -----------------";
        if (args.length <= 0) {
            Log.w(LOG_TAG, tag + end);
        } else {
            Log.w(LOG_TAG, String.format(tag, args) + end);
        }
    }

    public static void incrLogClick() {
        log_click++;
        // From the 21st call onward, each call enables logging and persists the flag, which
        // AppInfo.init then honours on later starts.
        if (log_click > 20) {
            LOG_ENABLE = true;
            AppStorage.putBoolean("LOG_ENABLE", true);
            d("log enabled");
        }
    }

    public static void initSDK() {
        initUM(null);
        // CNSDK is optional and skipped when unset.
        if (CNSDK != null) {
            CNSDK.init();
        }
    }

    public static void initUM(Context context) {
        appAnalytics.init();
    }

    public static boolean isDebug() {
        Context context = AppInfo.appContext;
        // No context means init has not run yet; reporting debug here keeps early log calls
        // visible.
        if (context == null) {
            return true;
        }

        ApplicationInfo appInfo = context.getApplicationInfo();
        if (appInfo == null) {
            return false;
        }
        return (appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isGoogle() {
        return isGoogle(AppInfo.appContext);
    }

    public static boolean isGoogle(Context context) {
        return getMetaVal(context, APP_NATION).equals(GG_NATION);
    }

    public static boolean isZhLanguage() {
        String lan = getLanguage(AppInfo.appContext);
        // A substring match, so "zh_TW" and "ZH_cn" both count as Chinese.
        return lan.toLowerCase().indexOf("zh") >= 0;
    }

    public static void newThread(Runnable r) {
        new Thread(r).start();
    }

    public static void preInitUM(Context context) {
        appAnalytics.preInit();
    }

    public static void run(Activity v, Runnable r) {
        if (v == null) {
            return;
        }
        // A null or destroyed activity drops the runnable; runOnUiThread runs it immediately when
        // already on the UI thread.
        if (v.isDestroyed()) {
            return;
        }
        v.runOnUiThread(r);
    }

    public static void run(Fragment v, Runnable r) {
        // v must be non-null; a detached fragment drops the runnable, so requireActivity below is
        // not reached without an activity.
        if (!v.isAdded()) {
            return;
        }
        Activity activity = v.requireActivity();
        run(activity, r);
    }

    public static void run(Runnable r) {
        // Always posts, so r runs later even when called from the main thread.
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static void runDelay(int delay, Runnable r) {
        new Handler(Looper.getMainLooper()).postDelayed(r, delay);
    }

    public static void runDelay(Activity v, int delay, Runnable r) {
        // Unlike run(Activity, Runnable), this does not check whether the activity has been
        // destroyed before posting.
        new Handler(v.getMainLooper()).postDelayed(r, delay);
    }

    public static void setCrashUID(int uid) {
        HashMap<String, String> extraMap = new HashMap<>();
        extraMap.put("uid", String.valueOf(uid));
        // The uid is sent as its decimal string under the key "uid".
        AppUtil.appAnalytics.setCrashInfo(extraMap);
    }

    public static void t(Exception ex) {
        // Wraps a checked exception so callers can rethrow it without declaring it.
        throw new RuntimeException(ex);
    }

    /**
     * One start time shared by every tag, so overlapping measurements overwrite each other's
     * start; before any tickStart it is -1.
     */
    private static long tickStartTime = -1;

    public static void tickEnd(String tag) {
        d("tickCounter End:%s, %dms", tag, System.currentTimeMillis() - tickStartTime);
    }

    public static void tickStart(String tag) {
        d("tickCounter Start:%s", tag);
        tickStartTime = System.currentTimeMillis();
    }

    public static void umEvent(Context context, String event_id) {
        IAppAnalytics analytics = AppUtil.appAnalytics;
        if (analytics == null) {
            return;
        }

        analytics.event(event_id, null);
    }

    public static void umEvent(String event_id) {
        umEvent(AppInfo.appContext, event_id);
    }

    public static void umEventWithMap(Context context, String event_id, Map<String, String> var) {
        IAppAnalytics analytics = AppUtil.appAnalytics;
        if (analytics == null) {
            return;
        }

        analytics.event(event_id, var);
    }

    /**
     * val is sent under the single key "type"; with no analytics the map is built and then
     * dropped.
     */
    public static void umEventWithMap(String event_id, String val) {
        Map<String, String> var = new HashMap<>();
        var.put("type", val);
        IAppAnalytics analytics = AppUtil.appAnalytics;
        if (analytics == null) {
            return;
        }

        analytics.event(event_id, var);
    }

    static final String HIGH_LINE = "----------- -------------- ----------- ------------- ---------- -------------- -------------- --------------- ---------------- ----------------- ----------------- ---------------- --------------- -----------------";
}
