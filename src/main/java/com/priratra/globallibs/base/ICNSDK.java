package com.priratra.globallibs.base;

import android.app.Activity;

import com.priratra.globallibs.listener.IPayLoginListener;

import org.json.JSONObject;

/**
 * WeChat and Alipay for the China build, set by the app as AppUtil.CNSDK.
 */
public interface ICNSDK {
    void init();

    boolean hasWx();

    /**
     * onSuccess receives the WeChat authorization code as a String.
     */
    void wxlogin(IPayLoginListener listener);

    /**
     * order is the server's PrePay answer for WeChat Pay.
     */
    void wxpay(JSONObject order, IPayLoginListener listener);

    /**
     * orderStr is the signed order string of the server's PrePay answer.
     */
    void alipay(Activity a, String orderStr, IPayLoginListener listener);
}
