package com.priratra.analysis;

import com.priratra.globallibs.AppUtil;

/**
 * Records what the user does in the app's screens as analytics events.
 */
public class AppEventRecorder {

    /**
     * The action text, such as an AppAction value, is the event name.
     */
    public static void uiEvent(String action) {
        AppUtil.umEvent(action);
    }
}
