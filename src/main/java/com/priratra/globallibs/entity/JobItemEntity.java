package com.priratra.globallibs.entity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of the document list: a job, or a folder (custom tag) when isTag is set. The app passes it
 * between screens as Gson JSON, so the state is kept in public fields. ctime is in unix seconds;
 * status 10 means done.
 */
public class JobItemEntity {
    public int id;
    public String title;
    public int jobtype;
    public int status;
    public long ctime;
    public boolean isTag;
    public List<JobtaskItemEntity> tasks;
    /**
     * The jobs of a folder; null until they are known, so the list fetches them on first show.
     */
    public List<JobItemEntity> childs;

    public JobItemEntity(JSONObject json) {
        id = json.optInt("id");
        title = json.optString("title");
        jobtype = json.optInt("jobtype");
        status = json.optInt("status");
        ctime = json.optLong("ctime");
        isTag = json.optBoolean("isTag");

        tasks = new ArrayList<>();
        JSONArray taskArray = json.optJSONArray("tasks");
        if (taskArray != null) {
            for (int i = 0; i < taskArray.length(); i++) {
                JSONObject task = taskArray.optJSONObject(i);
                if (task != null) {
                    tasks.add(new JobtaskItemEntity(task));
                }
            }
        }

        JSONArray childArray = json.optJSONArray("childs");
        if (childArray != null) {
            childs = getList(childArray);
        }
    }

    /**
     * Entries that are not objects are skipped.
     */
    public static List<JobItemEntity> getList(JSONArray array) {
        List<JobItemEntity> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item != null) {
                list.add(new JobItemEntity(item));
            }
        }
        return list;
    }
}
