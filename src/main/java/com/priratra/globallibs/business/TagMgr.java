/*
 * Wraps the tag and job requests of MainService behind a lazily created singleton, and forwards
 * each success or failure to the caller's listener. Most methods pass the service result through
 * unchanged. createTag converts the JSON reply into an integer. deleteTag chains two service
 * calls, so the caller hears back only after both have finished.
 */
package com.priratra.globallibs.business;

import com.priratra.globallibs.entity.JobItemEntity;
import com.priratra.globallibs.listener.IGetDataListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TagMgr {

    private static TagMgr _instance;

    /**
     * The first call creates the instance and every later call returns that same object.
     */
    public static TagMgr getInstance() {
        if (_instance == null) {
            _instance = new TagMgr();
        }
        return _instance;
    }

    private List<JobItemEntity> jobList = new ArrayList<>();


    /**
     * The third argument to MainService.getTagList is 0 here and 1 in getTagListWithTagCnt, which
     * is the only difference between the two methods.
     */
    public void getTagList(int page, int perPage, IGetDataListener<List<JobItemEntity>> listener) {
        MainService.getInstance().getTagList(page, perPage, 0, new IGetDataListener<List<JobItemEntity>>() {
            @Override
            public void onFailure(Object obj) {
                listener.onFailure(obj);
            }

            @Override
            public void onSuccess(List<JobItemEntity> jobs) {
                listener.onSuccess(jobs);
            }
        });
    }

    public void getTagListWithTagCnt(int page, int perPage, IGetDataListener<List<JobItemEntity>> listener) {
        MainService.getInstance().getTagList(page, perPage, 1, new IGetDataListener<List<JobItemEntity>>() {
            @Override
            public void onFailure(Object obj) {
                listener.onFailure(obj);
            }

            @Override
            public void onSuccess(List<JobItemEntity> jobs) {
                listener.onSuccess(jobs);
            }
        });
    }

    public void updateTag(int id, String title, IGetDataListener<JSONObject> listener) {
        MainService.getInstance().updateTag(id, title, new IGetDataListener<JSONObject>() {
            @Override
            public void onFailure(Object obj) {
                listener.onFailure(obj);
            }

            @Override
            public void onSuccess(JSONObject data) {
                listener.onSuccess(data);
            }
        });
    }

    public void updateJobTag(int[] jobID, int tagID, IGetDataListener<JSONObject> listener) {
        MainService.getInstance().updateJobTag(jobID, tagID, new IGetDataListener<JSONObject>() {
            @Override
            public void onFailure(Object obj) {
                listener.onFailure(obj);
            }

            @Override
            public void onSuccess(JSONObject data) {
                listener.onSuccess(data);
            }
        });
    }

    /**
     * Passes -1 and null as fixed arguments, so only the search text comes from the caller.
     */
    public void search(String searchTxt, IGetDataListener<List<JobItemEntity>> listener) {
        MainService.getInstance().getJobList(searchTxt, -1, null, new IGetDataListener<List<JobItemEntity>>() {
            @Override
            public void onFailure(Object obj) {
                listener.onFailure(obj);
            }

            @Override
            public void onSuccess(List<JobItemEntity> jobs) {
                listener.onSuccess(jobs);
            }
        });
    }

    /**
     * Unlike the one-argument search, this overload sends fixed values 200 and 1 together with the
     * caller's content and page, through a different getJobList overload.
     */
    public void search(String content, int page, IGetDataListener<List<JobItemEntity>> listener) {
        MainService.getInstance().getJobList(200, 1, content, page, new IGetDataListener<List<JobItemEntity>>() {
            @Override
            public void onFailure(Object obj) {
                listener.onFailure(obj);
            }

            @Override
            public void onSuccess(List<JobItemEntity> jobs) {
                listener.onSuccess(jobs);
            }
        });
    }

    public void getJobFromTag(int tagId, int page, int size, IGetDataListener<List<JobItemEntity>> listener) {
        MainService.getInstance().getJobFromTag(tagId, page, size, new IGetDataListener<List<JobItemEntity>>() {
            @Override
            public void onFailure(Object obj) {
                listener.onFailure(obj);
            }

            @Override
            public void onSuccess(List<JobItemEntity> jobs) {
                listener.onSuccess(jobs);
            }
        });
    }

    /**
     * On failure the listener receives Boolean false, not the service's failure object. On success
     * the integer under "data" is read with optInt, which yields 0 when the key is missing or not
     * numeric.
     */
    public void createTag(String tag, IGetDataListener<Integer> listener) {
        MainService.getInstance().createTag(tag, new IGetDataListener<JSONObject>() {
            @Override
            public void onFailure(Object obj) {
                listener.onFailure(false);
            }

            @Override
            public void onSuccess(JSONObject data) {
                listener.onSuccess(data.optInt("data"));
            }
        });
    }

    /**
     * Runs deleteJobForTag first and calls MainService.deleteTag with the same ids only after that
     * succeeds. A failure at either step goes to onFailure, and onSuccess receives only the JSON
     * from the second call.
     */
    public void deleteTag(int[] tagid, IGetDataListener<JSONObject> listener) {
        MainService.getInstance().deleteJobForTag(tagid, new IGetDataListener<JSONObject>() {
            @Override
            public void onFailure(Object obj) {
                listener.onFailure(obj);
            }

            @Override
            public void onSuccess(JSONObject data) {
                MainService.getInstance().deleteTag(tagid, new IGetDataListener<JSONObject>() {
                    @Override
                    public void onFailure(Object obj) {
                        listener.onFailure(obj);
                    }

                    @Override
                    public void onSuccess(JSONObject data) {
                        listener.onSuccess(data);
                    }
                });
            }
        });
    }
}
