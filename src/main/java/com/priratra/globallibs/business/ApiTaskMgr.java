/*
 * Runs server-side processing tasks (speech, document conversion, table and word restore, OCR) by
 * submitting them to MainService and polling for the result. Map-based parameters first go through
 * ParamsDataConverter: addParams, then process, then convert once process succeeds, which turns
 * the map into JSON. The JSON form calls requestTask, waits 1000 ms, and then queryTaskResult
 * polls every 1000 ms until the server returns a result link, a failure marker or an error. Every
 * public method reports through a single IGetDataListener, and most simply forward both callbacks.
 */
package com.priratra.globallibs.business;

import android.net.Uri;

import com.priratra.globallibs.AppUtil;
import com.priratra.globallibs.listener.IExecListener;
import com.priratra.globallibs.listener.IGetDataListener;
import com.priratra.globallibs.misc.HelperFunc;

import java.util.HashMap;

import org.json.JSONObject;

public class ApiTaskMgr {
    private static ApiTaskMgr _instance;

    /**
     * Endpoints for the two OCR modes, sent as apiUrl inside the bd_ocr task body.
     */
    final String GENERAL_OCR = "https://aip.baidubce.com/rest/2.0/ocr/v1/general_basic";
    final String ACCURATE_OCR = "https://aip.baidubce.com/rest/2.0/ocr/v1/accurate_basic";
    /**
     * Status reply that marks a failed task in queryTaskResult.
     */
    final String TASK_FAIL = "-1";

    /**
     * Creates the instance on the first call, with no synchronization.
     */
    public static ApiTaskMgr getInstance() {
        if (_instance == null) {
            _instance = new ApiTaskMgr();
        }
        return _instance;
    }

    public void audio2text(JSONObject taskParam, IGetDataListener<JSONObject> listener) {
        // Passes the caller's listener straight through; the other wrappers forward through an
        // anonymous listener with the same effect.
        execTask("ali_audio2txt", taskParam, listener);
    }

    public void text2audio(JSONObject taskParam, IGetDataListener<JSONObject> listener) {
        execTask("ali_txt2audio", taskParam, new IGetDataListener<JSONObject>() {
            @Override
            public void onFailure(Object err) {
                listener.onFailure(err);
            }

            @Override
            public void onSuccess(JSONObject data) {
                listener.onSuccess(data);
            }
        });
    }

    public void pdf2doc(HashMap<String, Object> taskParam, IGetDataListener<JSONObject> listener) {
        execTask("pdf2doc", taskParam, new IGetDataListener<JSONObject>() {
            @Override
            public void onFailure(Object err) {
                listener.onFailure(err);
            }

            @Override
            public void onSuccess(JSONObject data) {
                listener.onSuccess(data);
            }
        });
    }

    public void doc2doc(HashMap<String, Object> taskParam, IGetDataListener<JSONObject> listener) {
        execTask("oo_doc2pdf", taskParam, new IGetDataListener<JSONObject>() {
            @Override
            public void onFailure(Object err) {
                listener.onFailure(err);
            }

            @Override
            public void onSuccess(JSONObject data) {
                listener.onSuccess(data);
            }
        });
    }

    public void textin_excelRestore(Uri fileUri, IGetDataListener<JSONObject> listener) {
        HashMap<String, Object> taskParam = new HashMap<>();
        // The Uri is stored as it is, and the converter step of the map-based execTask turns it
        // into JSON; excel = 1 goes along as a plain task parameter.
        taskParam.put("url", fileUri);
        taskParam.put("excel", 1);

        execTask("textin_tablerecognize", taskParam, new IGetDataListener<JSONObject>() {
            @Override
            public void onFailure(Object err) {
                listener.onFailure(err);
            }

            @Override
            public void onSuccess(JSONObject data) {
                listener.onSuccess(data);
            }
        });
    }

    public void textin_wordRestore(Uri fileUri, IGetDataListener<JSONObject> listener) {
        HashMap<String, Object> taskParam = new HashMap<>();
        taskParam.put("url", fileUri);

        execTask("textin_docrestore", taskParam, new IGetDataListener<JSONObject>() {
            @Override
            public void onFailure(Object err) {
                listener.onFailure(err);
            }

            @Override
            public void onSuccess(JSONObject data) {
                listener.onSuccess(data);
            }
        });
    }

    public void textin_ocr(Uri fileUri, IGetDataListener<JSONObject> listener) {
        HashMap<String, Object> taskParam = new HashMap<>();
        taskParam.put("url", fileUri);

        execTask("textin_ocr", taskParam, new IGetDataListener<JSONObject>() {
            @Override
            public void onFailure(Object err) {
                listener.onFailure(err);
            }

            @Override
            public void onSuccess(JSONObject data) {
                listener.onSuccess(data);
            }
        });
    }

    public void ocr(HashMap<String, Object> taskParam, IGetDataListener<JSONObject> listener) {
        // Type 0 selects the general OCR endpoint.
        __ocr(0, taskParam, new IGetDataListener<JSONObject>() {
            @Override
            public void onFailure(Object err) {
                listener.onFailure(err);
            }

            @Override
            public void onSuccess(JSONObject data) {
                listener.onSuccess(data);
            }
        });
    }

    public void accurateOcr(HashMap<String, Object> taskParam, IGetDataListener<JSONObject> listener) {
        // Type 1 selects the accurate endpoint; __ocr handles any non-zero type this way.
        __ocr(1, taskParam, new IGetDataListener<JSONObject>() {
            @Override
            public void onFailure(Object err) {
                listener.onFailure(err);
            }

            @Override
            public void onSuccess(JSONObject data) {
                listener.onSuccess(data);
            }
        });
    }

    /**
     * Works like the map-based execTask, but the converted parameters are wrapped as {apiUrl,
     * params} and sent as a bd_ocr task instead of being sent directly.
     */
    private void __ocr(int type, HashMap<String, Object> taskParam, IGetDataListener<JSONObject> listener) {
        final ParamsDataConverter converter = ParamsDataConverter.getInstance();
        // Set on the converter before the parameters are added; execTask makes the same setting.
        converter.useTmpFile = true;
        converter.addParams(taskParam);
        ParamsDataConverter.getInstance().process(new IExecListener<Boolean>() {
            @Override
            public void onSuccess(Boolean obj) {
                JSONObject convertResult = converter.convert(taskParam);

                JSONObject taskJson = new JSONObject();
                try {
                    if (type == 0) {
                        taskJson.put("apiUrl", GENERAL_OCR);
                    } else {
                        taskJson.put("apiUrl", ACCURATE_OCR);
                    }
                    taskJson.put("params", convertResult);
                } catch (Exception e) {
                    AppUtil.t(e);
                    return;
                }

                execTask("bd_ocr", taskJson, new IGetDataListener<JSONObject>() {
                    @Override
                    public void onFailure(Object err) {
                        listener.onFailure(err);
                    }

                    @Override
                    public void onSuccess(JSONObject data) {
                        listener.onSuccess(data);
                    }
                });
            }

            @Override
            public void onFailure(Object err) {
                listener.onFailure(err);
            }
        });
    }

    /**
     * Order matters: parameters are added before process, and convert reads taskParam only after
     * process succeeds. A process failure goes straight to the listener and no task is submitted.
     */
    public void execTask(String taskType, final HashMap<String, Object> taskParam, final IGetDataListener<JSONObject> listener) {
        final ParamsDataConverter converter = ParamsDataConverter.getInstance();
        converter.useTmpFile = true;
        converter.addParams(taskParam);
        ParamsDataConverter.getInstance().process(new IExecListener<Boolean>() {
            @Override
            public void onSuccess(Boolean obj) {
                JSONObject convertResult = converter.convert(taskParam);
                execTask(taskType, convertResult, listener);
            }

            @Override
            public void onFailure(Object err) {
                listener.onFailure(err);
            }
        });
    }


    /**
     * requestTask yields a task id, and the first status query waits 1000 ms; a failed submission
     * ends the call through onFailure.
     */
    public void execTask(String taskType, JSONObject taskParam, final IGetDataListener<JSONObject> listener) {
        MainService.getInstance().requestTask(taskType, taskParam, new IGetDataListener<String>() {
            @Override
            public void onFailure(Object err) {
                listener.onFailure(err);
            }

            @Override
            public void onSuccess(String taskId) {
                AppUtil.runDelay(1000, () -> {
                    queryTaskResult(taskId, taskType, listener);
                });

            }
        });

    }

    /**
     * A reply of "-1" gives onSuccess(null), so callers must treat null as a failed task. A reply
     * starting with "http" is fetched as JSON and delivered. Any other reply, null included, polls
     * again after 1000 ms with no limit. A queryTask failure ends polling and is passed to
     * listener.onFailure.
     */
    private void queryTaskResult(String taskId, String taskType, final IGetDataListener<JSONObject> listener) {
        // Each poll sends a new queryTask with the same id and type. Example: three pending
        // replies followed by a link mean four 1000 ms delays, counting the first one in execTask,
        // so about four seconds plus request time.
        MainService.getInstance().queryTask(taskId, taskType, new IGetDataListener<String>() {
            @Override
            public void onFailure(Object err) {
                listener.onFailure(err);
            }

            @Override
            public void onSuccess(String data) {
                if (TASK_FAIL.equals(data)) // failed
                {
                    listener.onSuccess(null);
                    return;
                }

                if (data != null && data.startsWith("http")) {
                    HelperFunc.getURLJson(data, new IGetDataListener<JSONObject>() {
                        @Override
                        public void onFailure(Object err) {
                            listener.onFailure(err);
                        }

                        @Override
                        public void onSuccess(JSONObject data) {
                            listener.onSuccess(data);
                        }
                    });
                    return;
                }

                // 任务未完成, 稍后再次查询
                AppUtil.runDelay(1000, () -> {
                    queryTaskResult(taskId, taskType, listener);
                });
            }
        });
    }
}
