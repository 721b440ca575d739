/*
 * Wraps a private map from integer keys to string values, created empty.
 */
package com.velritec.txtextract.mgr;

import java.util.HashMap;

public class resultMgr {
    private HashMap<Integer,String> results = new HashMap<>();

}
