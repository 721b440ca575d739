// Stand-in for Google Mobile Ads (com.google.android.gms.ads), which no registry serves here: only
// the members AdMob calls. No stand-in load or show fails, so none is ever made here.
package com.google.android.gms.ads;

public class AdError {

    private final int code;
    private final String message;

    AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "AdError{code=" + code + ", message=" + message + "}";
    }
}
