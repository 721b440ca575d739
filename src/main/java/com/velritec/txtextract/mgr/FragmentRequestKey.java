/*
 * Shared string constant naming the edit fragment submit key.
 */
package com.velritec.txtextract.mgr;

public class FragmentRequestKey {
    public static final String EditFragmentSubmit = "EditFragmentSubmit";
}
