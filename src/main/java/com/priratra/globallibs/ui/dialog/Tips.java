/*
 * Static toast helpers. Most paths end in showToast, which keeps one shared Toast and cancels the
 * previous one before showing the next. The methods taking an Activity return early when
 * UIUtil.isDestoryed reports it gone, and the String forms post to the UI thread, so background
 * callbacks can call them. tipErr picks the text from the message object, a service error code or
 * a fallback string resource, and the named variants supply those resources.
 */
package com.priratra.globallibs.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.priratra.globallibs.AppInfo;
import com.priratra.globallibs.R;
import com.priratra.globallibs.entity.ServiceErr;
import com.priratra.globallibs.service.ServiceCode;
import com.priratra.globallibs.ui.UIUtil;

public class Tips {
    /**
     * Holds the last toast so a new message replaces it at once instead of queuing behind it.
     */
    private static Toast mToast;

    public static void err(Activity activity, int resId) {
        if (UIUtil.isDestoryed(activity)) {
            return;
        }
        String msg = activity.getResources().getString(resId);
        tip(activity, msg);
    }

    public static void err(Activity activity, String msg) {
        if (UIUtil.isDestoryed(activity)) {
            return;
        }
        activity.runOnUiThread(() -> {
            Tips.showToast(activity, msg);
        });
    }

    /**
     * Goes straight to Toast with the application context and a long duration, bypassing mToast,
     * so showToast never cancels it.
     */
    public static void launchPlayStore() {
        Toast.makeText(AppInfo.appContext, R.string.googleplay_keep_active,
                Toast.LENGTH_LONG).show();
    }

    public static void showToast(Context context, String message) {
        if (mToast != null) {
            mToast.cancel();
        }
        // The application context keeps the toast from holding a reference to a short-lived
        // activity.
        mToast = Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT);
        mToast.show();
    }

    public static void tip(Activity activity, int resId) {
        if (UIUtil.isDestoryed(activity)) {
            return;
        }

        String msg = activity.getResources().getString(resId);
        tip(activity, msg);
    }

    public static void tip(Activity activity, String msg) {
        if (UIUtil.isDestoryed(activity)) {
            return;
        }
        activity.runOnUiThread(() -> {
            Tips.showToast(activity, msg);
        });
    }

    public static void tipAuthErr(Activity activity) {
        tipErr(activity, com.priratra.langlibs.R.string.lb_auth_failed);
    }

    public static void tipBuyErr(Activity activity, Object msg) {
        tipErr(activity, msg, com.priratra.langlibs.R.string.lb_buy_failed);
    }

    public static void tipBuyOK(Activity activity) {
        Tips.tip(activity, com.priratra.langlibs.R.string.lb_buy_sucess);
    }

    public static void tipErr(Activity activity, int resId) {
        Tips.tipErr(activity, null, resId);
    }

    /**
     * Resolution order: a String msg is shown as it is, e.g. "timeout"; otherwise
     * ServiceErr.getErrCode decides, where null falls back to msgResId, AUTH_ERR shows nothing and
     * any other code shows its getMsg() text.
     */
    public static void tipErr(Activity activity, Object msg, int msgResId) {
        if (UIUtil.isDestoryed(activity)) {
            return;
        }

        if (msg instanceof String) {
            Tips.tip(activity, (String) msg);
            return;
        }

        ServiceCode retCode = ServiceErr.getErrCode(msg);

        if (retCode == null) {
            Tips.tip(activity, msgResId);
        } else {
            if (retCode == ServiceCode.AUTH_ERR) {
                // 授权出错时不提示
                return;
            } else {
                Tips.tip(activity, retCode.getMsg());
            }
        }
    }

    public static void tipSysErr(Activity activity) {
        Tips.tipErr(activity, com.priratra.langlibs.R.string.lb_operation_failed);
    }

    public static void tipSysErr(Activity activity, Object msg) {
        Tips.tipErr(activity, msg, com.priratra.langlibs.R.string.lb_operation_failed);
    }

    public static void tipSysErr(Fragment fragment, Object msg) {
        // An unattached fragment shows nothing, and the check also keeps requireActivity from
        // throwing.
        if (!fragment.isAdded()) return;
        Activity activity = fragment.requireActivity();
        tipSysErr(activity, msg);
    }

    public static void tipSysOK(Activity activity) {
        // Success goes through tipErr with a null msg, so the success string shows only when
        // getErrCode returns null for it.
        Tips.tipErr(activity, com.priratra.langlibs.R.string.lb_operation_successful);
    }

    public static void tipVipRequired(Activity activity) {
        Tips.tipErr(activity, com.priratra.langlibs.R.string.msg_free_exhausted_tip);
    }
}
