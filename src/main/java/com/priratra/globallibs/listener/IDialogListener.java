package com.priratra.globallibs.listener;

/**
 * Buttons of a confirm dialog. Only onOK is required, so a lambda can stand for it; cancel and
 * failure do nothing unless overridden.
 */
public interface IDialogListener {
    void onOK();

    default void onCancel() {
    }

    default void onFailed(Object error) {
    }
}
