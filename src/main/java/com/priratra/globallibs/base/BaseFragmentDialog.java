/*
 * Extends DialogFragment with null-tolerant show and hide helpers, status-bar styling, back-key
 * handling and AppEvent listener tracking. The pop methods store an optional IDialogListener and
 * go through safeShow, which re-adds the dialog to the activity's fragment manager with state loss
 * allowed. Listeners added through addListener are recorded in evtlist by id and unregistered when
 * the view is destroyed. The back key goes to onBackPress, which subclasses override to consume
 * it.
 */
package com.priratra.globallibs.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;

import com.gyf.immersionbar.ImmersionBar;
import com.priratra.globallibs.AppUtil;
import com.priratra.globallibs.event.AppEvent;
import com.priratra.globallibs.event.AppEventCallback;
import com.priratra.globallibs.listener.IDialogListener;

import java.util.HashMap;
import java.util.Map;

public class BaseFragmentDialog extends DialogFragment {
    public HashMap<Integer, AppEventCallback> evtlist = new HashMap<Integer, AppEventCallback>();
    /**
     * Set by pop(Activity, IDialogListener) for subclasses to use; the other pop overloads leave
     * it unchanged.
     */
    protected IDialogListener listener;

    public static void safeHide(BaseFragmentDialog dialog) {
        if (dialog == null) {
            return;
        }
        // dismissAllowingStateLoss lets the dismissal go through even after the activity's state
        // has been saved.
        dialog.dismissAllowingStateLoss();
    }

    public static void safeShow(AppCompatActivity act, BaseFragmentDialog dialog) {
        if (dialog == null) {
            return;
        }
        if (act == null) {
            return;
        }
        if (act.isDestroyed()) {
            return;
        }

        // An already-added dialog is first removed in its own transaction and then added again,
        // because adding a fragment that is already added throws IllegalStateException.
        if (dialog.isAdded()) {
            act.getSupportFragmentManager().beginTransaction().remove(dialog).commitAllowingStateLoss();
        }
        FragmentTransaction fragmentTransaction = act.getSupportFragmentManager().beginTransaction();
        // Added with a fixed tag and no container view, so the DialogFragment shows itself as a
        // dialog window.
        fragmentTransaction.add(dialog, "BaseFragmentDialog");
        fragmentTransaction.commitAllowingStateLoss();
    }

    public AppCompatActivity aActivity() {
        return (AppCompatActivity) requireActivity();
    }

    /**
     * A later callback for the same id overwrites the earlier one in evtlist, so onDestroyView
     * unregisters only the latest one.
     */
    public void addListener(Integer what, AppEventCallback cb) {
        AppEvent.getInstance().addListener(what, cb);
        evtlist.put(what, cb);
    }

    public BaseActivity bActivity() {
        return (BaseActivity) requireActivity();
    }

    public void close() {
        safeHide(this);
    }

    protected int getStatusBarHeight() {
        // Returns 0 when the dialog is not attached, since requireActivity would throw.
        if (false == isAdded()) {
            return 0;
        }
        return ImmersionBar.getStatusBarHeight(requireActivity());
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

    /**
     * The default false leaves the back key to the dialog; return true to consume it.
     */
    protected boolean onBackPress() {
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        for (Map.Entry<Integer, AppEventCallback> entry : evtlist.entrySet()) {
            AppEvent.getInstance().removeListener(entry.getKey(), entry.getValue());
        }
        evtlist.clear();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getDialog().setOnKeyListener((dialogInterface, keyCode, keyEvent) -> {
            // Only the back key's key-down reaches onBackPress; other keys and the key-up return
            // false and go on to the dialog.
            if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() ==
                    KeyEvent.ACTION_DOWN) {
                return onBackPress();
            }
            return false;
        });
    }

    public void pop(Activity act) {
        // act must be an AppCompatActivity, or the cast throws ClassCastException.
        safeShow((AppCompatActivity) act, this);
    }

    public void pop(Activity act, int delaySec) {
        // The delay is applied by AppUtil.runDelay, and safeShow still checks when it runs that
        // act is not destroyed.
        AppUtil.runDelay(act, delaySec, () -> {
            safeShow((AppCompatActivity) act, this);
        });
    }

    public void pop(Activity act, IDialogListener listener) {
        this.listener = listener;
        safeShow((AppCompatActivity) act, this);
    }

    public void removeListener(Integer what, AppEventCallback cb) {
        AppEvent.getInstance().removeListener(what, cb);
        evtlist.remove(what);
    }

    protected void runUI(Runnable cb) {
        AppUtil.run(this, cb);
    }
}
