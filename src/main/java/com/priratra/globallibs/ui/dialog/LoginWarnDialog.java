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

/**
 * Shown when a bind login finds that its WeChat, phone, Google or e-mail login already belongs to
 * another account. OK means log in to that account, cancel keeps the current one; the listener
 * given to pop(Activity, IDialogListener) hears which.
 */
public class LoginWarnDialog extends BaseFragmentDialog {
    private static final String ARG_TYPE = "type";

    /**
     * Kept public and argument-free for the framework's fragment instantiation.
     */
    public LoginWarnDialog() {
        super();
    }

    /**
     * type is the kind of login, as MainMgr passes it: 1 WeChat, 2 phone, 3 Google, 4 e-mail. It
     * goes into the arguments so that it survives recreation.
     */
    public LoginWarnDialog(int type) {
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);
        setArguments(args);
    }

    /**
     * The word the message uses for the kind of login. An unknown type reads as "login".
     */
    private int typeName(int type) {
        switch (type) {
            case 1:
                return R.string.lib_login_warn_wechat;
            case 2:
                return R.string.lib_login_warn_phone;
            case 3:
                return R.string.lib_login_warn_google;
            case 4:
                return R.string.lib_login_warn_email;
            default:
                return R.string.lib_login_warn_account;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.Dialog);
        // Back and outside taps cannot close it: the waiting login needs one of the two answers.
        setCancelable(false);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.login_warn_dialog, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        int type = getArguments() == null ? 0 : getArguments().getInt(ARG_TYPE, 0);
        TextView msg = view.findViewById(R.id.msg);
        msg.setText(getString(R.string.lib_login_warn_msg, getString(typeName(type))));

        // Each button closes the dialog before telling the listener. A dialog recreated by the
        // system has lost its listener and only closes.
        view.findViewById(R.id.ok).setOnClickListener(v -> {
            close();
            if (listener != null) {
                listener.onOK();
            }
        });
        view.findViewById(R.id.cancel).setOnClickListener(v -> {
            close();
            if (listener != null) {
                listener.onCancel();
            }
        });
    }
}
