/*
 * Entry activity built on the shared main screen. It calls _1up.process and bi.b before
 * super.onCreate, then calls wait2ShowAd on the application with 50 and an empty click callback.
 */
package com.velritec.txtextract.ui.activity;

import android.os.Bundle;

import com.velritec.txtextract.MyApplication;

import u12b.ueduec._1up;
import u12b.ueduec.bi;

public class MainActivity extends BaseMainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        _1up.process(this);
        bi.b(this);
        super.onCreate(savedInstanceState);
        MyApplication application = (MyApplication) getApplication();
        application.wait2ShowAd(this, 50, click -> {
        });
    }
}
