/*
 * Holds one Handler subclass instance in a static field; the static pay method has an empty body
 * and never calls its listener.
 */
package com.priratra.cnlibs;

import android.app.Activity;
import android.os.Handler;

public class AliSDK {
    private static AliSDK.PayHandler myHandler = new AliSDK.PayHandler();

    private static class PayHandler extends Handler {

    }

    public static void pay(Activity a, String infoStr, IPayListener listener) {

    }
}
