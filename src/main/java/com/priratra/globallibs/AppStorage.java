/*
 * Wraps one private SharedPreferences file as a static key/value store. Every write commits
 * synchronously. Every call needs AppInfo.appContext, so AppInfo.init has to run first. Expiring
 * entries pair a value with a long timestamp stored under a companion key from getExpireKey.
 * getString compares that timestamp with HelperFunc.Now() and deletes both entries once it has
 * passed. Expiry is checked only in getString.
 */
package com.priratra.globallibs;

import android.content.Context;
import android.content.SharedPreferences;

import com.priratra.globallibs.misc.HelperFunc;

public class AppStorage {
    static final String STOREAGE_NAME = "priratra_storage";

    public static void clear() {
        SharedPreferences.Editor editor = getEditor();
        editor.clear();
        // commit writes to disk before returning, so the calling thread waits for the write.
        editor.commit();
    }

    public static boolean contains(String key) {
        return getPreference().contains(key);
    }

    public static boolean getBoolean(String key) {
        return getPreference().getBoolean(key, false);
    }

    private static SharedPreferences.Editor getEditor() {
        return getPreference().edit();
    }

    /**
     * For example "token" becomes "token_$%$_expireTime"; remove and putString use the same
     * suffix, so the two entries stay paired.
     */
    public static String getExpireKey(String key) {
        return key + "_$%$_expireTime";
    }

    public static int getInt(String key) {
        return getPreference().getInt(key, 0);
    }

    public static long getLong(String key) {
        return getPreference().getLong(key, 0);
    }

    private static SharedPreferences getPreference() {
        // Looks up the preferences on every call, so a null AppInfo.appContext fails here on any
        // read or write.
        return AppInfo.appContext.getSharedPreferences(STOREAGE_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        String expirekey = getExpireKey(key);
        // The comparison is strict: with an expiry of 1000, a Now() of 1000 still returns the
        // value and 1001 deletes both entries and returns null.
        if (contains(expirekey)) {
            long expireTime = getLong(expirekey);
            if (expireTime < HelperFunc.Now()) {
                remove(expirekey);
                remove(key);
                return null;
            }
        }
        // Returns null when the key was never written.
        return getPreference().getString(key, null);
    }

    /**
     * Reads and writes in separate steps: an absent key counts as 0 and becomes 1, and int
     * overflow wraps to a negative value.
     */
    public static int incr(String key) {
        int va = getInt(key) + 1;
        putInt(key, va);
        return va;
    }

    public static int incr(String key, int n) {
        int va = getInt(key) + n;
        putInt(key, va);
        return va;
    }

    public static void putBoolean(String key, boolean z) {
        SharedPreferences.Editor editor = getEditor();
        editor.putBoolean(key, z);
        editor.commit();
    }

    public static void putInt(String key, int n) {
        SharedPreferences.Editor editor = getEditor();
        editor.putInt(key, n);
        editor.commit();
    }

    public static void putIntWithExpirationToday(String key, int value) {
        SharedPreferences.Editor edit = getEditor();
        edit.putInt(key, value);
        // The expiry is the current time plus HelperFunc.getDayRemain(), meant to lapse at the end
        // of the current day.
        edit.putLong(getExpireKey(key), HelperFunc.Now() + HelperFunc.getDayRemain());
        edit.commit();
    }

    /**
     * s is unboxed for the editor, so a null value throws NullPointerException.
     */
    public static void putLong(String key, Long s) {
        SharedPreferences.Editor editor = getEditor();
        editor.putLong(key, s);
        editor.commit();
    }

    public static void putString(String key, String s) {
        SharedPreferences.Editor editor = getEditor();
        editor.putString(key, s);
        // Dropping the companion key turns any earlier expiring value into a permanent one.
        editor.remove(getExpireKey(key));
        editor.commit();
    }

    /**
     * duration is added to HelperFunc.Now(), so it must use the same time unit.
     */
    public static void putString(String key, String value, long duration) {
        SharedPreferences.Editor edit = getEditor();
        edit.putString(key, value);
        edit.putLong(getExpireKey(key), HelperFunc.Now() + duration);
        edit.commit();
    }

    public static void putStringWithExpirationToday(String key, String value) {
        SharedPreferences.Editor edit = getEditor();
        edit.putString(key, value);
        edit.putLong(getExpireKey(key), HelperFunc.Now() + HelperFunc.getDayRemain());
        edit.commit();
    }

    public static void remove(String key) {
        SharedPreferences.Editor edit = getEditor();
        edit.remove(key);
        // Removes the companion expiry too, so a later plain write starts without a stale
        // deadline.
        edit.remove(getExpireKey(key));
        edit.commit();
    }
}
