package com.priratra.globallibs.entity;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * An office template as /officetpl/TemplateList lists it.
 */
public class TemplateItemEntity {
    public int id;
    public String title;

    public TemplateItemEntity(JSONObject json) {
        id = json.optInt("id");
        title = json.optString("title");
    }

    public static List<TemplateItemEntity> getList(List<JSONObject> data) {
        List<TemplateItemEntity> list = new ArrayList<>();
        for (JSONObject item : data) {
            list.add(new TemplateItemEntity(item));
        }
        return list;
    }
}
