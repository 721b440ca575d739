package com.priratra.globallibs.listener;

/**
 * A choice made in a dialog, such as an option index or an entered name, or its cancellation.
 */
public interface ISelectListener<T> {
    void onOK(T value);

    void onCancel();
}
