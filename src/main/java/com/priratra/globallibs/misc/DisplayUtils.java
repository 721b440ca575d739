package com.priratra.globallibs.misc;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * Showing and hiding dialogs without the IllegalStateException that a closed or saved activity
 * would raise.
 */
public class DisplayUtils {

    /**
     * Does nothing when the activity is finishing or destroyed, or has already saved its state.
     */
    public static void safeShow(AppCompatActivity activity, DialogFragment dialog) {
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        FragmentManager fm = activity.getSupportFragmentManager();
        if (fm.isStateSaved()) {
            return;
        }
        dialog.show(fm, dialog.getClass().getSimpleName());
    }

    /**
     * Dismisses the dialog if it was added, even after its activity saved its state.
     */
    public static void safeHide(DialogFragment dialog) {
        if (dialog.isAdded()) {
            dialog.dismissAllowingStateLoss();
        }
    }
}
