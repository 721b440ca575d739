package com.priratra.globallibs.misc;

import android.app.Activity;
import android.content.Intent;

/**
 * Restarting the app's screens from a given activity class.
 */
public class ApplicationUtil {

    /**
     * Starts target as the only screen of a new task and finishes the caller, so every screen is
     * created again, for example with a newly chosen language.
     */
    public static void restartApp(Activity activity, Class<?> target) {
        Intent intent = new Intent(activity, target);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Goes back to the start screen with nothing of the current session left behind: every
     * activity of the task is finished before target starts on its own.
     */
    public static void clean2Startup(Activity activity, Class<?> target) {
        activity.finishAffinity();
        restartApp(activity, target);
    }
}
