/*
 * Static entry points whose init, registerApp, login and pay bodies are empty, so no listener is
 * ever called. isWXInstalled always returns true.
 */
package com.priratra.cnlibs;

import android.content.Context;

import org.json.JSONObject;

public class WxSDK {

    public static void init(String wxAppId, Context context) {
       
    }

    public static void registerApp() {
       
    }

    public static void login(ILoginListener listener) {
       
    }

    public static void pay(JSONObject jo, IPayListener listener) {
        
    }

    public static boolean isWXInstalled() {
        return true;
    }
}
