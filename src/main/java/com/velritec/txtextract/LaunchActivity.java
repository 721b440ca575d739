/*
 * Splash screen that waits for two signals, the ad wait in MyApplication.wait2AdLoaded and MainMgr
 * initialization. It opens the main scene only after both have reported, then finishes itself.
 */
package com.velritec.txtextract;

import android.os.Bundle;

import com.velritec.txtextract.mgr.SceneMgr;
import com.priratra.enlibs.AdMob;
import com.priratra.globallibs.base.BaseActivity;
import com.priratra.globallibs.business.MainMgr;

public class LaunchActivity extends BaseActivity {
    /**
     * Counts the outstanding signals. Each goMain call takes one off, so the first call leaves 1
     * and returns, and the second reaches 0 and navigates.
     */
    private int init_tick = 2;

    private void initApp() {
        MainMgr mainMgr = MainMgr.getInstance();
        mainMgr.execOnInited(o -> goMain());
    }

    void goMain() {
        init_tick--;
        if (init_tick > 0)
            return;

        runUI(() -> {
            SceneMgr.getInstance().goMain(LaunchActivity.this);
            finish();
        });
    }

    void loadAd() {
        ((MyApplication) getApplication()).wait2AdLoaded(50, o -> {
            goMain();
        });
        AdMob.preloadReward(Constants.REWARD_AD);
    }


    @Override
    protected void onCreate(Bundle argv) {
        super.onCreate(argv);
        initStatusBar(true, null);
        // A second instance started on an existing task closes at once, without waiting for the ad
        // or initializing.
        if (!isTaskRoot()) {
            finish();
            return;
        }
        loadAd();
        initApp();
    }
}
