package com.priratra.globallibs.entity;

import com.priratra.globallibs.service.ServiceCode;

/**
 * A failure carrying a result code: the server's "code", or one of the local network, JSON and IO
 * codes of ServiceCode.
 */
public class ServiceErr {
    /**
     * A failure with no more specific code; it maps to ServiceCode.ERR.
     */
    public static final ServiceErr COMMON = new ServiceErr(ServiceCode.ERR.getCode());

    private final int code;

    public ServiceErr(int code) {
        this.code = code;
    }

    /**
     * Returns the ServiceCode of a ServiceErr. Any other object, and a code that ServiceCode does
     * not list, gives null.
     */
    public static ServiceCode getErrCode(Object err) {
        if (err instanceof ServiceErr) {
            return ServiceCode.fromCode(((ServiceErr) err).code);
        }
        return null;
    }
}
