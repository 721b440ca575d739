/*
 * Static helpers for Android UI work: dismissing dialogs, building resource URIs, handling the
 * soft keyboard, making a help link and a record-number label, checking activity state, throttling
 * clicks in four tiers and building thumbnail URLs. The throttle timestamps are static fields, so
 * each tier is shared by every caller in the process.
 */
package com.priratra.globallibs.ui;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.net.Uri;
import android.text.Html;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.priratra.globallibs.AppInfo;
import com.priratra.globallibs.AppUtil;
import com.priratra.globallibs.service.AppClient;
import com.priratra.globallibs.ui.dialog.H5Dialog;

public class UIUtil {

    // 限制1档
    static long lastClickTime;
    static long MIN_CLICK_DELAY = 500;

    // 限制二档
    static long lastClickTime_1;
    static long MIN_CLICK_DELAY_1 = 1000;

    // 限制3档
    static long lastClickTime_2;
    static long MIN_CLICK_DELAY_2 = 2000;

    // 限制4档
    static long lastClickTime_3;
    static long MIN_CLICK_DELAY_3 = 3000;


    /**
     * Any exception from dismiss is logged and not rethrown.
     */
    public static void closeDialog(DialogInterface dialog) {
        if (dialog==null) {
            return;
        }

        try {
            dialog.dismiss();
        }

        catch (Exception e) {
            AppUtil.e(e);
        }
    }

    public static Uri drawable2Uri(int drawableId) {
        Resources resources = AppInfo.appContext.getResources();
        Uri uri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE
                + "://" + resources.getResourcePackageName(drawableId) + "/"
                + resources.getResourceTypeName(drawableId) + "/"
                + resources.getResourceEntryName(drawableId));
        return uri;
    }

    public static void focusEditText(EditText editText) {
        // 延时100ms
        AppUtil.runDelay(100, ()->{
            editText.requestFocus();
            InputMethodManager inputMethodManager = (InputMethodManager)
                    AppInfo.appContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        });
    }

    // 产生帮助连接
    public static String getHelpLink(String desc) {
        // Uses the JavaScript-style encoder, so spaces arrive as %20 rather than +.
        String encode_appname = AppClient.encodeURIComponent(AppInfo.appName);
        String encode_desc = AppClient.encodeURIComponent(desc);
        return "http://help.example/ui_res/excel/help/help.html?appid="
                + AppInfo.appID + "&appname="
                + encode_appname + "&desc=" + encode_desc;
    }

    /**
     * Does nothing when no view has focus, since the window token comes from the focused view.
     */
    public static void hideInputmethod(Activity activity) {
        InputMethodManager imm = (InputMethodManager) AppInfo.appContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = activity.getCurrentFocus();
        if (focus == null) {
            return;
        }
        imm.hideSoftInputFromWindow(focus.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Html.fromHtml shows the number underlined after the label, and tapping the view calls
     * H5Dialog.openBeian.
     */
    public static void initBeian(Activity activity, TextView beian_textview, String beian_no) {
        beian_textview.setOnClickListener(v -> {
            H5Dialog.openBeian(activity);
        });
        beian_textview.setText(Html.fromHtml("备案号：<u>" + beian_no + "</u>"));
    }


    /**
     * Treats null, destroyed and finishing activities alike, so callers can skip UI work with one
     * check.
     */
    public static boolean isDestoryed(Activity activity) {
        if (activity == null) {
            return true;
        }
        if (activity.isDestroyed()) {
            return true;
        }
        if (activity.isFinishing()) {
            return true;
        }

        return false;
    }

    /**
     * Measures the gap since this tier's last call and always stores the current time. A run of
     * taps each under 500 ms apart therefore keeps being rejected. The first call compares against
     * 0 and returns false.
     */
    public static boolean isFastClick() {
        long currentTime = System.currentTimeMillis();
        float timeD = currentTime - lastClickTime;
        lastClickTime = currentTime;
        return timeD < MIN_CLICK_DELAY;
    }

    /**
     * Same scheme with 1000 ms; the tiers keep separate timestamps, so calling one does not affect
     * another.
     */
    public static boolean isFastClick_1() {
        long currentTime = System.currentTimeMillis();
        float timeD = currentTime - lastClickTime_1;
        lastClickTime_1 = currentTime;
        return timeD < MIN_CLICK_DELAY_1;
    }

    /**
     * Same scheme with a 2000 ms gap.
     */
    public static boolean isFastClick_2() {
        long currentTime = System.currentTimeMillis();
        float timeD = currentTime - lastClickTime_2;
        lastClickTime_2 = currentTime;
        return timeD < MIN_CLICK_DELAY_2;
    }

    /**
     * Same scheme with a 3000 ms gap.
     */
    public static boolean isFastClick_3() {
        long currentTime = System.currentTimeMillis();
        float timeD = currentTime - lastClickTime_3;
        lastClickTime_3 = currentTime;
        return timeD < MIN_CLICK_DELAY_3;
    }

    // 创建一个缩小50%的图片
    public static String makeThumb2(String link) {
        // The suffix starts with ?, so the link is expected to have no query string of its own.
        return link + "?x-oss-process=style/img_0.5";
    }

    // 创建一个缩小3倍的图片
    public static String makeThumb3(String link) {
        return link + "?x-oss-process=style/img_0.33";
    }
}
