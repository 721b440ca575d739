/*
 * A broadcast receiver whose onReceive is empty, so every intent delivered to it is ignored.
 */
package com.priratra.cnlibs.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AppRegister extends BroadcastReceiver {
   
    @Override
    public void onReceive(Context context, Intent intent) {
        
    }
}
