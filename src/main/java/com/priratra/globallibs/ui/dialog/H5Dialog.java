/*
 * Shows a web page in a full-screen dialog, or hands a link to another app. One shared instance
 * keeps the current Dialog, its activity and its WebView; showDialog rebuilds the content on each
 * call, and the dismiss listener releases them.
 */
package com.priratra.globallibs.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.priratra.globallibs.AppInfo;
import com.priratra.globallibs.AppUtil;
import com.priratra.globallibs.R;
import com.priratra.globallibs.misc.HelperFunc;
import com.priratra.globallibs.ui.UIUtil;

public class H5Dialog {
    private Dialog h5Dialog;
    private static H5Dialog instance;
    private Activity activity;
    private WebView webView;

    /**
     * Lazily creates the one shared instance that holds the dialog state.
     */
    public static H5Dialog getInstance() {
        if (instance == null) {
            instance = new H5Dialog();
        }
        return instance;
    }

    static public void openBeian(Activity activity) {
        openBroswer("https://beian.miit.gov.cn", activity);
    }

    /**
     * Sends an ACTION_VIEW intent, so the link opens in whatever app the system picks rather than
     * in this dialog.
     */
    static public void openBroswer(String link, Activity activity) {
        Uri uri = Uri.parse(link);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        activity.startActivity(intent);
    }

    /**
     * Shows nothing when AppInfo has no agreement link; showPrivacy does the same for the privacy
     * link.
     */
    public void showAgreement(Activity activity) {
        String link = AppInfo.getAgreementLink();
        if (link == null) {
            return;
        }
        showDialog(activity, link, R.string.user_agreement);
    }

    public void showDialog(Activity activity, String url, int strTitle) {
        // The same activity reuses its Dialog while it is open, and otherwise a new Dialog is bound to it.
        // The content view is inflated again on every call.
        if (this.activity != null && this.activity == activity) {
            h5Dialog.show();
        } else {
            this.activity = activity;
            h5Dialog = new Dialog(activity, R.style.full_screen_dialog);
            webView = null;

        }
        // setContentView has to come before getLayoutParams: the inflated view has no parent, so
        // it has no layout params until the dialog's window gives it some.
        ViewGroup rootView = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.h5_dialog, null, false);
        h5Dialog.setContentView(rootView);
        // The previous page's WebView is destroyed only after the new content has replaced it.
        if (webView != null) {
            webView.destroy();
        }
        ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // Sized to the whole display and anchored at the bottom; touches outside do not close it,
        // only the close image or a dismiss.
        layoutParams.width = dm.widthPixels;
        layoutParams.height = dm.heightPixels;
        rootView.setLayoutParams(layoutParams);
        h5Dialog.getWindow().setGravity(Gravity.BOTTOM);
        h5Dialog.setCanceledOnTouchOutside(false);

        ImageView imgLogDialog = rootView.findViewById(R.id.img_log_dialog);
        TextView tvHead = rootView.findViewById(R.id.tv_head);
        tvHead.setText(strTitle);
        h5Dialog.show();

        imgLogDialog.setOnClickListener(v -> {
            UIUtil.closeDialog(h5Dialog);
        });

        @SuppressLint("SetJavaScriptEnabled")
        WebView web = rootView.findViewById(R.id.webView);
        web.setWebViewClient(new WebViewClient());
        web.setWebChromeClient(new WebChromeClient());
        WebSettings settings = web.getSettings();
        settings.setJavaScriptEnabled(true);
        web.loadUrl(url);
        // setWebContentsDebuggingEnabled applies to every WebView in the process, and is switched
        // on only when AppUtil.isDebug is true.
        if (AppUtil.isDebug()) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        HelperFunc.secureWebview(web);
        webView = web;
        // Each dialog's listener destroys its own WebView but clears the shared fields only if
        // that dialog is still the current one, so closing an older dialog does not wipe a newer
        // one.
        h5Dialog.setOnDismissListener(d -> {
            web.destroy();
            if (h5Dialog == d) {
                webView = null;
                h5Dialog = null;
                this.activity = null;
            }
        });
    }

    public void showPrivacy(Activity activity) {
        String link = AppInfo.getPrivacyLink();
        if (link == null) {
            return;
        }

        showDialog(activity, link, R.string.privacy_policy);
    }
}
