package com.priratra.globallibs.entity;

import org.json.JSONObject;

/**
 * The app configuration from /pub/Cfg2. "version" and "osscfg" are parsed, and stay null when
 * absent; every other named value is read from the raw object on demand.
 */
public class AppCfgEntity {
    public VersionInfoEntity version;
    public OSSCfgEntity osscfg;

    private final JSONObject json;

    public AppCfgEntity(JSONObject json) {
        this.json = json;
        JSONObject ver = json.optJSONObject("version");
        if (ver != null) {
            version = new VersionInfoEntity(ver);
        }
        JSONObject oss = json.optJSONObject("osscfg");
        if (oss != null) {
            osscfg = new OSSCfgEntity(oss);
        }
    }

    /**
     * The named value when it is an object, otherwise null.
     */
    public JSONObject getData(String name) {
        return json.optJSONObject(name);
    }

    /**
     * The named value as text, or null when the name is missing.
     */
    public String getValue(String name) {
        if (!json.has(name)) {
            return null;
        }
        return json.optString(name);
    }

    /**
     * false when the name is missing or the value is neither a boolean nor "true"/"false".
     */
    public boolean getBoolean(String name) {
        return json.optBoolean(name);
    }
}
