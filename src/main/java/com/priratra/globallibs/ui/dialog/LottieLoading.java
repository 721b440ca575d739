/*
 * A looping Lottie loading indicator shown as a non-cancellable dialog. The static show() and
 * hide() calls track the displayed indicator in a static field. show() returns early while one is
 * recorded, and creates and shows a new one inside AppUtil.run. hide() dismisses it allowing state
 * loss and clears the field, so the next show() builds a fresh instance.
 */
package com.priratra.globallibs.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.airbnb.lottie.LottieAnimationView;
import com.priratra.globallibs.AppUtil;
import com.priratra.globallibs.R;
import com.priratra.globallibs.base.BaseActivity;
import com.priratra.globallibs.base.BaseFragmentDialog;

/**
 * Loading
 */
public class LottieLoading extends BaseFragmentDialog {

    /**
     * Non-null from the moment the AppUtil.run block assigns it until hide() clears it.
     */
    static LottieLoading instance = null;
    private View view;
    private LottieAnimationView lottieAnimationView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.loading_dialog);
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.dialog_lottie_progress, null);
        // A hardware layer lets the animation frames render on the GPU.
        view.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        lottieAnimationView  = view.findViewById(R.id.animation);
        lottieAnimationView.setAnimation(R.raw.loading);
        lottieAnimationView.playAnimation();
        // The animation repeats until the dialog is dismissed.
        lottieAnimationView.loop(true);
        return view;
    }

    public static void hide(BaseActivity activity) {
        if (LottieLoading.instance == null) {
            return;
        }
        // dismissAllowingStateLoss does not throw if the activity has already saved its state.
        LottieLoading.instance.dismissAllowingStateLoss();
        LottieLoading.instance = null;
    }

    public static void show(BaseActivity activity) {
        if (LottieLoading.instance != null) {
            return;
        }

        AppUtil.run(() -> {
            LottieLoading.instance = new LottieLoading();
            // The tag identifies the dialog in the activity's fragment manager.
            LottieLoading.instance.show(activity.getSupportFragmentManager(), "loading dialog");
        });
    }
}
