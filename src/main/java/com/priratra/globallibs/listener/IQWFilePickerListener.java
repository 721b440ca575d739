package com.priratra.globallibs.listener;

/**
 * The two QWFilePickerDialog choices that the caller handles itself: importing from WeChat and
 * opening the system picker.
 */
public interface IQWFilePickerListener {
    void onWX();

    void onSystem();
}
