package com.priratra.globallibs.base;

import android.app.Dialog;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.Nullable;

import com.priratra.globallibs.R;

/**
 * A BaseFragmentDialog that covers the whole screen, for pages shown as dialogs. Subclasses keep
 * their top bar below the status bar with getStatusBarHeight().
 */
public class BaseFullFragmentDialog extends BaseFragmentDialog {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FullScreenDialog is a non-floating window with a white background.
        setStyle(STYLE_NO_TITLE, R.style.FullScreenDialog);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window exists once the dialog is started; it is stretched to the full display.
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }
        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }
}
