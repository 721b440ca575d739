package com.priratra.globallibs.entity;

import org.json.JSONObject;

/**
 * Answer of /user/OSSFileSign3: the signature that the OSS client puts in its Authorization
 * header. A request that failed (null data) leaves it null.
 */
public class OSSSignEntity {
    public String signature;

    public OSSSignEntity(JSONObject data) {
        if (data != null) {
            signature = data.optString("signature");
        }
    }
}
