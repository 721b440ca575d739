package com.priratra.globallibs.event;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * App-wide events by numeric id: 100 init done, 101 logged in, 102 logged out, 103 user info
 * changed, 105 auth error, 106 privacy agreed, 10007 WeChat bound, 10009 coupon, 10010 consume
 * count, 20001 Google order synced. Senders may be on any thread (OkHttp's among them); listeners
 * always run on the main thread, in the order they were added.
 */
public class AppEvent {
    private static AppEvent _instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final HashMap<Integer, List<AppEventCallback>> listeners = new HashMap<>();

    public static synchronized AppEvent getInstance() {
        if (_instance == null) {
            _instance = new AppEvent();
        }
        return _instance;
    }

    /**
     * Adding the same callback twice for one id delivers the event to it twice.
     */
    public synchronized void addListener(int what, AppEventCallback cb) {
        List<AppEventCallback> list = listeners.get(what);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(what, list);
        }
        list.add(cb);
    }

    /**
     * Removes cb from every event id it was added to.
     */
    public synchronized void removeListener(AppEventCallback cb) {
        for (List<AppEventCallback> list : listeners.values()) {
            while (list.remove(cb)) ;
        }
    }

    public synchronized void removeListener(int what, AppEventCallback cb) {
        List<AppEventCallback> list = listeners.get(what);
        if (list != null) {
            while (list.remove(cb)) ;
        }
    }

    public synchronized void removeListeners(int what) {
        listeners.remove(what);
    }

    public void send(int what) {
        send(what, null);
    }

    /**
     * Runs the listeners at once when called on the main thread, otherwise posts them there. The
     * listeners are those registered when delivery starts, so one may remove itself while it runs.
     */
    public void send(int what, Object obj) {
        EventMessage msg = new EventMessage(what, obj);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            dispatch(msg);
        } else {
            handler.post(() -> dispatch(msg));
        }
    }

    private void dispatch(EventMessage msg) {
        List<AppEventCallback> targets;
        synchronized (this) {
            List<AppEventCallback> list = listeners.get(msg.what);
            if (list == null) {
                return;
            }
            targets = new ArrayList<>(list);
        }
        for (AppEventCallback cb : targets) {
            cb.handleMessage(msg);
        }
    }
}
