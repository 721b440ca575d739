package com.priratra.globallibs.base;

import com.priratra.globallibs.listener.IExecListener;

/**
 * Reading the device's advertising id (OAID) through the vendor SDKs.
 */
public interface IOAID {
    void loadLibs();

    String getVer();

    void getOAID(IExecListener<String> listener);

    void getHONOROAID(IExecListener<String> listener);

    void getHWOAID(IExecListener<String> listener);
}
