/*
 * Implements ICNSDK with empty methods: init, alipay, wxlogin and wxpay do nothing and never call
 * their listeners. hasWx always returns false.
 */
package com.priratra.cnlibs;

import android.app.Activity;

import com.priratra.globallibs.base.ICNSDK;
import com.priratra.globallibs.listener.IPayLoginListener;

import org.json.JSONObject;

public class CNSDK implements ICNSDK {
    @Override
    public void init() {
       
    }

    @Override
    public void alipay(Activity a, String orderStr, IPayLoginListener listener) {
       
    }

    @Override
    public boolean hasWx() {
        return false;
    }

    @Override
    public void wxlogin(IPayLoginListener listener) {

    }

    @Override
    public void wxpay(JSONObject order, IPayLoginListener listener) {

    }
}
