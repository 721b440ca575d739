package com.priratra.globallibs.listener;

/**
 * Privacy consent dialog. onAgreement and onPrivacy run when the user taps the user agreement or
 * the privacy policy link; returning true means the listener handled it, and false lets the
 * dialog open its default page.
 */
public interface IPrivacyDialogListener {
    void onOK();

    void onCancel();

    void onFailed(Object error);

    boolean onAgreement();

    boolean onPrivacy();
}
