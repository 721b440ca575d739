/*
 * Implements IOAID with empty bodies: loadLibs does nothing, getVer returns "-", and the three ID
 * lookups never call their listener.
 */
package com.priratra;

import com.priratra.globallibs.base.IOAID;
import com.priratra.globallibs.listener.IExecListener;

public class OAIDHelper implements IOAID {
    @Override
    public void loadLibs() {

    }

    @Override
    public String getVer() {
        return "-";
    }

    @Override
    public void getOAID(final IExecListener<String> listener) {

    }

    @Override
    public void getHONOROAID(IExecListener<String> listener) {

    }

    @Override
    public void getHWOAID(IExecListener<String> listener) {

    }
}
