package com.velritec.txtextract.helper;

/**
 * Carries a failure reason through an Rx chain. The reason is whatever the failing listener
 * reported (an error code, a message or null), and callers hand it on to Tips.tipSysErr.
 */
public class MyException extends Exception {
    private final Object reasonObj;

    public MyException() {
        this(null);
    }

    public MyException(Object reasonObj) {
        super(reasonObj == null ? null : String.valueOf(reasonObj));
        this.reasonObj = reasonObj;
    }

    public Object getReasonObj() {
        return reasonObj;
    }
}
