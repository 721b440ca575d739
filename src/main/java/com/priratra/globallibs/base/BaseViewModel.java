/*
 * Records the AppEvent listeners a ViewModel adds, by id in evtlist, and unregisters them all in
 * onCleared, so they live as long as the ViewModel.
 */
package com.priratra.globallibs.base;

import androidx.lifecycle.ViewModel;

import com.priratra.globallibs.event.AppEvent;
import com.priratra.globallibs.event.AppEventCallback;

import java.util.HashMap;
import java.util.Map;

public class BaseViewModel extends ViewModel {
    public HashMap<Integer, AppEventCallback> evtlist = new HashMap<Integer, AppEventCallback>();

    public void addListener(Integer what, AppEventCallback cb) {
        // Registered with AppEvent before being tracked; a second callback for the same id
        // replaces the first in evtlist.
        AppEvent.getInstance().addListener(what, cb);
        if (cb != null || what != null) {
            evtlist.put(what, cb);
        }
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        for (Map.Entry<Integer, AppEventCallback> entry : evtlist.entrySet()) {
            AppEvent.getInstance().removeListener(entry.getKey(), entry.getValue());
        }
        evtlist.clear();
        // evtlist is null after this, so addListener and removeListener must not be called on a
        // cleared ViewModel.
        evtlist = null;
    }

    public void removeListener(Integer what, AppEventCallback cb) {
        AppEvent.getInstance().removeListener(what, cb);
        evtlist.remove(what);
    }

}
