/*
 * Wraps job operations (listing, submitting, saving, updating, deleting, tag moves and per-task
 * custom content) behind one shared instance, and most of them forward to MainService. Several
 * list queries wrap the caller's listener and store the returned page in joblist, so
 * getJobItem(int) can later index into the latest page. The submit, save, add and update paths
 * first register their parameter maps with the shared ParamsDataConverter. They wait for its
 * process callback, convert the maps to JSON and only then call MainService; any failure along the
 * way goes to the caller's listener. Upload helpers delegate to FileUploader, and the
 * custom-content pair reads and writes one text file per task under JOB_DIR.
 */
package com.priratra.globallibs.business;

import android.net.Uri;

import com.priratra.globallibs.AppInfo;
import com.priratra.globallibs.entity.JobItemEntity;
import com.priratra.globallibs.file.FileInfo;
import com.priratra.globallibs.listener.IExecListener;
import com.priratra.globallibs.listener.IGetDataListener;
import com.priratra.globallibs.listener.IMultipleUploadListener;
import com.priratra.globallibs.listener.IUploadListener;
import com.priratra.globallibs.misc.HelperFunc;
import com.priratra.globallibs.misc.MD5Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JobMgr {
    /**
     * Remote directory used by getCustomContent and syncCustomContent, so both methods address the
     * same file.
     */
    public static final String JOB_DIR = "job2";
    /**
     * Holds the last page stored by a wrapping list query; it stays null until one of them
     * succeeds. getJobs and getJobItem(int, listener) pass results straight through and leave it
     * unchanged, but queryJob overwrites it with its single-item result.
     */
    private List<JobItemEntity> joblist;
    private static JobMgr _instance;

    /**
     * Lazily creates one shared instance, so joblist is shared by every caller.
     */
    public static JobMgr getInstance() {
        if (_instance == null) {
            _instance = new JobMgr();
        }

        return _instance;
    }

    public void delJobItem(String id, IGetDataListener listener) {
        MainService.getInstance().delJobItem(id, listener);
    }

    public void delJobItems(List<String> taskids, IGetDataListener listener) {
        MainService.getInstance().delJobItems(taskids, listener);
    }

    public JobItemEntity getJobItem(int pos) {
        // pos indexes the most recently stored page, not the full job set; call this only after a
        // list query has filled joblist.
        return joblist.get(pos);
    }

    // 查询单个任务，没有数据时返回 null
    public void getJobItem(int taskId, IGetDataListener<JobItemEntity> listener) {
        // Looks the id up through MainService's id-array query with null and -1 for the other
        // arguments. Unlike queryJob, a null or empty result is reported through onSuccess(null),
        // not onFailure.
        String[] taskids = {String.valueOf(taskId)};
        MainService.getInstance().getJobList(null, -1, taskids, new IGetDataListener<List<JobItemEntity>>() {
            @Override
            public void onSuccess(List<JobItemEntity> data) {
                if (data != null && data.size() != 0) {
                    listener.onSuccess(data.get(0));
                    return;
                }
                listener.onSuccess(null);
            }

            @Override
            public void onFailure(Object data) {
                listener.onFailure(data);
            }
        });
    }

    @Deprecated
    public void getJobList(String type, int tag, int limit, int offset, List<Integer> tags, IGetDataListener<List<JobItemEntity>> listener) {
        MainService.getInstance().getJobList(type, tag, limit, offset, tags, new IGetDataListener<List<JobItemEntity>>() {
            @Override
            public void onSuccess(List<JobItemEntity> data) {
                // The page replaces joblist before the caller is notified, so the caller can use
                // getJobItem(int) inside its callback.
                joblist = data;
                listener.onSuccess(data);
            }

            @Override
            public void onFailure(Object data) {
                listener.onFailure(data);
            }
        });
    }

    /**
     * 获取任务列表
     *
     * @param limit    每页大小
     * @param offset   当前页
     * @param listener 监听器
     */
    public void getJobList(int limit, int offset, IGetDataListener<List<JobItemEntity>> listener) {
        // Calls the MainService overload that takes no sort argument, with keyword, tag, type and
        // state all null.
        MainService.getInstance().getJobList(limit, offset, null, null, null, null, new IGetDataListener<List<JobItemEntity>>() {
            @Override
            public void onSuccess(List<JobItemEntity> data) {
                joblist = data;
                listener.onSuccess(data);
            }

            @Override
            public void onFailure(Object data) {
                listener.onFailure(data);
            }
        });
    }

    /**
     * 获取任务列表
     *
     * @param limit    每页大小
     * @param offset   当前页
     * @param keyword  关键字
     * @param tag      标签
     * @param type     类型
     * @param state    状态
     * @param sort     根据 1 创建时间降序，2 创建时间升序，3 修改时间降序，4 修改时间升序，5 修改名字升序，6 修改名字降序
     * @param listener 监听器
     */
    public void getJobList(int limit, int offset, String keyword, int[] tag, int[] type, int[] state, int sort, IGetDataListener<List<JobItemEntity>> listener) {
        // sort is forwarded unchanged, and the page is cached in joblist before the caller's
        // onSuccess.
        MainService.getInstance().getJobList(limit, offset, keyword, tag, type, state, sort, new IGetDataListener<List<JobItemEntity>>() {
            @Override
            public void onSuccess(List<JobItemEntity> data) {
                joblist = data;
                listener.onSuccess(data);
            }

            @Override
            public void onFailure(Object data) {
                listener.onFailure(data);
            }
        });
    }

    // 默认排序
    public void getJobList(int limit, int offset, String keyword, int[] tag, int[] type, int[] state, IGetDataListener<List<JobItemEntity>> listener) {
        // Passes sort 0, which is none of the documented codes 1 to 6.
        getJobList(limit, offset, keyword, tag, type, state, 0, listener);
    }

    /**
     * 获取任务列表
     *
     * @param limit    每页大小
     * @param offset   当前页
     * @param tag      标签
     * @param listener 监听器
     */
    public void getJobList(int limit, int offset, int[] tag, IGetDataListener<List<JobItemEntity>> listener) {
        // Uses the MainService overload without sort, with keyword, type and state null, so only
        // tag filters.
        MainService.getInstance().getJobList(limit, offset, null, tag, null, null, new IGetDataListener<List<JobItemEntity>>() {
            @Override
            public void onSuccess(List<JobItemEntity> data) {
                joblist = data;
                listener.onSuccess(data);
            }

            @Override
            public void onFailure(Object data) {
                listener.onFailure(data);
            }
        });
    }

    public void getTagJobList(int limit, int offset, IGetDataListener<List<JobItemEntity>> listener) {
        // Asks for the page with no tag, type or state filter and sort 0.
        getTagJobList(limit, offset, null, null, null, 0, listener);
    }

    /**
     * 获取标签对应的任务列表
     *
     * @param limit    每页大小
     * @param offset   当前页
     * @param tag      标签
     * @param type     类型
     * @param state    状态
     * @param sort     根据 1 创建时间降序，2 创建时间升序，3 修改时间降序，4 修改时间升序，5 修改名字升序，6 修改名字降序
     * @param listener 监听器
     */
    public void getTagJobList(int limit, int offset, String tag, int[] type, int[] state, int sort, IGetDataListener<List<JobItemEntity>> listener) {
        // Unlike getJobList, tag is a single String here, not an int array. The result is still
        // cached in joblist.
        MainService.getInstance().getTagJobList(limit, offset, tag, type, state, sort, new IGetDataListener<List<JobItemEntity>>() {
            @Override
            public void onSuccess(List<JobItemEntity> data) {
                joblist = data;
                listener.onSuccess(data);
            }

            @Override
            public void onFailure(Object data) {
                listener.onFailure(data);
            }
        });
    }

    @Deprecated
    public void getJobList(String startDate, int limit, int pageIndex, int tag, int state, IGetDataListener<List<JobItemEntity>> listener) {
        // Forwards the date-and-page-index query unchanged and caches the page in joblist.
        MainService.getInstance().getJobList(startDate, limit, pageIndex, tag, state, new IGetDataListener<List<JobItemEntity>>() {
            @Override
            public void onSuccess(List<JobItemEntity> data) {
                joblist = data;
                listener.onSuccess(data);
            }

            @Override
            public void onFailure(Object data) {
                listener.onFailure(data);
            }
        });
    }

    public void getJobListByTag(int limit, int offset, int[] tag, IGetDataListener<List<JobItemEntity>> listener) {
        // Goes through the seven-argument overload with sort 0, so it reaches MainService's
        // sort-taking query. getJobList(limit, offset, tag, listener) reaches the overload without
        // sort instead.
        getJobList(limit, offset, null, tag, null, null, listener);
    }


    public void getJobs(String[] taskids, IGetDataListener<List<JobItemEntity>> listener) {
        // The listener is handed over directly, so joblist is not updated.
        MainService.getInstance().getJobList(null, -1, taskids, listener);
    }

    public void submitJob(String name, int type, JSONArray params, IGetDataListener listener) {
        // Sends params as given, with no ParamsDataConverter step.
        MainService.getInstance().submitJob(name, type, params, listener);
    }

    @Deprecated
    public void submitJob(String name, int type, JSONArray params, JSONArray ret, IGetDataListener listener) {
        // Forwards both JSON arrays without conversion.
        MainService.getInstance().submitJob(name, type, params, ret, listener);
    }

    /**
     * 保存任务
     *
     * @param name     名字
     * @param type     类型
     * @param params   参数
     * @param ret      返回值
     * @param listener 监听器
     */
    public void saveJob(String name, int type, HashMap<String, Object> params, HashMap<String, Object> ret, IGetDataListener listener) {
        // Wraps each map in a one-element list so the list-based saveJob can run the shared
        // conversion pipeline.
        List<HashMap<String, Object>> jobparams = new ArrayList<>();
        List<HashMap<String, Object>> jobresult = new ArrayList<>();
        jobparams.add(params);
        jobresult.add(ret);
        saveJob(name, type, jobparams, jobresult, listener);
    }

    /**
     * 保存任务
     *
     * @param name     名字
     * @param type     类型
     * @param params   参数
     * @param ret      返回值
     * @param listener 监听器
     */
    public void saveJob(String name, int type,
                        List<HashMap<String, Object>> params,
                        List<HashMap<String, Object>> ret,
                        IGetDataListener listener) {
        // The converter is a shared singleton. Both params and ret must be registered before
        // process runs, because conversion happens only in its success callback.
        ParamsDataConverter converter = ParamsDataConverter.getInstance();
        converter.addParams(params);
        converter.addParams(ret);
        ParamsDataConverter.getInstance().process(new IExecListener<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                // params converts directly to a JSONArray. ret goes through convertResult's own
                // callback, and the job is submitted only after that callback yields a result.
                JSONArray jobparams = converter.convert(params);
                converter.convertResult(ret, new IExecListener<JSONArray>() {
                    @Override
                    public void onSuccess(JSONArray result) {
                        MainService.getInstance().submitJob(name, type, jobparams, result, listener);
                    }

                    @Override
                    public void onFailure(Object error) {
                        // A failure converting ret stops the submit and goes to the caller.
                        listener.onFailure(error);
                    }
                });
            }

            @Override
            public void onFailure(Object error) {
                listener.onFailure(error);
            }
        });
    }

    /**
     * 提交任务
     *
     * @param name     名字
     * @param type     类型
     * @param params   参数
     * @param listener 监听器
     */
    public void submitJob(String name, int type, HashMap<String, Object> params, IGetDataListener listener) {
        // Wraps the single map in a one-element list so the list-based submitJob handles
        // conversion.
        List<HashMap<String, Object>> jobparams = new ArrayList<>();
        jobparams.add(params);
        submitJob(name, type, jobparams, listener);
    }

    /**
     * 提交任务
     *
     * @param name     名字
     * @param type     类型
     * @param params   参数
     * @param listener 监听器
     */
    public void submitJob(String name, int type, List<HashMap<String, Object>> params, IGetDataListener listener) {
        // Only params is registered, since this path submits no result value.
        ParamsDataConverter converter = ParamsDataConverter.getInstance();
        converter.addParams(params);
        ParamsDataConverter.getInstance().process(new IExecListener<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                JSONArray jobparams = converter.convert(params);
                // The converted params go to MainService's submit overload that takes no result
                // array.
                MainService.getInstance().submitJob(name, type, jobparams, listener);
            }

            @Override
            public void onFailure(Object error) {
                listener.onFailure(error);
            }
        });
    }

    @Deprecated
    public void resubmitJob(int jobid, int taskid, JSONArray params, IGetDataListener listener) {
        // Forwards the job id, task id and raw JSON params without conversion.
        MainService.getInstance().resubmitJob(jobid, taskid, params, listener);
    }

    // 添加一个任务
    public void addTask(int flag, HashMap<String, Object> params, HashMap<String, Object> ret, IGetDataListener listener) {
        // Wraps each map in a one-element list for the list-based addTask.
        List<HashMap<String, Object>> jobparams = new ArrayList<>();
        List<HashMap<String, Object>> jobresult = new ArrayList<>();
        jobparams.add(params);
        jobresult.add(ret);
        addTask(flag, jobparams, jobresult, listener);
    }

    // 添加一个任务
    public void addTask(int flag,
                        List<HashMap<String, Object>> params,
                        List<HashMap<String, Object>> ret,
                        IGetDataListener listener) {
        // Uses the same register, process and convert sequence as saveJob, but the final call is
        // addJobTask with flag in place of a name and type.
        ParamsDataConverter converter = ParamsDataConverter.getInstance();
        converter.addParams(params);
        converter.addParams(ret);
        ParamsDataConverter.getInstance().process(new IExecListener<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                JSONArray jobparams = converter.convert(params);
                converter.convertResult(ret, new IExecListener<JSONArray>() {
                    @Override
                    public void onSuccess(JSONArray result) {
                        // Reached only after both process and convertResult succeed. Either
                        // failure is reported to listener instead.
                        MainService.getInstance().addJobTask(flag, jobparams, result, listener);
                    }

                    @Override
                    public void onFailure(Object error) {
                        listener.onFailure(error);
                    }
                });
            }

            @Override
            public void onFailure(Object error) {
                listener.onFailure(error);
            }
        });
    }

    // 更新任务
    public void updateJobTask(int jobId, int taskId, HashMap<String, Object> params, HashMap<String, Object> ret, IGetDataListener listener) {
        // The maps are registered directly, without list wrapping. Here convert yields a
        // JSONObject and convertResult yields a String, and both go to MainService.updateJobTask.
        ParamsDataConverter converter = ParamsDataConverter.getInstance();
        converter.addParams(params);
        converter.addParams(ret);
        ParamsDataConverter.getInstance().process(new IExecListener<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                JSONObject jobparams = converter.convert(params);
                converter.convertResult(ret, new IExecListener<String>() {
                    @Override
                    public void onSuccess(String result) {
                        // Sends the update only after the converted result string is available.
                        MainService.getInstance().updateJobTask(jobId, taskId, jobparams, result, listener);
                    }

                    @Override
                    public void onFailure(Object error) {
                        listener.onFailure(error);
                    }
                });
            }

            @Override
            public void onFailure(Object error) {
                listener.onFailure(error);
            }
        });
    }

    // 删除任务
    public void deleteTask(int flag, int taskId, IGetDataListener listener) {
        // Forwards flag and taskId unchanged.
        MainService.getInstance().deleteTask(flag, taskId, listener);
    }

    // 查询单个任务
    public void queryJob(int taskId, IGetDataListener<JobItemEntity> listener) {
        // This resolves to the deprecated getJobList(String, int, String[], listener), with the id
        // as the only keyword. That path also replaces joblist with the one-item page.
        getJobList(null, -1, new String[]{Integer.toString(taskId)}, new IGetDataListener<List<JobItemEntity>>() {
            @Override
            public void onSuccess(List<JobItemEntity> data) {
                if (data.size() > 0) {
                    listener.onSuccess(data.get(0));
                } else {
                    // 没数据
                    listener.onFailure(null);
                }
            }

            @Override
            public void onFailure(Object data) {
                listener.onFailure(data);
            }
        });
    }

    @Deprecated
    public void getJobList(String startDate, int limit, String[] keyword, IGetDataListener<List<JobItemEntity>> listener) {
        // Forwards startDate, limit and keyword array, and stores the page in joblist.
        MainService.getInstance().getJobList(startDate, limit, keyword, new IGetDataListener<List<JobItemEntity>>() {
            @Override
            public void onSuccess(List<JobItemEntity> data) {
                joblist = data;
                listener.onSuccess(data);
            }

            @Override
            public void onFailure(Object data) {
                listener.onFailure(data);
            }
        });
    }

    /**
     * 更新任务名字
     *
     * @param taskId   任务id
     * @param name     名字
     * @param listener 监听器
     */
    public void updateJob(String taskId, String name, IGetDataListener listener) {
        // Only the name is changed here; taskId is passed as a String.
        MainService.getInstance().updateJob(taskId, name, listener);
    }

    public String getTaskResultFPath(String taskResult, String ext) {
        // Builds the file name from the MD5 of the text, so identical result text always maps to
        // the same cache file. For example, text T with ext "json" becomes
        // <cacheDir>/task_result_<md5(T)>.json.
        String hash = MD5Util.md5(taskResult);

        return AppInfo.appContext.getCacheDir() + "/task_result_" + hash + "." + ext;
    }

    public String getTaskResultFPath(JSONObject taskResult, String ext) {
        // Hashes the object's toString() form, so it yields the same path as the String overload
        // given that exact serialized text.
        String hash = MD5Util.md5(taskResult.toString());

        return AppInfo.appContext.getCacheDir() + "/task_result_" + hash + "." + ext;
    }

    public void moveJob(int taskId, int tag, IGetDataListener listener) {
        // Wraps the single id in a one-element array and reuses the batch tag update.
        int[] taskIds = {taskId};
        MainService.getInstance().updateJobTag(taskIds, tag, listener);
    }

    public void moveJob(int[] taskIds, int tag, IGetDataListener listener) {
        MainService.getInstance().updateJobTag(taskIds, tag, listener);
    }

    @Deprecated
    public void uploadFile(Uri path, FileInfo info, IUploadListener listener) {
        // These upload methods only forward their arguments to the FileUploader singleton.
        FileUploader.getInstance().uploadFile(path, info, listener);
    }

    @Deprecated
    public void uploadFile(Uri path, IUploadListener listener) {
        FileUploader.getInstance().uploadFile(path, listener);
    }

    @Deprecated
    public void uploadFiles(List<Uri> paths, List<FileInfo> infos, IMultipleUploadListener listener) {
        FileUploader.getInstance().uploadFiles(paths, infos, listener);
    }

    @Deprecated
    public void uploadContent(String text, IUploadListener listener) {
        FileUploader.getInstance().uploadContent(text, listener);
    }

    @Deprecated
    public void uploadTempFile(Uri path, IUploadListener listener) {
        FileUploader.getInstance().uploadTempFile(path, listener);
    }

    @Deprecated
    public void uploadTempFile(String path, IUploadListener listener) {
        FileUploader.getInstance().uploadTempFile(path, listener);
    }

    @Deprecated
    public void uploadTempFile(Uri path, FileInfo info, IUploadListener listener) {
        FileUploader.getInstance().uploadTempFile(path, info, listener);
    }

    @Deprecated
    public void uploadTempFile(Uri path, FileInfo info, int bgColor, IUploadListener listener) {
        FileUploader.getInstance().uploadTempFile(path, info, bgColor, listener);
    }

    @Deprecated
    public void uploadTempFile(Uri path, int width, IUploadListener listener) {
        FileUploader.getInstance().uploadTempFile(path, width, listener);
    }

    /**
     * 获取自定义文件的内容
     */
    public void getCustomContent(int taskId, IGetDataListener<JSONObject> listener) {
        // The file name is derived from the task id; for example, taskId 42 gives "custom_42.txt".
        String taskIdStr = "custom_" + taskId + ".txt";
        // Resolves the remote address of that file under JOB_DIR and fetches it as JSON for the
        // listener.
        String addr = FileUploader.getInstance().getOSSAddr(JOB_DIR, taskIdStr);
        HelperFunc.getURLJson(addr, listener);
    }

    /**
     * 同步自定义文件的内容
     */
    public void syncCustomContent(int taskId, JSONObject data, IUploadListener listener) {
        String taskIdStr = "custom_" + taskId + ".txt";
        // Uploads the object's string form under the same JOB_DIR name that getCustomContent
        // reads, so a sync followed by a get returns this data.
        FileUploader.getInstance().uploadContent(data.toString(), JOB_DIR, taskIdStr, listener);
    }

}
