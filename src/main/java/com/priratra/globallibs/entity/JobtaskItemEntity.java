package com.priratra.globallibs.entity;

import com.priratra.globallibs.AppUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One task (page) of a job: query_data holds what was submitted for it, such as the image "url",
 * and result_url points at its result once the job is done.
 */
public class JobtaskItemEntity {
    public int id;
    public JSONObject query_data;
    public String result_url;

    /**
     * query_data may come as an object or as JSON text; when missing or unreadable it is an empty
     * object, so reading a key from it gives an empty value.
     */
    public JobtaskItemEntity(JSONObject json) {
        id = json.optInt("id");
        result_url = json.optString("result_url");
        Object query = json.opt("query_data");
        if (query instanceof JSONObject) {
            query_data = (JSONObject) query;
        } else if (query instanceof String) {
            try {
                query_data = new JSONObject((String) query);
            } catch (JSONException e) {
                AppUtil.e(e);
            }
        }
        if (query_data == null) {
            query_data = new JSONObject();
        }
    }
}
