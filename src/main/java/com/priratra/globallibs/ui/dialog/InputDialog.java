package com.priratra.globallibs.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.priratra.globallibs.R;
import com.priratra.globallibs.listener.ISelectListener;
import com.priratra.globallibs.ui.UIUtil;

/**
 * Asks for one line of text, such as a file name. Stateless singleton: each showDialog builds a new
 * AlertDialog.
 */
public class InputDialog {
    private static InputDialog instance;

    public static InputDialog getInstance() {
        if (instance == null) {
            instance = new InputDialog();
        }
        return instance;
    }

    /**
     * titleRes is a string resource naming what is asked, text the starting value of the field. OK
     * closes the dialog and then passes the trimmed text to onOK, unchecked: the caller validates
     * it. Cancel and the back key close it and call onCancel. Outside taps do nothing.
     */
    public void showDialog(Activity activity, int titleRes, String text, ISelectListener<String> listener) {
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.input_dialog, null);
        TextView title = dialogView.findViewById(R.id.title);
        EditText edit = dialogView.findViewById(R.id.edit);
        title.setText(titleRes);
        edit.setText(text);
        // The cursor goes to the end, so typing appends to the current name.
        edit.setSelection(edit.getText().length());

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(dialogView);
        AlertDialog ad = builder.create();
        ad.setCanceledOnTouchOutside(false);
        // Runs only for the back key: dismissing through UIUtil.closeDialog does not cancel.
        ad.setOnCancelListener(dialog -> listener.onCancel());

        dialogView.findViewById(R.id.cancel).setOnClickListener(v -> {
            UIUtil.closeDialog(ad);
            listener.onCancel();
        });
        dialogView.findViewById(R.id.ok).setOnClickListener(v -> {
            String value = edit.getText().toString().trim();
            UIUtil.closeDialog(ad);
            listener.onOK(value);
        });

        ad.show();
    }
}
