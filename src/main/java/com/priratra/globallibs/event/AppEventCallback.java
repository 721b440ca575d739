package com.priratra.globallibs.event;

/**
 * Listener registered with AppEvent. Always called on the main thread.
 */
public interface AppEventCallback {
    void handleMessage(EventMessage msg);
}
