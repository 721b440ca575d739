/*
 * Fetches, caches, edits, saves and shares the recognized text of each task in one job, and init
 * must supply the job before any other call. getTxt tries the in-memory cache by task id, then the
 * edited text saved on the server, then the raw result file, which is parsed by job type and laid
 * out as paragraphs. getTxts chains getTxt over all tasks in order. putOcrResults fills the same
 * cache, which saveModifiedContents uploads and the share methods read through getTxt. Work
 * wrapped in Observable.create starts only when subscribed and reports back through the JobMgr and
 * HelperFunc callbacks.
 */
package com.velritec.txtextract.data;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.velritec.txtextract.helper.MyException;
import com.velritec.txtextract.utile.FileUtil;
import com.priratra.globallibs.business.JobMgr;
import com.priratra.globallibs.entity.JobItemEntity;
import com.priratra.globallibs.entity.JobtaskItemEntity;
import com.priratra.globallibs.listener.IGetDataListener;
import com.priratra.globallibs.listener.IUploadListener;
import com.priratra.globallibs.misc.HelperFunc;
import com.priratra.langlibs.R;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

import java.io.File;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OcrResultsViewModel extends ViewModel {
    /**
     * The job whose tasks are read by index. It is set through init, and every method that walks
     * its tasks needs it set first.
     */
    public JobItemEntity item;
    /**
     * Cache of text per task id. The map object is created once and only changed in place, so
     * getValue never returns null here.
     */
    private MutableLiveData<HashMap<Integer, String>> ocrResultsLiveData = new MutableLiveData<>(new HashMap<>());

    /**
     * Asks JobMgr for the custom content stored for the task; the JSON passed to the listener
     * carries a saved edit under modified_content.
     */
    private void getModifiedContent(int taskId, IGetDataListener<JSONObject> listener) {
        // 获取云端的
        JobMgr jobMgr = JobMgr.getInstance();
        jobMgr.getCustomContent(taskId, listener);

    }

    /**
     * Turns each line into an indented paragraph: four spaces, the line, then a blank line.
     * Example: "a\nb\n" splits into ["a", "b"] because String.split drops trailing empty strings,
     * which gives "    a\n\n    b\n\n".
     */
    private String getSegmentResult(String ret) {
        StringBuilder result = new StringBuilder();
        String[] lines = ret.split("\n");
        for (String line : lines) {
            result.append("    ").append(line).append("\n\n");
        }
        return result.toString();
    }


    /**
     * Cold Observable: the upload runs on each subscription and stores the text under
     * modified_content for the task id, then emits the server reply and completes. Upload errors
     * arrive as MyException(error), and a JSON error gives a MyException with no reason.
     */
    private Observable<String> saveModifiedContent(JobtaskItemEntity entity, String word) {
        return Observable.create(emitter -> {
            JSONObject customContent = new JSONObject();
            try {
                customContent.put("modified_content", word);
                JobMgr jobMgr = JobMgr.getInstance();
                jobMgr.syncCustomContent(entity.id, customContent, new IUploadListener() {
                    @Override
                    public void onFailure(Object error) {
                        emitter.onError(new MyException(error));
                    }

                    @Override
                    public void onSuccess(String result) {
                        emitter.onNext(result);
                        emitter.onComplete();
                    }
                });
            } catch (JSONException e) {
                emitter.onError(new MyException());
            }
        });

    }

    /**
     * Joins the words value of each words_result entry, one per line. Returns null when the array
     * is absent, and getTxt turns that into an empty string.
     */
    private String txtOcr(JSONObject jsonObject) {
        StringBuilder txt = new StringBuilder();
        JSONArray wordsResult = jsonObject.optJSONArray("words_result");
        if (wordsResult == null) {
            return null;
        } else {
            for (int i = 0; i < wordsResult.length(); i++) {
                JSONObject o = wordsResult.optJSONObject(i);
                txt.append(o.optString("words")).append("\n");
            }
        }
        return txt.toString();
    }

    /**
     * Works like txtOcr for replies that list lines, each with a text field.
     */
    private String txtOcrTextIn(JSONObject jsonObject) {
        StringBuilder txt = new StringBuilder();
        // TextIn识别结果处理
        JSONArray wordsResult = jsonObject.optJSONArray("lines");
        if (wordsResult == null) {
            return null;
        } else {
            for (int i = 0; i < wordsResult.length(); i++) {
                JSONObject lines = wordsResult.optJSONObject(i);
                String text = lines.optString("text");
                txt.append(text).append("\n");
            }
        }
        return txt.toString();
    }

    /**
     * Reads regions, each holding lines. Line texts inside one region are joined with no
     * separator, and each region that has a lines array ends with a newline. Example: regions
     * [["ab","cd"],["ef"]] give "abcd\nef\n".
     */
    private String txtOcrYoudao(JSONObject jsonObject) {
        StringBuilder txt = new StringBuilder();
        JSONArray regions = jsonObject.optJSONArray("regions");
        if (regions == null) {
            return null;
        } else {
            for (int i = 0; i < regions.length(); i++) {
                JSONObject item = regions.optJSONObject(i);
                if (item != null) {
                    JSONArray lines = item.optJSONArray("lines");
                    if (lines != null) {
                        for (int j = 0; j < lines.length(); j++) {
                            JSONObject line = lines.optJSONObject(j);
                            if (line != null) {
                                String text = line.optString("text");
                                txt.append(text);
                            }
                        }
                        txt.append("\n");
                    }
                }
            }
        }
        return txt.toString();
    }


    /**
     * Returns an empty map when nothing is cached. Writes to that map are kept.
     */
    public HashMap<Integer, String> getOcrResults() {
        return ocrResultsLiveData.getValue();
    }

    public Observable<String> getTxt(int index) {
        // The task is looked up when getTxt is called, not on subscribe, so an index outside
        // item.tasks throws right away.
        JobtaskItemEntity task = item.tasks.get(index);

        return Observable.create(emitter -> {
            // A cached text wins, whether it was fetched or edited locally, and no request is
            // made.
            if (getOcrResults().containsKey(task.id)) {
                emitter.onNext(getOcrResults().get(task.id));
                emitter.onComplete();
            } else {
                getModifiedContent(task.id, new IGetDataListener<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        // A non-null reply ends the lookup. Its modified_content is emitted and
                        // cached; a reply without that key emits an empty string, caches nothing
                        // and does not fall back to result_url.
                        if (data != null) {

                            String txt = "";

                            if (data.has("modified_content")) {
                                txt = data.optString("modified_content");
                                putOcrResults(task.id, txt);
                            }

                            emitter.onNext(txt);
                            emitter.onComplete();
                        } else {
                            // Only a null reply falls through to downloading the raw recognition
                            // JSON from task.result_url.
                            HelperFunc.getURLJson(task.result_url, new IGetDataListener<JSONObject>() {
                                @Override
                                public void onFailure(Object error) {
                                    emitter.onError(new MyException(error));
                                }

                                @Override
                                public void onSuccess(JSONObject ret) {
                                    if (ret == null) {
                                        emitter.onNext("");
                                        emitter.onComplete();
                                        return;
                                    }

                                    // 按任务类型解析识别结果
                                    String txt = null;
                                    // The parser is chosen by item.jobtype, and any job type not
                                    // listed here leaves txt null.
                                    if (item.jobtype == 41) {
                                        txt = txtOcrTextIn(ret);
                                    } else if (item.jobtype == 5 || item.jobtype == 4) {
                                        txt = txtOcr(ret);
                                    } else if (item.jobtype == 51) {
                                        txt = txtOcrYoudao(ret);
                                    }

                                    // When nothing is parsed, an empty string is emitted and not
                                    // cached, so a later call asks the server again.
                                    if (txt == null) {
                                        emitter.onNext("");
                                        emitter.onComplete();
                                    } else {
                                        // The text is laid out before caching, so the cache, later
                                        // calls and saveModifiedContents all see the paragraph
                                        // form.
                                        txt = getSegmentResult(txt);

                                        putOcrResults(task.id, txt);
                                        emitter.onNext(txt);
                                        emitter.onComplete();
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailure(Object error) {
                        emitter.onError(new MyException(error));
                    }
                });
            }
        });
    }

    /**
     * Chains getTxt for every task with concatWith, so each one subscribes after the previous one
     * completes and the texts arrive in task order. An error stops the chain. Returns null when
     * the job has no tasks.
     */
    public Observable<String> getTxts() {
        Observable<String> result = null;
        for (int i = 0; i < item.tasks.size(); i++) {

            Observable<String> txtObservable = getTxt(i);

            if (result == null) {
                result = txtObservable;
            } else {
                result = result.concatWith(txtObservable);
            }
        }

        return result;
    }


    public void init(JobItemEntity item) {
        this.item = item;
    }


    /**
     * Replaces any earlier text for the id.
     */
    public void putOcrResults(int id, String str) {
        HashMap<Integer, String> results = ocrResultsLiveData.getValue();
        results.put(id, str);
        // postValue allows calls from network callbacks. The map is changed in place, so
        // getOcrResults sees the text at once.
        ocrResultsLiveData.postValue(results);
    }


    /**
     * Uploads the cached text of each task found in the cache, one after another in task order.
     * The listener gets onSuccess(null) once all uploads complete, or right away when the cache
     * holds none; the first failed upload stops the rest.
     */
    public void saveModifiedContents(IGetDataListener<Object> listener) {
        //只传修改过的
        Observable<String> modifiedObservableResults = null;
        for (JobtaskItemEntity entity : item.tasks) {
            if (getOcrResults().containsKey(entity.id)) {
                String modifiedTxt = getOcrResults().get(entity.id);
                Observable<String> observable = saveModifiedContent(entity, modifiedTxt);
                if (modifiedObservableResults == null) {
                    modifiedObservableResults = observable;
                } else {
                    modifiedObservableResults = modifiedObservableResults.concatWith(observable);
                }

            }
        }

        if (modifiedObservableResults != null) {
            modifiedObservableResults.subscribe(new Observer<String>() {

                @Override
                public void onSubscribe(@NonNull Disposable d) {

                }

                @Override
                public void onNext(@NonNull String str) {
                }

                @Override
                public void onError(@NonNull Throwable e) {
                    // Only MyException errors carry a reason object to pass on to the listener.
                    if (e instanceof MyException) {
                        MyException e1 = (MyException) e;
                        listener.onFailure(e1.getReasonObj());
                    }
                }

                @Override
                public void onComplete() {
                    listener.onSuccess(null);
                }
            });
        } else {
            listener.onSuccess(null);
        }
    }

    /**
     * Gathers all task texts in order, separated by three newlines, writes them to a cache file
     * named after the job title and opens the share chooser. A job with no tasks gives no file and
     * no chooser.
     */
    public void shareTXTFiles(Context context) {
        StringBuilder txt = new StringBuilder();
        Observable<String> txts = getTxts();
        if (txts == null) {
            return;
        }
        txts.subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }

            @Override
            public void onNext(@NonNull String s) {
                txt.append(s).append("\n\n\n");
            }

            // On an error nothing is written or shared, and the text gathered so far is dropped.
            @Override
            public void onError(@NonNull Throwable e) {

            }

            @Override
            public void onComplete() {
                // Writing happens only after every text has arrived, and a null file stops the
                // share.
                File file = FileUtil.writeTextToFile(FileUtil.getCacheFilePath(context, item.title + ".txt"), txt.toString());
                if (file == null) {
                    return;
                }
                Uri uri = FileUtil.file2Uri(file);
                android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_SEND);
                // Uses a generic application type, and the file is passed as a stream URI from
                // FileUtil.file2Uri.
                intent.setType("application/*");
                intent.putExtra(android.content.Intent.EXTRA_STREAM, uri);
                Intent chooserIntent = android.content.Intent.createChooser(intent, context.getString(R.string.btn_share));
                context.startActivity(chooserIntent);
            }
        });
    }

    /**
     * Shares one task's text the same way, writing it to the same title-based cache path that
     * shareTXTFiles uses.
     */
    public void shareTxtFile(Context context, int index) {
        getTxt(index).subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }

            @Override
            public void onNext(@NonNull String s) {
                // Runs on the single text that getTxt emits before it completes.
                File file = FileUtil.writeTextToFile(FileUtil.getCacheFilePath(context, item.title + ".txt"), s);
                if (file == null) {
                    return;
                }
                Uri uri = FileUtil.file2Uri(file);
                android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_SEND);
                intent.setType("application/*");
                intent.putExtra(android.content.Intent.EXTRA_STREAM, uri);
                Intent chooserIntent = android.content.Intent.createChooser(intent, "分享");
                context.startActivity(chooserIntent);
            }

            @Override
            public void onError(@NonNull Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }
}
