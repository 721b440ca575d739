/*
 * Shows a confirm dialog with a message plus cancel and confirm buttons. The message and an
 * optional request key travel in the fragment arguments and are read back in onCreate. On confirm,
 * a non-empty key is posted as an empty fragment result on the parent fragment manager before the
 * dialog dismisses; with an empty key, confirm only closes the dialog. The constants are keys that
 * callers can pass and then listen for.
 */
package com.velritec.txtextract.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.velritec.txtextract.R;
import com.velritec.txtextract.databinding.DialogTipBinding;

public class TipDialog extends DialogFragment {
    public static final String LOGOUT_OK = "TipDialogLogoutOK";
    public static final String DEREGISTER_OK = "TipDialogDeregisterOK";
    public static final String DELETE_OK = "TipDialogOK";
    /**
     * Both fields default to empty so the dialog still works when no arguments are set; an empty
     * requestKey means confirm posts nothing.
     */
    private String msg = "";
    private String requestKey = "";
    private DialogTipBinding binding;

    /**
     * Builds a dialog whose confirm button only dismisses, because the request key is empty.
     */
    public static TipDialog newInstance(String msg) {
        return newInstance(msg, "");
    }

    /**
     * Arguments go in a Bundle so the message and key are restored if the system recreates the
     * fragment.
     */
    public static TipDialog newInstance(String msg, String requestKey) {
        Bundle args = new Bundle();
        args.putString("msg", msg);
        args.putString("requestKey", requestKey);
        TipDialog fragment = new TipDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.Dialog);
        if (getArguments() != null) {
            msg = getArguments().getString("msg");
            requestKey = getArguments().getString("requestKey");
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        binding = DialogTipBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@androidx.annotation.NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        binding.tip.setText(msg);

        binding.cancel.setOnClickListener(v -> dismiss());
        binding.determine.setOnClickListener(v -> {
            // Skipped for the one-argument factory, whose key is empty, so no listener is
            // notified.
            if (!requestKey.isEmpty()) {
                Bundle result = new Bundle();
                getParentFragmentManager().setFragmentResult(requestKey, result);
            }
            dismiss();
        });
    }
}
