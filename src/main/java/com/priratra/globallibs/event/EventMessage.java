package com.priratra.globallibs.event;

/**
 * One event as AppEvent delivers it: its id and the optional object sent with it.
 */
public class EventMessage {
    public final int what;
    public final Object obj;

    public EventMessage(int what, Object obj) {
        this.what = what;
        this.obj = obj;
    }
}
