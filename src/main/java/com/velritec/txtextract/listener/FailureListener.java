/*
 * Callback contract for reporting a failure, with the reason passed as an untyped object.
 */
package com.velritec.txtextract.listener;

public interface FailureListener {
    void onFailure(Object reason);
}
