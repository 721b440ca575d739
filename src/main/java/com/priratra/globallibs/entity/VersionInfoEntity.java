package com.priratra.globallibs.entity;

import org.json.JSONObject;

/**
 * The newest version that /pub/Cfg2 announces under "version": its build number and the title
 * and text of the update dialog.
 */
public class VersionInfoEntity {
    public int newver;
    public String title;
    public String content;

    public VersionInfoEntity(JSONObject json) {
        newver = json.optInt("newver");
        title = json.optString("title");
        content = json.optString("content");
    }
}
