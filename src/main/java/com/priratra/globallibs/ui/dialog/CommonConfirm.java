package com.priratra.globallibs.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.priratra.globallibs.AppUtil;
import com.priratra.globallibs.event.AppEvent;
import com.priratra.globallibs.listener.IDialogListener;
import com.priratra.globallibs.listener.IPrivacyDialogListener;
import com.priratra.globallibs.ui.UIUtil;

/**
 * Builds plain AlertDialogs on a given activity through one lazily created shared instance.
 * showAlert only sets a title and shows the dialog through AppUtil.run. The two showDialog
 * overloads add positive and negative buttons and make the dialog non-cancelable; each button
 * closes the dialog and then calls the listener. They differ only in the listener type and in the
 * privacy variant sending event 102 on confirm.
 */
public class CommonConfirm {
    private static CommonConfirm instance;

    /**
     * Creates the instance on the first call and returns that same one afterwards.
     */
    public static CommonConfirm getInstance() {
        if (instance == null) {
            instance = new CommonConfirm();
        }
        return instance;
    }

    /**
     * Has no buttons and keeps the builder's default cancelable setting, so the user can only
     * dismiss it by cancelling.
     */
    public void showAlert(Activity activity, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(message);
        // Shown through AppUtil.run, whereas both showDialog overloads call show directly on the
        // calling thread.
        AppUtil.run(() -> builder.show());
    }

    public void showDialog(Activity activity, String message, String positiveBtn, String negativeBtn, IDialogListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(message);
        // Back and outside touches can't dismiss it, so it only closes through a button, and each
        // button calls the listener.
        builder.setCancelable(false);
        builder.setPositiveButton(positiveBtn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                UIUtil.closeDialog(dialog);
                listener.onOK();
            }
        });
        builder.setNegativeButton(negativeBtn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                UIUtil.closeDialog(dialog);
                listener.onCancel();
            }
        });
        builder.show();
    }

    public void showDialog(Activity activity, String message, String positiveBtn, String negativeBtn, IPrivacyDialogListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(message);
        builder.setCancelable(false);
        builder.setPositiveButton(positiveBtn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The event is sent before the dialog closes and before onOK; the negative button
                // sends nothing.
                AppEvent.getInstance().send(102);
                UIUtil.closeDialog(dialog);
                listener.onOK();
            }
        });
        builder.setNegativeButton(negativeBtn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                UIUtil.closeDialog(dialog);
                listener.onCancel();
            }
        });
        builder.show();
    }

}
