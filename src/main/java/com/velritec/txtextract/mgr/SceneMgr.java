/*
 * A single shared instance whose goMain starts MainActivity from the given activity, using a plain
 * explicit intent with no extras or flags.
 */
package com.velritec.txtextract.mgr;

import android.app.Activity;
import android.content.Intent;

import com.velritec.txtextract.ui.activity.MainActivity;

public class SceneMgr {

    private static SceneMgr _instance;

    public static SceneMgr getInstance() {
        if (_instance == null) {
            _instance = new SceneMgr();
        }
        return _instance;
    }

    public void goMain(Activity activity) {
        Intent i = new Intent(activity, MainActivity.class);
        activity.startActivity(i);
    }

}
