/*
 * Shows one non-cancellable loading dialog at a time through a static instance, which show sets
 * and hide clears. A second show is ignored until hide runs.
 */
package com.priratra.globallibs.ui.dialog;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;

import com.priratra.globallibs.AppUtil;
import com.priratra.globallibs.R;

public class Loading extends DialogFragment {
    static Loading instance;

    public static void hide() {
        hide(null);
    }

    /**
     * Waits delay through AppUtil.runDelay, then dismisses whichever Loading is up at that moment.
     */
    public static void hide(int delay) {
        AppUtil.runDelay(delay, () -> {
            hide(null);
        });
    }

    public static void hide(AppCompatActivity ctx) {
        if (instance == null) {
            return;
        }
        instance.dismissAllowingStateLoss();
        instance = null;
    }

    public static void show(AppCompatActivity ctx) {
        if (instance != null) {
            return;
        }

        // A null or destroyed activity shows nothing and leaves instance null.
        if (ctx == null) return;

        if (ctx.isDestroyed()) {
            return;
        }
        instance = new Loading();
        FragmentTransaction transaction = ctx.getSupportFragmentManager().beginTransaction();
        transaction.add(instance, "loading dialog");
        // commitAllowingStateLoss lets the dialog be added even after the activity has saved its
        // state.
        transaction.commitAllowingStateLoss();
    }

    public static void show(AppCompatActivity ctx, int delay) {
        AppUtil.runDelay(ctx, delay, () -> {
            show(ctx);
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.loading_dialog);
        // Not cancelable, so Back and outside touches do not close it; only hide does.
        setCancelable(false);
    }

    @SuppressLint("InflateParams")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_loading, null);
        view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        return view;
    }
}
