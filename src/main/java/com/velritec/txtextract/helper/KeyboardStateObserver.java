package com.velritec.txtextract.helper;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * Tells a listener when the soft keyboard opens or closes in an activity. It watches the visible
 * frame of the activity's content view: when more than a quarter of the window is covered, the
 * keyboard counts as shown. The layout listener is removed when the owner is destroyed.
 */
public class KeyboardStateObserver {

    public interface OnKeyboardVisibilityListener {
        void onKeyboardShow();

        void onKeyboardHide();
    }

    private final View content;
    private OnKeyboardVisibilityListener listener;
    private boolean keyboardShown = false;

    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = this::checkKeyboard;

    public static KeyboardStateObserver getKeyboardStateObserver(Activity activity, LifecycleOwner owner) {
        return new KeyboardStateObserver(activity, owner);
    }

    private KeyboardStateObserver(Activity activity, LifecycleOwner owner) {
        content = activity.findViewById(android.R.id.content);
        content.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        owner.getLifecycle().addObserver(new DefaultLifecycleObserver() {
            @Override
            public void onDestroy(@NonNull LifecycleOwner owner) {
                content.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
                listener = null;
            }
        });
    }

    public void setKeyboardVisibilityListener(OnKeyboardVisibilityListener listener) {
        this.listener = listener;
    }

    private void checkKeyboard() {
        Rect rect = new Rect();
        content.getWindowVisibleDisplayFrame(rect);
        int windowHeight = content.getRootView().getHeight();
        if (windowHeight <= 0) {
            return;
        }
        boolean shown = windowHeight - rect.bottom > windowHeight / 4;
        // Only changes are reported, not every layout pass.
        if (shown == keyboardShown) {
            return;
        }
        keyboardShown = shown;
        if (listener == null) {
            return;
        }
        if (shown) {
            listener.onKeyboardShow();
        } else {
            listener.onKeyboardHide();
        }
    }
}
