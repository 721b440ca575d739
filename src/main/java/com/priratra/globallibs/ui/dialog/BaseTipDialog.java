/*
 * Shows a tip dialog with an optional title, message and confirm and cancel buttons, configured
 * through Builder. Builder copies its settings into a new dialog, onSaveInstanceState and onCreate
 * carry all of them except the listener across recreation, and onCreateView inflates the binding
 * and applies them in initUI. The listener hears show when pop runs and hide whenever close runs.
 * It hears ok or cancel only after a button has closed the dialog, so hide comes before either.
 */
package com.priratra.globallibs.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.priratra.globallibs.R;
import com.priratra.globallibs.base.BaseFragmentDialog;
import com.velritec.txtextract.databinding.DialogTipBinding;

/**
 * Tip 弹窗
 */
public class BaseTipDialog extends BaseFragmentDialog {
    /**
     * Assigned in onCreateView just before initUI, which reads it, so initUI cannot run any
     * earlier.
     */
    private DialogTipBinding binding;
    /**
     * Not stored in the bundle, so a dialog rebuilt by the framework has no listener and its
     * buttons only close it.
     */
    private IDialogListener listener;
    private boolean showConfirmButton;
    private boolean showCancelButton;
    private boolean showTitle;
    private boolean showTip;
    private String titleText;
    private String tipText;
    private String confirmText;
    private String cancelText;

    /**
     * Lets the framework recreate the fragment; without a saved bundle all four flags stay false,
     * so the buttons, title and tip are hidden.
     */
    public BaseTipDialog() {
        super();
    }

    // 从Builder获取配置信息
    private BaseTipDialog(Builder builder) {
        this.listener = builder.listener;
        this.showConfirmButton = builder.showConfirmButton;
        this.showCancelButton = builder.showCancelButton;
        this.showTitle = builder.showTitle;
        this.showTip = builder.showTip;
        this.titleText = builder.titleText;
        this.tipText = builder.tipText;
        this.confirmText = builder.confirmText;
        this.cancelText = builder.cancelText;
    }

    private void initUI() {
        // The divider is hidden as soon as either button is, so it shows only when both buttons
        // do.
        if (!showConfirmButton) {
            binding.viewLine.setVisibility(View.GONE);
            binding.determine.setVisibility(View.GONE);
        }

        if (!showCancelButton) {
            binding.viewLine.setVisibility(View.GONE);
            binding.cancel.setVisibility(View.GONE);
        }

        if (!showTitle) {
            binding.title.setVisibility(View.GONE);
        }

        if (!showTip) {
            binding.tip.setVisibility(View.GONE);
        }
        // A null text keeps the text the layout defines, while an empty string replaces it.
        if (titleText != null) {
            binding.title.setText(titleText);
        }
        if (tipText != null) {
            binding.tip.setText(tipText);
        }
        if (confirmText != null) {
            binding.determine.setText(confirmText);
        }
        if (cancelText != null) {
            binding.cancel.setText(cancelText);
        }

        // close runs first, so listener.hide fires before ok; the cancel button keeps the same
        // order.
        binding.determine.setOnClickListener(v -> {
            close();
            if (listener != null) {
                listener.ok();
            }
        });
        binding.cancel.setOnClickListener(v -> {
            close();
            if (listener != null) {
                listener.cancel();
            }
        });

    }

    @Override
    public void close() {
        // Button clicks also come through here, so every dismissal that goes through close reaches
        // hide.
        super.close();
        if (listener != null) {
            listener.hide();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // These defaults match Builder's defaults and apply only when a key is missing from
            // the bundle.
            showConfirmButton = savedInstanceState.getBoolean("showConfirmButton", true);
            showCancelButton = savedInstanceState.getBoolean("showCancelButton", true);
            showTitle = savedInstanceState.getBoolean("showTitle", false);
            showTip = savedInstanceState.getBoolean("showTip", true);
            titleText = savedInstanceState.getString("titleText");
            tipText = savedInstanceState.getString("tipText");
            confirmText = savedInstanceState.getString("confirmText");
            cancelText = savedInstanceState.getString("cancelText");
        }
        // Style and the non-cancelable setting are applied on every creation, not only the first.
        setStyle(STYLE_NO_TITLE, R.style.BottomDialog);
        // 设置不可取消(点击对话框之外的地方)
        setCancelable(false);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("showConfirmButton", showConfirmButton);
        outState.putBoolean("showCancelButton", showCancelButton);
        outState.putBoolean("showTitle", showTitle);
        outState.putBoolean("showTip", showTip);
        outState.putString("titleText", titleText);
        outState.putString("tipText", tipText);
        outState.putString("confirmText", confirmText);
        outState.putString("cancelText", cancelText);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // requestFeature has to run before the window gets content, which is why it is done here
        // instead of after the view is created.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // The animation is set on this dialog's own window attributes.
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DialogTipBinding.inflate(inflater);
        initUI();
        return binding.getRoot();
    }

    @Override
    public void pop(Activity aActive) {
        // listener.show is sent only after the base class has popped the dialog.
        super.pop(aActive);
        if (listener != null) {
            listener.show();
        }
    }

    /**
     * Only ok must be implemented; show, cancel and hide default to doing nothing.
     */
    public interface IDialogListener {
        default void show() {
        }

        void ok();

        default void cancel() {
        }

        default void hide() {
        }
    }

    /**
     * Defaults show both buttons and the tip and hide the title; a null text means the layout's
     * own text.
     */
    public static class Builder {
        private IDialogListener listener;
        private boolean showConfirmButton = true;
        private boolean showCancelButton = true;
        private boolean showTitle = false;
        private boolean showTip = true;;
        private String titleText;
        private String tipText;
        private String confirmText;
        private String cancelText;

        public Builder setListener(IDialogListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setShowConfirmButton(boolean showConfirmButton) {
            this.showConfirmButton = showConfirmButton;
            return this;
        }

        public Builder setShowCancelButton(boolean showCancelButton) {
            this.showCancelButton = showCancelButton;
            return this;
        }

        public Builder setShowTitle(boolean showTitle) {
            this.showTitle = showTitle;
            return this;
        }

        public Builder setShowTip(boolean showTip) {
            this.showTip = showTip;
            return this;
        }

        public Builder setTitleText(String titleText) {
            this.titleText = titleText;
            return this;
        }

        public Builder setTipText(String tipText) {
            this.tipText = tipText;
            return this;
        }

        public Builder setConfirmText(String confirmText) {
            this.confirmText = confirmText;
            return this;
        }

        public Builder setCancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        /**
         * Each call makes a new dialog holding the builder's current values, so later setter calls
         * don't reach dialogs already built.
         */
        public BaseTipDialog build() {
            return new BaseTipDialog(this);
        }
    }
}
