/*
 * A dialog with two payment buttons and a close button. pop(context, listener) stores the listener
 * and then shows the dialog. Tapping a payment button closes the dialog and then reports 2 or 1 to
 * the listener, while the close button only closes it.
 */
package com.priratra.globallibs.ui.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.priratra.globallibs.R;
import com.priratra.globallibs.base.BaseFragmentDialog;
import com.priratra.globallibs.listener.IExecListener;

/**
 * 支付对话框
 */
public class PaySelectDialog extends BaseFragmentDialog {
    /**
     * Set by pop(Activity, IExecListener) and read by the payment buttons, so it must be set
     * before either is tapped.
     */
    protected IExecListener<Integer> listener;
    private View root;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.dialog_pay_select, null);
        initUI();
        return root;
    }

    /**
     * Called from onCreateView once root is inflated, so the lookups find the layout's buttons.
     */
    public void initUI() {
        ImageView btn_wxpay = root.findViewById(R.id.btn_wxpay);
        ImageView btn_alipay = root.findViewById(R.id.btn_alipay);
        ImageView btn_close = root.findViewById(R.id.btn_close);

        // 2 微信支付, 1 支付宝
        btn_wxpay.setOnClickListener(v -> {
            this.close();
            listener.onSuccess(2);
        });
        btn_alipay.setOnClickListener(v -> {
            this.close();
            listener.onSuccess(1);
        });
        btn_close.setOnClickListener(v -> {
            this.close();
        });
    }

    /**
     * The listener is stored before the dialog is shown, so it is in place before any button can
     * be tapped.
     */
    public void pop(Activity context, IExecListener<Integer> listener) {
        this.listener = listener;
        this.pop(context);
    }
}
