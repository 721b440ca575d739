/*
 * Exposes the app's server calls as methods that each build a string-to-string parameter map and
 * hand it, with a request path, to one shared AppClient. getInstance creates the single instance
 * lazily and runs init once, which builds a LocalCredential and passes it to the client.
 * updateCredential, logout and the code-login shortcuts in getSmsCode and emailCode all change
 * that same credential object. Most calls are asynchronous and answer through IGetDataListener,
 * and many wrap the caller's listener to turn the JSON reply into entities, a string, a boolean or
 * an int. signOSSContent and testsign instead block on syncGet and return their result directly.
 */
package com.priratra.globallibs.business;

import android.os.Build;

import com.priratra.globallibs.AppInfo;
import com.priratra.globallibs.AppStorage;
import com.priratra.globallibs.AppUtil;
import com.priratra.globallibs.constant.AppConfig;
import com.priratra.globallibs.entity.AppCfgEntity;
import com.priratra.globallibs.entity.GoogleOrderInfoEntity;
import com.priratra.globallibs.entity.JobItemEntity;
import com.priratra.globallibs.entity.LocalCredential;
import com.priratra.globallibs.entity.OSSSignEntity;
import com.priratra.globallibs.entity.UserInfoEntity;
import com.priratra.globallibs.listener.IGetDataListener;
import com.priratra.globallibs.misc.ArrayUtil;
import com.priratra.globallibs.misc.HelperFunc;
import com.priratra.globallibs.misc.MD5Util;
import com.priratra.globallibs.misc.StringUtil;
import com.priratra.globallibs.service.AppClient;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 服务通信
 */
class MainService {
    /**
     * Holds the one instance once getInstance has constructed and initialised it; stays null until
     * the first getInstance call.
     */
    private static MainService _instance;
    /**
     * Every request method here goes through this client; it is created in init and given
     * localCredential before any request can be made.
     */
    private AppClient client;
    /**
     * The same object handed to client.setCredential, so updateCredential, logout and the login
     * shortcuts change the object the client holds rather than a copy kept here.
     */
    private LocalCredential localCredential;

    /**
     * 获取单例
     */
    public static MainService getInstance() {
        // init runs right after construction, so getInstance never returns an instance whose
        // client or credential fields are still null.
        if (_instance == null) {
            _instance = new MainService();
            _instance.init();
        }
        return _instance;
    }

    /**
     * 初始化
     */
    public void init() {
        // The credential is created and initialised before the client, so setCredential receives
        // an object that is already set up.
        localCredential = new LocalCredential();
        localCredential.init();
        client = new AppClient();
        client.setCredential(localCredential);
    }

    /**
     * 更新凭证(登录成功后使用)
     *
     * @param uid   用户ID
     * @param token 令牌
     */
    public void updateCredential(int uid, String token) {
        // Writes into the credential object the client already holds, so the client does not have
        // to be rebuilt after a login.
        localCredential.update(uid, token);
    }

    /**
     * 退出登录,清除本地凭证
     */
    public void logout() {
        // Clears the shared credential in place; after this, getUID, hasCredential and isTestUID
        // read whatever values LocalCredential.clear leaves.
        localCredential.clear();
    }

    /**
     * 拿到登录用户ID
     */
    public int getUID() {
        return localCredential.uid;
    }

    /**
     * 是否已经登录
     */
    public Boolean hasCredential() {
        // Any uid above zero counts as logged in; zero or a negative uid means no login.
        return localCredential.uid > 0;
    }

    /**
     * 当前是否属于测试UID
     */
    public boolean isTestUID() {
        // A null token counts as not the test user, which also keeps the equals call below from
        // throwing.
        if (localCredential.token == null) {
            return false;
        }
        // Only an exact match with this fixed token string marks the current login as the test
        // user.
        return localCredential.token.equals("123456");
    }

    /**
     * 获取站点配置信息
     *
     * @param listener IGetDataListener
     */
    public void loadCfg(final IGetDataListener<AppCfgEntity> listener) {
        // Sends no parameters (null rather than an empty map); on success the whole reply object
        // is wrapped into AppCfgEntity before the caller sees it.
        client.get("/pub/Cfg2", null, new IGetDataListener<JSONObject>() {
            @Override
            public void onFailure(Object o) {
                // toString is called on the failure object, so the caller always receives a String
                // here; a null failure object would throw NullPointerException at this point.
                listener.onFailure(o.toString());
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                AppCfgEntity cfg = new AppCfgEntity(jsonObject);
                listener.onSuccess(cfg);
            }
        });
    }


    /**
     * 更新工作状态
     */
    public void updateJob(String jobID, String title, IGetDataListener IGetDataListener) {
        // Sends jobid and title as given and passes the caller's listener straight to the client,
        // so the reply is not parsed here.
        HashMap<String, String> params = new HashMap<>();
        params.put("jobid", jobID);
        params.put("title", title);
        client.get("/jobtask/UpdateJob", params, IGetDataListener);
    }

    /**
     * 获取签名
     *
     * @param content 待签名内容
     */
    public OSSSignEntity signOSSContent(String content) {
        HashMap<String, String> params = new HashMap<>();
        params.put("signcontent", content);

        // syncGet returns the reply directly, so this method blocks its calling thread until the
        // answer arrives; the whole reply object is handed to OSSSignEntity.
        JSONObject data = client.syncGet("/user/OSSFileSign3", params);
        OSSSignEntity entity = new OSSSignEntity(data);
        return entity;
    }

    /**
     * 签名校验测试
     *
     * @param origin 原文
     */
    public boolean testsign(String origin) {
        HashMap<String, String> params = new HashMap<>();
        params.put("origin", origin);
        // Sends the original text together with its MD5 digest from MD5Util; the result is the
        // reply's data field read with optBoolean, which gives false when the field is absent.
        params.put("signed", MD5Util.md5(origin));
        return client.syncGet("/pub/SignTest", params).optBoolean("data");
    }

    /**
     * Joins msgs into a single msg parameter: each non-null item is appended, and every item, null
     * or not, is followed by "___". For example {"a", null, 3} becomes "a______3___", and a null
     * array sends an empty msg.
     */
    public void sendDebug(String pos, Object[] msgs) {
        HashMap<String, String> params = new HashMap<>();
        params.put("pos", pos);

        StringBuilder err = new StringBuilder();
        if (msgs != null) {
            for (Object msg : msgs) {
                if (msg != null) {
                    err.append(msg);
                }
                // Appended for null entries too, so the number of separators always matches the
                // number of items and each message's position stays readable.
                err.append("___");
            }
        }
        params.put("msg", err.toString());
        // Both callbacks are empty, so the report is sent without any result reaching a caller.
        client.get("/pub/ErrDebug", params, new IGetDataListener<Object>() {
            @Override
            public void onFailure(Object o) {
            }

            @Override
            public void onSuccess(Object o) {
            }
        });
    }

    /**
     * 提交工作
     *
     * @param fileName  文件名
     * @param jobType   工作类型
     * @param jobParams 工作参数 转换后的提交参数
     * @param listener  IGetDataListener
     */
    public void submitJob(String fileName, int jobType, JSONArray jobParams, IGetDataListener listener) {
        // Delegates with a null jobResult, so no jobresult parameter is sent.
        submitJob(fileName, jobType, jobParams, null, listener);
    }

    /**
     * 提交工作
     *
     * @param fileName  文件名
     * @param jobType   工作类型
     * @param jobParams 工作参数 转换后的提交参数
     * @param listener  IGetDataListener
     */
    public void submitJob(String fileName, int jobType, JSONArray jobParams, JSONArray jobResult, IGetDataListener listener) {

        HashMap<String, String> params = new HashMap<>();
        params.put("filename", fileName);
        params.put("jobtype", Integer.toString(jobType));
        // jobParams must be non-null because toString is called on it; jobResult is optional and
        // only added when present.
        params.put("jobparams", jobParams.toString());
        if (jobResult != null) {
            params.put("jobresult", jobResult.toString());
        }
        client.get("/jobtask/SubmitJob", params, listener);
    }

    /**
     * 更新工作
     *
     * @param jobId      jobId
     * @param taskId     taskId
     * @param query_data 子任务查询信息
     * @param result_url 任务结果
     * @param listener   IGetDataListener
     */
    public void updateJobTask(int jobId, int taskId, JSONObject query_data, String result_url, IGetDataListener listener) {

        // Both ids go as decimal strings; query_data and result_url are added only when non-null,
        // so passing null leaves those fields out of the request.
        HashMap<String, String> params = new HashMap<>();
        params.put("jobid", String.valueOf(jobId));
        params.put("taskid", String.valueOf(taskId));
        if (query_data != null) {
            params.put("query_data", query_data.toString());
        }
        if (result_url != null) {
            params.put("result_url", result_url);
        }
        client.get("/jobtask/UpdateTask", params, listener);
    }

    /**
     * 删除子任务
     *
     * @param jobId  jobId
     * @param taskId taskId
     * @param listener   IGetDataListener
     */
    public void deleteTask(int jobId, int taskId, IGetDataListener listener) {
        HashMap<String, String> params = new HashMap<>();
        // Both ids are sent as decimal strings to RmTask and the raw reply goes to the caller's
        // listener.
        params.put("jobid", String.valueOf(jobId));
        params.put("taskid", String.valueOf(taskId));
        client.get("/jobtask/RmTask", params, listener);
    }

    /**
     * 从标签获取子任务
     *
     * @param pageIndex
     * @param pageSize
     * @param tagId
     * @param listener
     */
    public void getJobFromTag(int pageIndex, int pageSize, int tagId, IGetDataListener<List<JobItemEntity>> listener) {
        // 请求参数
        HashMap<String, String> params = new HashMap<>();

        // A negative value means "not set": each of pageSize, pageIndex and tagId is only sent
        // when it is zero or more, so tagId -1 drops the tag filter while 0 is still sent.
        if (pageSize >= 0) {
            params.put("psize", Integer.toString(pageSize));
        }
        if (pageIndex >= 0) {
            params.put("pindex", Integer.toString(pageIndex));
        }
        if (tagId >= 0) {
            params.put("tag", Integer.toString(tagId));
        }

        client.get("/jobtask/JobList", params, new IGetDataListener<JSONObject>() {
            @Override
            public void onFailure(Object o) {
                listener.onFailure(o);
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                // A null reply, a missing data field or a data value that is not an array all end
                // with an empty JSONArray, so the caller's onSuccess always gets a list built from
                // a non-null array.
                JSONArray jobItems = null;

                if (jsonObject != null) {
                    jobItems = jsonObject.optJSONArray("data");
                }
                if (jobItems == null) {
                    jobItems = new JSONArray();
                }

                // JobItemEntity.getList turns each element of the array into a job item; an empty
                // array gives the caller an empty list.
                listener.onSuccess(JobItemEntity.getList(jobItems));
            }
        });
    }

    /**
     * Wraps the single tag in a one-element array and leaves the status and job type filters
     * unset, then takes the default order through the overload chain.
     */
    public void getJobList(int pageSize, int pageIndex, String searchKey, int tagId, IGetDataListener<List<JobItemEntity>> listener) {
        getJobList(pageSize, pageIndex, searchKey, new int[]{tagId}, null, null, listener);
    }

    /**
     * 从服务器获取转换历史
     *
     * @param pageSize
     * @param pageIndex
     * @param listener
     */
    public void getJobList(int pageSize, int pageIndex, final IGetDataListener<List<JobItemEntity>> listener) {
        // No search, tag, status or type filter is passed, so only paging and the default order 0
        // are sent.
        getJobList(pageSize, pageIndex, null, null, null, null, listener);
    }

    /**
     * 从服务器获取转换历史
     *
     * @param pageSize       pageSize
     * @param pageIndex      pageIndex
     * @param searchKey      搜索
     * @param tagIds         标签
     * @param jobStatusArray 状态
     * @param jobTypeArray   工作类型
     * @param listener       事件
     */
    public void getJobList(int pageSize, int pageIndex, String searchKey, int[] tagIds, int[] jobStatusArray, int[] jobTypeArray, final IGetDataListener<List<JobItemEntity>> listener) {
        // Supplies order type 0 when the caller gives none.
        getJobList(pageSize, pageIndex, searchKey, tagIds, jobStatusArray, jobTypeArray, 0, listener);
    }

    /**
     * 从服务器获取转换历史(可指定排序方式)
     *
     * @param pageSize       pageSize
     * @param pageIndex      pageIndex
     * @param searchKey      搜索
     * @param tagIds         标签
     * @param jobStatusArray 状态
     * @param jobTypeArray   工作类型
     * @param orderType      排序方式
     * @param listener       事件
     */
    public void getJobList(int pageSize, int pageIndex, String searchKey, int[] tagIds, int[] jobStatusArray, int[] jobTypeArray, int orderType, final IGetDataListener<List<JobItemEntity>> listener) {
        // 请求参数
        HashMap<String, String> params = new HashMap<>();

        // Each filter is sent only when given; the int arrays are flattened to strings by
        // HelperFunc.arr2str before going into the map.
        if (searchKey != null) {
            params.put("title", searchKey);
        }
        if (jobStatusArray != null) {
            params.put("status", HelperFunc.arr2str(jobStatusArray));
        }
        if (tagIds != null) {
            params.put("tag", HelperFunc.arr2str(tagIds));
        }
        if (jobTypeArray != null) {
            params.put("jobtype", HelperFunc.arr2str(jobTypeArray));
        }
        // Same rule as the other list calls: negative page size or index leaves that field out.
        if (pageSize >= 0) {
            params.put("psize", Integer.toString(pageSize));
        }
        if (pageIndex >= 0) {
            params.put("pindex", Integer.toString(pageIndex));
        }
        // ordertype is always sent, unlike every other field in this map.
        params.put("ordertype", Integer.toString(orderType));

        client.get("/jobtask/JobList", params, new IGetDataListener<JSONObject>() {
            @Override
            public void onFailure(Object o) {
                listener.onFailure(o);
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                JSONArray jobItems = null;

                if (jsonObject != null) {
                    jobItems = jsonObject.optJSONArray("data");
                }
                if (jobItems == null) {
                    jobItems = new JSONArray();
                }

                listener.onSuccess(JobItemEntity.getList(jobItems));
            }
        });
    }

    /**
     * Looks jobs up by id list, joined by HelperFunc.arr2str with a null second argument, plus an
     * optional title; status is sent only when zero or more, and no paging fields are sent at all.
     */
    public void getJobList(String searchKey, int status, String[] jobIDs, IGetDataListener<List<JobItemEntity>> listener) {
        HashMap<String, String> params = new HashMap<>();

        if (jobIDs != null) {
            params.put("id", HelperFunc.arr2str(jobIDs, null));
        }
        if (searchKey != null) {
            params.put("title", searchKey);
        }
        if (status >= 0) {
            params.put("status", Integer.toString(status));
        }

        // Reply handling matches the other JobList readers: a null reply or missing data array
        // becomes an empty list.
        client.get("/jobtask/JobList", params, new IGetDataListener<JSONObject>() {
            @Override
            public void onFailure(Object o) {
                listener.onFailure(o);
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                JSONArray jobItems = null;

                if (jsonObject != null) {
                    jobItems = jsonObject.optJSONArray("data");
                }
                if (jobItems == null) {
                    jobItems = new JSONArray();
                }

                listener.onSuccess(JobItemEntity.getList(jobItems));
            }
        });
    }

    /**
     * 从服务器获取转换历史
     *
     * @param pageSize
     * @param pageIndex
     * @param title
     * @param status
     * @param listener
     */
    @Deprecated
    public void getJobList(String title, int status, int pageSize, int pageIndex, int type, final IGetDataListener<List<JobItemEntity>> listener) {
        // 请求参数
        HashMap<String, String> params = new HashMap<>();

        // Takes a single job type instead of an array; title is sent when non-null, and each int
        // when it is zero or more.
        if (title != null) {
            params.put("title", title);
        }
        if (status >= 0) {
            params.put("status", Integer.toString(status));
        }
        if (pageSize >= 0) {
            params.put("psize", Integer.toString(pageSize));
        }
        if (pageIndex >= 0) {
            params.put("pindex", Integer.toString(pageIndex));
        }
        if (type >= 0) {
            params.put("jobtype", Integer.toString(type));
        }

        client.get("/jobtask/JobList", params, new IGetDataListener<JSONObject>() {
            @Override
            public void onFailure(Object o) {
                listener.onFailure(o);
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                JSONArray jobItems = null;

                if (jsonObject != null) {
                    jobItems = jsonObject.optJSONArray("data");
                }
                if (jobItems == null) {
                    jobItems = new JSONArray();
                }

                listener.onSuccess(JobItemEntity.getList(jobItems));
            }
        });
    }

    @Deprecated
    public void getJobList(String title, int status, int pageSize, int pageIndex, List<Integer> types, final IGetDataListener<List<JobItemEntity>> listener) {
        // 请求参数
        HashMap<String, String> params = new HashMap<>();

        if (title != null) {
            params.put("title", title);
        }
        if (status >= 0) {
            params.put("status", Integer.toString(status));
        }
        if (pageSize >= 0) {
            params.put("psize", Integer.toString(pageSize));
        }
        if (pageIndex >= 0) {
            params.put("pindex", Integer.toString(pageIndex));
        }
        // A null or empty list leaves jobtype out; otherwise every type is followed by a comma, so
        // [1, 3] is sent as "1,3,".
        if (types != null && !types.isEmpty()) {
            StringBuilder typeArr = new StringBuilder();
            for (int type : types) {
                typeArr.append(type);
                typeArr.append(",");
            }
            params.put("jobtype", typeArr.toString());
        }

        client.get("/jobtask/JobList", params, new IGetDataListener<JSONObject>() {
            @Override
            public void onFailure(Object o) {
                listener.onFailure(o);
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                JSONArray jobItems = null;

                if (jsonObject != null) {
                    jobItems = jsonObject.optJSONArray("data");
                }
                if (jobItems == null) {
                    jobItems = new JSONArray();
                }

                listener.onSuccess(JobItemEntity.getList(jobItems));
            }
        });
    }

    /**
     * 从服务器获取用户资料
     *
     * @param listener IGetDataListener
     */
    public void getUInfo(final IGetDataListener<UserInfoEntity> listener) {
        HashMap<String, String> params = new HashMap<>();
        // editor carries AppConfig.editorVer as a string; the reply object is wrapped into
        // UserInfoEntity before reaching the caller.
        params.put("editor", AppConfig.editorVer + "");
        client.get("/user/GetUInfo", params, new IGetDataListener<JSONObject>() {
            @Override
            public void onFailure(Object o) {
                listener.onFailure(o);
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                UserInfoEntity userInfo = new UserInfoEntity(jsonObject);
                listener.onSuccess(userInfo);
            }
        });
    }

    /**
     * 获取会员套餐列表
     */
    public void getSkuList(int[] skuIds, IGetDataListener listener) {
        // The sku ids are joined with commas by HelperFunc.arr2str; psize is fixed at 100 and the
        // raw reply goes to the listener.
        String skuArr = HelperFunc.arr2str(skuIds, ",");
        String url = "/user/ListSku2";
        HashMap<String, String> params = new HashMap<>();
        params.put("psize", "100");
        params.put("skuids", skuArr);
        client.get(url, params, listener);
    }

    /**
     * 删除子任务
     *
     * @param jobId      jobId
     * @param listener   IGetDataListener
     */
    public void delJobItem(String jobId, IGetDataListener<List<JobItemEntity>> listener) {
        HashMap<String, String> params = new HashMap<>();
        // The single id is sent as given and the reply is passed on without conversion.
        params.put("jobid", jobId);
        client.get("/jobtask/RmJob", params, listener);
    }

    public void delJobItems(List<String> jobIds, IGetDataListener<List<JobItemEntity>> listener) {
        // Each id gets a trailing comma, so ["7", "9"] is sent as "7,9,"; an empty list sends an
        // empty string and a null list throws NullPointerException in the loop.
        StringBuilder jobIdArr = new StringBuilder();
        for (String jobId : jobIds) {
            jobIdArr.append(jobId).append(",");
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("jobid", jobIdArr.toString());
        client.get("/jobtask/RmJob", params, listener);
    }

    /**
     * 删除子任务
     *
     * @param jobIds   jobId
     * @param listener IGetDataListener
     */
    public void deleteJobForTag(int[] jobIds, IGetDataListener<JSONObject> listener) {
        // Builds the comma list from the ints and sends it under the tagid key to RmJob, e.g. {4,
        // 5} becomes "4,5,"; a null array throws in the loop.
        StringBuilder jobIdArr = new StringBuilder();
        for (int jobId : jobIds) {
            jobIdArr.append(jobId).append(",");
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("tagid", jobIdArr.toString());
        client.get("/jobtask/RmJob", params, listener);
    }

    /**
     * 提交子任务
     *
     * @param taskType     转换类型
     * @param requestParam 任务参数
     * @param listener     IGetDataListener
     */
    public void requestTask(String taskType, JSONObject requestParam, IGetDataListener<String> listener) {
        // requestParam must be non-null because its JSON text is sent; this request goes through
        // encpt_get rather than get.
        HashMap<String, String> params = new HashMap<>();
        params.put("tasktype", taskType);
        params.put("taskparams", requestParam.toString());
        client.encpt_get("/user/RequestTask", params, new IGetDataListener<JSONObject>() {
            @Override
            public void onFailure(Object o) {
                listener.onFailure(o);
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                // Only the reply's data field reaches the caller, as a string; optString gives an
                // empty string when it is missing.
                listener.onSuccess(jsonObject.optString("data"));
            }
        });
    }

    /**
     * 查询任务
     *
     * @param taskID     taskID
     * @param taskType   转换类型
     * @param listener   IGetDataListener
     */
    public void queryTask(String taskID, String taskType, IGetDataListener<String> listener) {
        // Sent through plain get, unlike requestTask; the reply's data field is passed on as a
        // string, empty when missing.
        HashMap<String, String> params = new HashMap<>();
        params.put("taskid", taskID);
        params.put("tasktype", taskType);
        client.get("/user/QueryTask", params, new IGetDataListener<JSONObject>() {
            @Override
            public void onFailure(Object o) {
                listener.onFailure(o);
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                listener.onSuccess(jsonObject.optString("data"));
            }
        });
    }

    /**
     * 获取文档编辑URL
     *
     * @param editUrl 文档URL
     * @param filedId 文档ID
     * @param action  操作
     * @param uid     用户ID
     */
    public String getEditorURL(String editUrl, String filedId, String action, String uid) {
        getUID();
        // Builds the URL string with client.buildHttp against the caller's editUrl and returns it;
        // nothing is requested from the server here.
        final HashMap<String, String> params = new HashMap<>();
        params.put("type", "mobile");
        params.put("action", action);
        params.put("fileID", filedId);
        //用户ID验证token
        params.put("user", uid);

        return client.buildHttp(editUrl, params);
    }

    /**
     * 获取文档编辑上传URL
     */
    public void getEditorUploadURL(final IGetDataListener<JSONObject> listener) {
        // editor carries the same version value as getUInfo; the reply object passes through
        // unchanged.
        final HashMap<String, String> params = new HashMap<>();
        params.put("editor", AppConfig.editorVer + "");
        String url = "/office/GoViewer5";
        client.get(url, params, new IGetDataListener<JSONObject>() {
            @Override
            public void onFailure(Object o) {
                listener.onFailure(o);
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                listener.onSuccess(jsonObject);
            }
        });
    }

    /**
     * 编辑器文件上传
     */
    public void editorUploadFile(String url, String fileUrl, String fileID, String action, IGetDataListener listener) {
        // Goes through client.httpGet with a full url from the caller rather than a service path;
        // the fileID argument is the value placed under the user key.
        final HashMap<String, String> params = new HashMap<>();
        // 用户空间路径
        params.put("fileUrl", fileUrl);
        //用户token
        params.put("user", fileID);
        params.put("action", action);

        client.httpGet(url, params, listener);
    }

    /**
     * 编辑器文件上传
     */
    public void editorv4Upload(String url, String fileUrl, IGetDataListener listener) {
        // The user parameter is the uid currently held in localCredential, which is zero or less
        // when hasCredential reports no login.
        int uid = getUID();
        final HashMap<String, String> params = new HashMap<>();
        // 用户空间路径
        params.put("fileUrl", fileUrl);
        //用户token
        params.put("user", Integer.toString(uid));

        client.httpGet(url, params, listener);
    }

    /**
     * 修改文件标签
     *
     * @param jobIds   文件ID
     * @param tagId    标签ID
     * @param listener IGetDataListener
     */
    public void updateJobTag(int[] jobIds, int tagId, IGetDataListener listener) {
        // 请求参数
        HashMap<String, String> params = new HashMap<>();

        // A null or empty jobIds array leaves jobid out, while tag is always sent; e.g. jobIds {2,
        // 8} with tagId 3 sends jobid "2,8," and tag "3".
        if (jobIds != null && jobIds.length > 0) {
            StringBuilder jobIdb = new StringBuilder();
            for (int id : jobIds) {
                jobIdb.append(id).append(",");
            }
            params.put("jobid", jobIdb.toString());
        }
        params.put("tag", tagId + "");

        client.get("/jobtask/UpdateJob", params, listener);
    }

    /**
     * 获取文档编辑URL
     *
     * @param fileurl  文件URL
     */
    public String getEditURL(String fileurl) {
        final HashMap<String, String> params = new HashMap<>();
        params.put("action", "edit");
        // The file URL is passed through AppClient.encodeField before going into the map; buildURL
        // returns a string for the GoEditor path and nothing is fetched.
        params.put("fileurl", AppClient.encodeField(fileurl));
        return client.buildURL("/office/GoEditor", params);
    }

    /**
     * Same construction as getEditURL, with action "view" and the GoViewer path.
     */
    public String getViewURL(String fileurl) {
        final HashMap<String, String> params = new HashMap<>();
        params.put("action", "view");
        params.put("fileurl", AppClient.encodeField(fileurl));
        return client.buildURL("/office/GoViewer", params);
    }

    /**
     * 文档分享转URL
     *
     * @param fileurl  文件URL
     * @param listener IGetDataListener
     */
    public void generateShareInfo(String fileurl, final IGetDataListener<JSONObject> listener) {
        final HashMap<String, String> params = new HashMap<>();
        // The file URL is sent as given, without the encodeField step used by getEditURL and
        // getViewURL.
        params.put("fileurl", fileurl);
        client.get("/pub/GenerateShareInfo", params, listener);
    }

    /**
     * 获取课程视频
     *
     * @param listener
     */
    public void getCourseVideo(IGetDataListener listener) {
        final HashMap<String, String> params = new HashMap<>();
        // Passes an empty map, while getTencentAsrCfg and getHistory pass null for no parameters.
        client.get("/office/VideoList", params, listener);
    }

    /**
     * 获取腾讯语音识别配置
     * @param listener
     */
    public void getTencentAsrCfg(IGetDataListener listener) {
        client.get("/voice/Cfg3", null, listener);
    }

    /**
     * 获取历史记录
     *
     * @param listener
     */
    public void getHistory(IGetDataListener<JSONObject> listener) {
        client.get("/storage/History", null, listener);
    }

    /**
     * OSS文件是否存在
     *
     * @param ossPath  OSS文件路径
     * @param listener IGetDataListener
     */
    public void ossFileExist(String ossPath, IGetDataListener<Boolean> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("osspath", ossPath);
        // The reply's data field is read with optBoolean, so a missing field is reported as false.
        client.get("/storage/FileExist", params, new IGetDataListener<JSONObject>() {
            @Override
            public void onFailure(Object o) {
                listener.onFailure(o);
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                listener.onSuccess(jsonObject.optBoolean("data"));
            }
        });
    }

    /**
     * OSS文件修改时间(秒)
     *
     * @param ossPath  OSS文件路径
     * @param listener IGetDataListener
     */
    public void ossFileTime(String ossPath, IGetDataListener<Integer> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("osspath", ossPath);
        // The reply's data field is read with optInt, so a missing or non-numeric field is
        // reported as 0.
        client.get("/storage/FileTime", params, new IGetDataListener<JSONObject>() {
            @Override
            public void onFailure(Object o) {
                listener.onFailure(o);
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                listener.onSuccess(jsonObject.optInt("data"));
            }
        });
    }

    /**
     * 添加收藏
     *
     * @param favid
     * @param listener
     */
    public void addFav(int favid, IGetDataListener listener) {
        // 请求参数
        HashMap<String, String> params = new HashMap<>();
        // The id goes as a decimal string; FavDel below uses the same key.
        params.put("favid", String.valueOf(favid));
        client.get("/user/FavAdd", params, listener);
    }

    /**
     * 删除收藏
     *
     * @param favid
     * @param listener
     */
    public void deleteFav(int favid, IGetDataListener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("favid", String.valueOf(favid));
        client.get("/user/FavDel", params, listener);
    }

    /**
     * 收藏列表
     *
     * @param listener
     */
    public void getFavList(int pageIndex, int pageSize, IGetDataListener<JSONObject> listener) {

        // 请求参数
        HashMap<String, String> params = new HashMap<>();
        // Page index and size are always sent, including negative values, unlike the job list
        // calls that drop negatives.
        params.put("pindex", Integer.toString(pageIndex));
        params.put("psize", Integer.toString(pageSize));

        client.get("/user/FavList", params, listener);
    }

    public void isFav(List<Integer> favIds, IGetDataListener<JSONObject> listener) {

        // 请求参数
        HashMap<String, String> params = new HashMap<>();
        // ArrayUtil.join turns the id list into one comma-separated favidlist value.
        params.put("favidlist", ArrayUtil.join(favIds, ","));

        client.get("/user/FavQuery", params, listener);
    }

    /**
     * 获取模板配置
     *
     * @param docType
     * @param listener
     */
    public void getTplCfg(int docType, IGetDataListener listener) {
        // 请求参数
        HashMap<String, String> params = new HashMap<>();
        // The document type is always sent, even when negative.
        params.put("doctype", Integer.toString(docType));

        client.get("/officetpl/TemplateCfg", params, listener);
    }

    /**
     * 获取模板列表
     *
     * @param docType
     * @param listener
     */
    public void getTplList(int docType, int category, int pageIndex, int pageSize, String kw, List<Integer> docTypeOrder, IGetDataListener listener) {
        // 请求参数
        HashMap<String, String> params = new HashMap<>();
        // kw and docTypeOrder are sent only when non-null, category only when positive, and
        // docType only when zero or more; paging is always sent.
        if (kw != null) {
            params.put("kw", kw);
        }
        if (docTypeOrder != null) {
            params.put("doctypeorder", ArrayUtil.join(docTypeOrder, ","));
        }
        if (category > 0) {
            params.put("category", String.valueOf(category));
        }
        if (docType > -1) {
            params.put("doctype", String.valueOf(docType));
        }

        params.put("psize", Integer.toString(pageSize));
        params.put("pindex", Integer.toString(pageIndex));
        // Without an explicit order list, doctypeorder falls back to the single docType, so
        // docType 2 sends doctypeorder "2", and docType -1 sends "-1" even though doctype itself
        // was left out.
        if (docTypeOrder == null) {
            params.put("doctypeorder", String.valueOf(docType));
        }

        client.get("/officetpl/TemplateList", params, listener);
    }

    /**
     * 获取推荐模板
     *
     * @param docType
     * @param listener
     */
    public void getTplRecommend(int docType, IGetDataListener listener) {
        // 请求参数
        HashMap<String, String> params = new HashMap<>();
        params.put("doctype", Integer.toString(docType));
        client.get("/officetpl/TemplateRecommend", params, listener);
    }

    /**
     * 继续提交子任务
     *
     * @param jobId      jobId
     * @param jobType    转换类型
     * @param jobParams  参数
     * @param listener   IGetDataListener
     */
    public void resubmitJob(int jobId, int jobType, JSONArray jobParams, IGetDataListener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("jobid", Integer.toString(jobId));
        params.put("jobtype", Integer.toString(jobType));
        // jobParams must be non-null because its JSON text is sent; all three values are always
        // present.
        params.put("jobparams", jobParams.toString());
        client.get("/jobtask/ReSubmitJob", params, listener);
    }

    /**
     * 提交反馈
     *
     * @param content  内容
     * @param contact  联系方式
     * @param listener
     */
    public void feedBack(String content, String contact, IGetDataListener listener) {
        HashMap<String, String> params = new HashMap<>();
        // content and contact go as given; no type field is sent, unlike reportIssue.
        params.put("content", content);
        params.put("contact", contact);
        client.get("/user/Feedback", params, listener);
    }

    public void reportIssue(String issueType, String content, String contact, IGetDataListener listener) {
        HashMap<String, String> params = new HashMap<>();
        // issueType is prefixed to the text with a comma, e.g. "crash" and "text" give
        // "crash,text"; type is fixed at 2, whereas feedBack sends no type.
        params.put("content", issueType + "," + content);
        params.put("contact", contact);
        params.put("type", String.valueOf(2));
        client.get("/user/Feedback", params, listener);
    }

    /**
     * 获取标签列表
     *
     * @param pageIndex
     * @param pageSize
     * @param withTagCount
     * @param listener
     */
    public void getTagList(int pageIndex, int pageSize, int withTagCount, IGetDataListener<List<JobItemEntity>> listener) {
        HashMap<String, String> params = new HashMap<>();
        // All three ints are always sent; the tag rows are parsed with JobItemEntity.getList
        // exactly like the job lists.
        params.put("pindex", Integer.toString(pageIndex));
        params.put("psize", Integer.toString(pageSize));
        params.put("withtagcnt", Integer.toString(withTagCount));
        client.get("/customtags/TagList", params, new IGetDataListener<JSONObject>() {
            @Override
            public void onFailure(Object o) {
                listener.onFailure(o);
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                // A null reply or missing data array gives the caller an empty list.
                JSONArray jobItems = null;

                if (jsonObject != null) {
                    jobItems = jsonObject.optJSONArray("data");
                }
                if (jobItems == null) {
                    jobItems = new JSONArray();
                }

                listener.onSuccess(JobItemEntity.getList(jobItems));
            }
        });
    }

    /**
     * 获取标签+列表
     *
     * @param pageSize
     * @param pageIndex
     * @param searchKey     搜索
     * @param tagId         标签
     * @param listener
     */
    public void getTagJobList(int pageSize, int pageIndex, String searchKey, int[] tagId, int[] jobStatusArray, int ordertype, IGetDataListener<List<JobItemEntity>> listener) {
        // 请求参数
        HashMap<String, String> params = new HashMap<>();

        // Same filter rules as getJobList, sent to JobTagList, with no job type filter; ordertype
        // is always sent.
        if (searchKey != null) {
            params.put("title", searchKey);
        }
        if (jobStatusArray != null) {
            params.put("status", HelperFunc.arr2str(jobStatusArray));
        }
        if (tagId != null) {
            params.put("tag", HelperFunc.arr2str(tagId));
        }

        if (pageSize >= 0) {
            params.put("psize", Integer.toString(pageSize));
        }
        if (pageIndex >= 0) {
            params.put("pindex", Integer.toString(pageIndex));
        }
        params.put("ordertype", Integer.toString(ordertype));

        client.get("/jobtask/JobTagList", params, new IGetDataListener<JSONObject>() {
            @Override
            public void onFailure(Object o) {
                listener.onFailure(o);
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                // Same empty-list fallback as the other list readers.
                JSONArray jobItems = null;

                if (jsonObject != null) {
                    jobItems = jsonObject.optJSONArray("data");
                }
                if (jobItems == null) {
                    jobItems = new JSONArray();
                }

                listener.onSuccess(JobItemEntity.getList(jobItems));
            }
        });
    }

    public void deleteTag(int[] tagId, IGetDataListener<JSONObject> iGetDataListener) {
        HashMap<String, String> params = new HashMap<>();
        // A null or empty array leaves id out entirely; otherwise ids are joined with trailing
        // commas, so {1, 2} is sent as "1,2,".
        if (tagId != null && tagId.length > 0) {
            StringBuilder ids = new StringBuilder();
            for (int v : tagId) {
                ids.append(v).append(",");
            }
            params.put("id", ids.toString());
        }

        client.get("/customtags/DeleteTag", params, iGetDataListener);
    }

    public void createTag(String tag, IGetDataListener<JSONObject> listener) {
        HashMap<String, String> params = new HashMap<>();
        // The title goes as given to CreateTag; the raw reply goes to the listener.
        params.put("title", tag);

        client.get("/customtags/CreateTag", params, listener);
    }

    public void updateTag(int tagId, String title, IGetDataListener<JSONObject> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("title", title);
        // id is the tag id as a decimal string, sent together with the new title.
        params.put("id", tagId + "");

        client.get("/customtags/UpdateTag", params, listener);
    }

    // ==========================================================================
    // =========== 帐号相关
    // ==========================================================================

    /**
     * 发送短信获取验证码
     *
     * @param phone
     * @param iGetDataListener
     */
    public void getSmsCode(String phone, final IGetDataListener<String> iGetDataListener) {
        // If HelperFunc.getTokenInfo returns an array for the phone text, element 1 is stored as
        // uid and element 0 as token in the shared credential, the listener gets onFailure(null),
        // and no SMS request is sent.
        String[] arr = HelperFunc.getTokenInfo(phone);
        if (arr != null) {
            // Integer.parseInt throws NumberFormatException if element 1 is not a decimal int, so
            // nothing after it in this branch would run.
            localCredential.update(Integer.parseInt(arr[1]), arr[0]);
            iGetDataListener.onFailure(null);
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("phone", phone);
        client.get("/user/GetSMSCode", params, new IGetDataListener<JSONObject>() {
            @Override
            public void onFailure(Object o) {
                iGetDataListener.onFailure(o);
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                // Passes the reply's vcode field on as a string, empty when absent.
                iGetDataListener.onSuccess(jsonObject.optString("vcode"));
            }
        });
    }

    public void emailCode(String email, IGetDataListener<JSONObject> iGetDataListener) {
        // Same credential shortcut as getSmsCode, applied to the email text; otherwise the raw
        // reply of GetEmailCode goes to the listener.
        String[] arr = HelperFunc.getTokenInfo(email);
        if (arr != null) {
            localCredential.update(Integer.parseInt(arr[1]), arr[0]);
            iGetDataListener.onFailure(null);
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("email", email);
        client.get("/user/GetEmailCode", params, iGetDataListener);
    }

    /**
     * 手机号验证码登录
     *
     * @param phone            手机号码
     * @param vcode            验证码
     * @param resetOldAccount  删除旧账号，提交本账号的信息(微信/Google/手机/邮箱)
     * @param iGetDataListener
     */
    public void phoneBindLogin(String phone, String vcode, boolean resetOldAccount, final IGetDataListener<JSONObject> iGetDataListener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("phone", phone);
        // devicemodel is the Android Build.MODEL string; resetoldaccount is sent, as "100", only
        // when the flag is true.
        params.put("devicemodel", Build.MODEL);
        params.put("vcode", vcode);
        if (resetOldAccount) {
            params.put("resetoldaccount", "100");
        }
        client.get("/user/PhoneBindLogin", params, iGetDataListener);
    }

    /**
     * 邮箱验证码登录
     *
     * @param email            邮箱
     * @param vcode            验证码
     * @param resetOldAccount  删除旧账号，提交本账号的信息(微信/Google/手机/邮箱)
     * @param iGetDataListener
     */
    public void emailBindLogin(String email, String vcode, boolean resetOldAccount, final IGetDataListener<JSONObject> iGetDataListener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("email", email);
        // Same fields and reset rule as phoneBindLogin, using email in place of phone.
        params.put("devicemodel", Build.MODEL);
        params.put("vcode", vcode);
        if (resetOldAccount) {
            params.put("resetoldaccount", "100");
        }
        client.get("/user/EmailBindLogin", params, iGetDataListener);
    }

    /**
     * 邮箱验证码登录
     *
     * @param email            邮箱
     * @param vcode            验证码
     * @param iGetDataListener
     */
    public void emailLogin(String email, String vcode, final IGetDataListener<JSONObject> iGetDataListener) {
        // Same fields as emailBindLogin minus the reset flag, sent to EmailLogin instead.
        HashMap<String, String> params = new HashMap<>();
        params.put("email", email);
        params.put("devicemodel", Build.MODEL);
        params.put("vcode", vcode);
        client.get("/user/EmailLogin", params, iGetDataListener);
    }

    /**
     * 手机号验证码登录
     *
     * @param phone            手机号码
     * @param vcode            验证码
     * @param iGetDataListener
     */
    public void phoneLogin(String phone, String vcode, final IGetDataListener<JSONObject> iGetDataListener) {
        // Same fields as phoneBindLogin without a reset flag, sent to PhoneLogin.
        HashMap<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("devicemodel", Build.MODEL);
        params.put("vcode", vcode);
        client.get("/user/PhoneLogin", params, iGetDataListener);
    }

    /**
     * 手机号验证码登录
     *
     * @param phone            手机号码
     * @param vcode            验证码
     * @param iGetDataListener
     */
    public void phoneBindLogin(String phone, String vcode, final IGetDataListener<JSONObject> iGetDataListener) {
        // Sends the same request as the four-argument phoneBindLogin with resetOldAccount false.
        HashMap<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("devicemodel", Build.MODEL);
        params.put("vcode", vcode);
        client.get("/user/PhoneBindLogin", params, iGetDataListener);
    }

    /**
     * 微信扫码登录
     *
     * @param code             已授权的临时登录凭证code
     * @param resetOldAccount  删除旧账号，提交本账号的信息(微信/Google/手机/邮箱)
     * @param iGetDataListener
     */
    public void wechatBindLogin(String code, boolean resetOldAccount, final IGetDataListener iGetDataListener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("code", code);
        // The reset flag follows the same rule as the phone and email bind logins.
        params.put("devicemodel", Build.MODEL);
        if (resetOldAccount) {
            params.put("resetoldaccount", "100");
        }
        client.get("/user/WXBindLogin", params, iGetDataListener);
    }

    /**
     * 微信扫码登录
     *
     * @param code             已授权的临时登录凭证code
     * @param iGetDataListener
     */
    public void wechatBindLogin(String code, final IGetDataListener iGetDataListener) {
        // Sends the same request as the three-argument wechatBindLogin with resetOldAccount false.
        HashMap<String, String> params = new HashMap<>();
        params.put("code", code);
        params.put("devicemodel", Build.MODEL);
        client.get("/user/WXBindLogin", params, iGetDataListener);
    }

    /**
     * 微信扫码登录
     *
     * @param code             已授权的临时登录凭证code
     * @param iGetDataListener
     */
    public void wechatLogin(String code, final IGetDataListener iGetDataListener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("code", code);
        params.put("devicemodel", Build.MODEL);
        client.get("/user/WXLogin", params, iGetDataListener);
    }

    /**
     * 一键登录
     *
     * @param iGetDataListener
     */
    public void uuidLogin(IGetDataListener<JSONObject> iGetDataListener) {
        HashMap<String, String> params = new HashMap<>();
        // AppInfo.getUUID supplies the uuid value for this one-tap login along with the device
        // model.
        params.put("uuid", AppInfo.getUUID());
        params.put("devicemodel", Build.MODEL);
        client.get("/user/UUIDLogin", params, iGetDataListener);
    }

    /**
     * 绑定微信
     *
     * @param code     已授权的临时登录凭证code
     * @param listener
     */
    public void bindWechat(String code, IGetDataListener listener) {
        HashMap<String, String> params = new HashMap<>();
        // Sends only the code; no device model or reset flag, unlike the WeChat login calls.
        params.put("code", code);
        client.get("/user/BindWeixin", params, listener);
    }


    /**
     * 绑定手机号
     *
     * @param phone    手机号码
     * @param vcode    验证码
     * @param listener
     */
    public void bindPhone(String phone, String vcode, IGetDataListener listener) {
        HashMap<String, String> params = new HashMap<>();
        // Phone and code are sent as given to BindPhone.
        params.put("vcode", vcode);
        params.put("phone", phone);
        client.get("/user/BindPhone", params, listener);
    }

    /**
     * Google账号登录
     *
     * @param data             Json数据
     * @param resetOldAccount  删除旧账号，提交本账号的信息(微信/Google/手机/邮箱)
     * @param iGetDataListener
     */
    public void googleBindLogin(String ggId, JSONObject data, boolean resetOldAccount, final IGetDataListener<JSONObject> iGetDataListener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("ggid", ggId);
        // data must be non-null because its JSON text is sent as logininfo; the reset flag follows
        // the same rule as the other bind logins.
        params.put("logininfo", data.toString());
        params.put("devicemodel", Build.MODEL);
        if (resetOldAccount) {
            params.put("resetoldaccount", "100");
        }
        client.get("/user/GoogleBindLogin", params, iGetDataListener);
    }

    /**
     * Google账号登录
     *
     * @param data             Json数据
     * @param iGetDataListener
     */
    public void googleLogin(String ggId, JSONObject data, final IGetDataListener<JSONObject> iGetDataListener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("ggid", ggId);
        // Same fields as googleBindLogin without the reset flag, sent to GoogleLogin.
        params.put("logininfo", data.toString());
        params.put("devicemodel", Build.MODEL);
        client.get("/user/GoogleLogin", params, iGetDataListener);
    }


    /**
     * 通过微信支付获得会员
     *
     * @param c
     */
    public void wxPay(String srcurl, String skuid, IGetDataListener<JSONObject> c) {
        HashMap<String, String> params = new HashMap<>();
        // type selects wxapp; the srcurl argument is the value sent under the price key.
        params.put("type", "wxapp");
        params.put("price", srcurl);
        params.put("skuid", skuid);
        client.get("/user/PrePay", params, c);
    }

    /**
     * 通过支付宝支付获得会员
     *
     * @param c
     */
    public void aliPay(String srcurl, String skuid, IGetDataListener<JSONObject> c) {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "alipayapp");
        params.put("price", srcurl);
        params.put("skuid", skuid);
        // The three Alipay methods share path and fields and differ only in their extra flag:
        // alipay_gama here, alipay_v2 in aliPayZBV2, and none in aliPayZB.
        params.put("alipay_gama", "1");
        client.get("/user/PrePay", params, c);
    }

    /**
     * 通过支付宝支付获得会员-ZB
     *
     * @param c
     */
    public void aliPayZB(String srcurl, String skuid, IGetDataListener<JSONObject> c) {
        HashMap<String, String> params = new HashMap<>();
        // Identical to aliPay except that no extra flag is added.
        params.put("type", "alipayapp");
        params.put("price", srcurl);
        params.put("skuid", skuid);
        client.get("/user/PrePay", params, c);
    }

    /**
     * 通过支付宝支付获得会员-ZB V2
     *
     * @param c
     */
    public void aliPayZBV2(String srcurl, String skuid, IGetDataListener<JSONObject> c) {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "alipayapp");
        params.put("price", srcurl);
        params.put("skuid", skuid);
        // The only difference from aliPayZB is this alipay_v2 flag.
        params.put("alipay_v2", "1");
        client.get("/user/PrePay", params, c);
    }

    /**
     * 同步Google支付记录
     *
     * @param orderList
     */
    public void googleOrderSync(List<GoogleOrderInfoEntity> orderList, IGetDataListener<String> iGetDataListener) {
        // Orders are serialised through GoogleOrderInfoEntity.getJsonList into one JSON text; pkg
        // comes from AppInfo.pkgName.
        String orderListStr = GoogleOrderInfoEntity.getJsonList(orderList).toString();
        HashMap<String, String> params = new HashMap<>();
        params.put("orderlist", orderListStr);
        params.put("pkg", AppInfo.pkgName);
        client.get("/user/GooglePrePay", params, new IGetDataListener() {
            @Override
            public void onFailure(Object o) {
                // Both outcomes reach the caller with null, so the caller learns only whether the
                // sync succeeded, not any detail.
                iGetDataListener.onFailure(null);
            }

            @Override
            public void onSuccess(Object o) {
                iGetDataListener.onSuccess(null);
            }
        });
    }

    /**
     * 消费卡券
     */
    public void ConsumeSku(String consume_num, IGetDataListener<JSONObject> listener) {
        HashMap<String, String> params = new HashMap<>();
        // The consume number goes as given; the raw reply passes to the listener.
        params.put("consume_num", consume_num);
        client.get("/user/ConsumeSku", params, listener);
    }

    /**
     * 退款
     */
    public void ConsumeRefund(String consume_num, String skuId, IGetDataListener<JSONObject> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("consume_num", consume_num);
        params.put("skuid", skuId);
        // Goes through encpt_get, like requestTask, rather than plain get.
        client.encpt_get("/user/ConsumeRefund", params, listener);
    }

    /**
     * 消费统计
     */
    public void getConsumeStat(IGetDataListener<JSONObject> listener) {
        // Sends no parameters (null) and passes the raw reply on.
        client.get("/user/GetConsumeStat", null, listener);
    }

    public void getListOrder(IGetDataListener listener) {
        HashMap<String, String> params = new HashMap<>();
        // psize is fixed at 100; the wrapper forwards both outcomes to the caller unchanged.
        params.put("psize", "100");
        client.get("/user/ListOrder", params, new IGetDataListener() {
            @Override
            public void onFailure(Object o) {
                listener.onFailure(o);
            }

            @Override
            public void onSuccess(Object o) {
                listener.onSuccess(o);
            }
        });
    }

    /**
     * 新增任务
     *
     * @param jobId
     * @param jobParam
     */
    public void addJobTask(int jobId, JSONArray jobParam, JSONArray jobResultUrl, IGetDataListener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("jobid", String.valueOf(jobId));
        // jobParam must be non-null because its JSON text is sent; jobresult is added only when
        // jobResultUrl is non-null.
        params.put("jobparams", jobParam.toString());
        if (jobResultUrl != null) {
            params.put("jobresult", jobResultUrl.toString());
        }
        client.get("/jobtask/AddTask", params, listener);
    }

    public void cancelAccount(IGetDataListener listener) {
        HashMap<String, String> params = new HashMap<>();
        // Passes an empty map, so only the credential the client carries identifies the account.
        client.get("/user/CancelAccount", params, listener);
    }

    public void uploadBehaviour(int action) {
        // Nothing is reported unless AppConfig.enableOAID() is true, and in that case the storage
        // key below is not written either.
        if (!AppConfig.enableOAID()) {
            return;
        }
        // 打开行为只上报一次
        if (action == 1) {
            // Action 1 is reported at most once: the ad_upload_open key is written before the OAID
            // lookup, so even when that lookup yields nothing, later action-1 calls return here.
            if (AppStorage.contains("ad_upload_open")) {
                return;
            }
            AppStorage.putString("ad_upload_open", "1");
        }
        // AppUtil.getOAID hands the id to the callback; an empty id ends the report without any
        // request.
        AppUtil.getOAID(oaid -> {
            if(StringUtil.isEmpty(oaid)) {
                return;
            }

            HashMap<String, String> params = new HashMap<>();
            params.put("oaid", oaid);
            params.put("action", String.valueOf(action));

            // The outcome is only logged through AppUtil.d and never reaches a caller.
            client.get("/user/AdUpload", params, new IGetDataListener() {
                @Override
                public void onFailure(Object o) {
                    AppUtil.d(action + ":行为上报失败");
                }

                @Override
                public void onSuccess(Object o) {
                    AppUtil.d(action + ":行为上报成功");
                }
            });
        });
    }

    public void uploadBehaviourPay(int action, int price) {
        // Prices below 5 report nothing: price 4 returns at once, while price 5 goes on to
        // uploadBehaviour and its own checks.
        if (price < 5) {return;}
        uploadBehaviour(action);
    }
}
