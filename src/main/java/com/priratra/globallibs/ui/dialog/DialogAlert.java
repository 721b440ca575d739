/*
 * Shows an alert in one of three layouts chosen by alertType, filled from public string fields and
 * wired to an IDialogListener. The caller sets descStr, okStr, cancelStr, titleStr, listener and
 * isSingleDesc before the view is created; onViewCreated then calls init to apply them. Only
 * alertType goes into the saved state, so a recreated dialog has null texts and no listener.
 */
package com.priratra.globallibs.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.priratra.globallibs.R;
import com.priratra.globallibs.base.BaseFragmentDialog;
import com.priratra.globallibs.listener.IDialogListener;
import com.priratra.globallibs.misc.StringUtil;

public class DialogAlert extends BaseFragmentDialog {
    //单独展示描述和一个按钮
    public static final int TYPE_1 = 1;
    //标题，描述，一个确定按钮和一个取消按钮
    public static final int TYPE_2 = 2;
    //描述
    public static final int TYPE_3 = 3;
    /**
     * Root inflated in onCreateView; init and initDesc look up its children.
     */
    View view;
    int alertType;
    public String descStr;
    public String okStr;
    public String cancelStr;
    public String titleStr;
    public IDialogListener listener;
    public boolean isSingleDesc;

    public DialogAlert(int alertType) {
        this.alertType = alertType;
    }

    /**
     * Leaves alertType at 0, which onCreateView handles like TYPE_1 unless a saved value replaces
     * it.
     */
    public DialogAlert() {
    }

    void init() {
        TextView txt_title = view.findViewById(R.id.txt_title);
        TextView txt_desc = view.findViewById(R.id.txt_des);
        TextView txt_cancel = view.findViewById(R.id.tv_cancel);
        TextView txt_ok = view.findViewById(R.id.tv_ok);

        // A null or empty okStr keeps the layout's button text, while descStr is set as it is,
        // even when null.
        if (!StringUtil.isEmpty(okStr)) {
            txt_ok.setText(okStr);
        }

        txt_desc.setText(descStr);

        // The null checks allow layouts without a title or cancel view; every layout must have the
        // description and ok views.
        if (txt_title != null && titleStr != null) {
            txt_title.setText(titleStr);
        }

        if (txt_cancel != null) {
            if (!StringUtil.isEmpty(cancelStr)) {
                txt_cancel.setText(cancelStr);
            }
            txt_cancel.setOnClickListener(view -> {
                close();
                if (listener != null) {
                    listener.onCancel();
                }
            });
        }
        // Closes before calling onOK, the same order as the cancel button.
        txt_ok.setOnClickListener(view -> {
            close();
            if (listener != null) {
                listener.onOK();
            }
        });
        initDesc();
    }

    void initDesc() {
        // With isSingleDesc the description is held to one line.
        if (isSingleDesc) {
            TextView txt_desc = view.findViewById(R.id.txt_des);
            txt_desc.setLines(1);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Keeps the constructor's value when the key is missing.
            alertType = savedInstanceState.getInt("alertType", alertType);
        }
        setStyle(STYLE_NO_TITLE, R.style.loading_dialog);
        setCancelable(false);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("alertType", alertType);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Any type other than 2 or 3 gets the type 1 layout; inflating with a null parent drops
        // the root's layout params from the XML.
        if (alertType == TYPE_2) {
            view = inflater.inflate(R.layout.dialog_alert_type2, null);
        } else if (alertType == TYPE_3) {
            view = inflater.inflate(R.layout.dialog_alert_err, null);
        } else {
            view = inflater.inflate(R.layout.dialog_alert_type1, null);
        }
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();
    }
}
