package com.priratra.globallibs.entity;

import org.json.JSONObject;

/**
 * Object storage settings from "osscfg" of /pub/Cfg2. Keys are keyPrefix + "/" + dir + name, and a
 * stored object is read back at domain + key.
 */
public class OSSCfgEntity {
    public String bucket;
    public String endpoint;
    public String domain;
    public String assetDomain;
    public String keyPrefix;

    /**
     * Empty settings, for AliOSS to fill with its defaults.
     */
    public OSSCfgEntity() {
    }

    public OSSCfgEntity(JSONObject json) {
        bucket = json.optString("bucket");
        endpoint = json.optString("endpoint");
        domain = json.optString("domain");
        assetDomain = json.optString("assetDomain");
        keyPrefix = json.optString("keyPrefix");
    }
}
