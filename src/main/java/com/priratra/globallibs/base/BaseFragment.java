/*
 * Ties a fragment's AppEvent listeners to the lifetime of its view and hands loading dialogs and
 * file picking to the hosting BaseActivity. Each id keeps its latest callback in evtlist, and
 * older callbacks for that id move to replacedList. onDestroyView unregisters both sets and clears
 * them, so listeners can be added again when a new view is created. The host must be a
 * BaseActivity for the casts in bActivity and the delegating methods to succeed.
 */
package com.priratra.globallibs.base;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.gyf.immersionbar.ImmersionBar;
import com.priratra.globallibs.AppUtil;
import com.priratra.globallibs.event.AppEvent;
import com.priratra.globallibs.event.AppEventCallback;
import com.priratra.globallibs.file.FilePickListener;
import com.priratra.globallibs.ui.dialog.Tips;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseFragment extends Fragment {
    public HashMap<Integer, AppEventCallback> evtlist = new HashMap<Integer, AppEventCallback>();
    /**
     * Callbacks displaced in evtlist by a later addListener for the same id, kept so onDestroyView
     * can still unregister them.
     */
    private final List<Map.Entry<Integer, AppEventCallback>> replacedList = new ArrayList<Map.Entry<Integer, AppEventCallback>>();

    /**
     * There is no duplicate check. A second call with the same id replaces the tracked callback;
     * the replaced one is kept aside and also unregistered in onDestroyView.
     */
    public void addListener(Integer what, AppEventCallback cb) {
        AppEvent.getInstance().addListener(what, cb);
        AppEventCallback old = evtlist.put(what, cb);
        // Re-adding the same callback under its id adds no entry here, so onDestroyView removes it
        // only once.
        if (old != null && old != cb) {
            replacedList.add(new AbstractMap.SimpleEntry<Integer, AppEventCallback>(what, old));
        }
    }

    /**
     * requireActivity throws IllegalStateException when the fragment is not attached; the cast
     * throws ClassCastException if the host is not a BaseActivity.
     */
    public BaseActivity bActivity() {
        return (BaseActivity) requireActivity();
    }

    /**
     * 获取状态栏高度
     */
    protected int getStatusBarHight() {
        return ImmersionBar.getStatusBarHeight(this);
    }

    public void hideLoading() {
        // getActivity returns null when the fragment is detached, and the call then does nothing.
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity == null) {
            return;
        }
        activity.hideLoading();
    }

    protected void initStatusBar() {
        ImmersionBar.with(this).statusBarDarkFont(true).init();
    }

    protected void initStatusBar(boolean needLightStatusBar) {
        ImmersionBar.with(this).statusBarDarkFont(needLightStatusBar).init();
    }

    protected void initStatusBar(boolean needLightStatusBar, View view_id) {
        ImmersionBar.with(this).statusBarDarkFont(needLightStatusBar).statusBarView(view_id).init();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        for (Map.Entry<Integer, AppEventCallback> entry : evtlist.entrySet()) {
            AppEvent.getInstance().removeListener(entry.getKey(), entry.getValue());
        }
        // Cleared rather than set to null, unlike in the activity, so the fragment can register
        // listeners again after its view is recreated.
        evtlist.clear();
        for (Map.Entry<Integer, AppEventCallback> entry : replacedList) {
            AppEvent.getInstance().removeListener(entry.getKey(), entry.getValue());
        }
        replacedList.clear();
    }

    public void openAlbum(FilePickListener cb) {
        BaseActivity activity = (BaseActivity) getActivity();
        activity.openAlbum("image/*", cb);
    }

    public void openFile(String type, FilePickListener cb) {
        BaseActivity activity = (BaseActivity) getActivity();
        activity.openFile(type, cb);
    }

    public void openFrontCamera(String type, FilePickListener cb) {
        BaseActivity activity = (BaseActivity) getActivity();
        activity.openFrontCamera(type, cb);
    }

    /**
     * Drops the id's entry from evtlist even when cb is not the tracked callback, and leaves
     * replacedList unchanged.
     */
    public void removeListener(Integer what, AppEventCallback cb) {
        AppEvent.getInstance().removeListener(what, cb);
        evtlist.remove(what);
    }

    protected void runUI(Runnable cb) {
        AppUtil.run(this, cb);
    }

    public void showLoading() {
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity == null) {
            return;
        }
        activity.showLoading();
    }

    public void tip(int msg) {
        Tips.tip(getActivity(), msg);
    }

    public void tip(Object o) {
        Tips.tip(getActivity(), o.toString());
    }
}
