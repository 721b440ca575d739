/*
 * Shows a document-error dialog with three actions: cancel closes it and reports 1 to the
 * listener, restore reports 2 without closing, and help opens FeedbackActivity. The view is
 * inflated in onCreateView and wired in init from onViewCreated. Because it is non-cancelable,
 * back and outside touches don't dismiss it.
 */
package com.priratra.globallibs.ui.dialog;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.priratra.globallibs.R;
import com.priratra.globallibs.base.BaseFragmentDialog;
import com.priratra.globallibs.listener.IExecListener;
import com.priratra.globallibs.ui.activities.FeedbackActivity;

public class DialogAlert_DocErr extends BaseFragmentDialog {
    View view;

    /**
     * Set by the caller before showing. A dialog that the framework rebuilt has none, so its
     * buttons only close or do nothing.
     */
    public IExecListener<Integer> listener;

    void init() {
        TextView txt_cancel = view.findViewById(R.id.tv_cancel);
        TextView txt_go_restore = view.findViewById(R.id.btn_go_restore);
        TextView txt_go_help = view.findViewById(R.id.btn_go_help);
        // Adds the underline flag to the help text's paint while keeping its other flags.
        txt_go_help.getPaint().setFlags(txt_go_help.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);

        // Closes before reporting 1, so the listener runs once the dialog is already going away.
        txt_cancel.setOnClickListener(view -> {
            close();
            if (listener != null) {
                listener.onSuccess(1);
            }
        });

        // The dialog stays open here, so closing it after a restore is up to the listener.
        txt_go_restore.setOnClickListener(view -> {
            if (listener != null) {
                listener.onSuccess(2);
            }
        });

        txt_go_help.setOnClickListener(view -> {
            // Opens feedback with the activity the base class returns from aActivity, and leaves
            // the dialog open.
            FeedbackActivity.open(aActivity());
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.loading_dialog);
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout params from the XML are not applied.
        view = inflater.inflate(R.layout.dialog_alert_doc_err, null);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();
    }
}
