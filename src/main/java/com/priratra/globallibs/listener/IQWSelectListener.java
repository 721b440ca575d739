package com.priratra.globallibs.listener;

/**
 * The options of QWFileChooser: the WeChat/QQ import, the in-app file browser, the system picker,
 * or cancel.
 */
public interface IQWSelectListener<T> {
    void onQW();

    void onBrowser();

    void onSystem();

    void onCancel();
}
