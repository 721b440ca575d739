/*
 * A single shared instance that keeps app settings in AppStorage and uploads edited task contents
 * through JobMgr. init seeds the two sort flags, and their getters and setters use the same keys.
 * The OCR tip flag is stored per type under TypeTip plus the type number. saveModifiedContents
 * chains one upload per edited task and reports a single outcome to the caller.
 */
package com.velritec.txtextract.mgr;

import com.velritec.txtextract.helper.MyException;
import com.priratra.globallibs.AppStorage;
import com.priratra.globallibs.AppUtil;
import com.priratra.globallibs.business.JobMgr;
import com.priratra.globallibs.entity.JobItemEntity;
import com.priratra.globallibs.entity.JobtaskItemEntity;
import com.priratra.globallibs.listener.IGetDataListener;
import com.priratra.globallibs.listener.IUploadListener;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AppMgr {

    private static AppMgr _instance;

    public static AppMgr getInstance() {
        if (_instance == null) {
            _instance = new AppMgr();
        }
        return _instance;
    }

    /**
     * 获取修改过的
     *
     * @param jobId
     */
    private void getModifiedContent(int jobId, IGetDataListener<JSONObject> listener) {
        JobMgr.getInstance().getCustomContent(jobId, listener);
    }

    // 初始化设置
    private static void initSetting() {
        // Writes the default true only when a key is absent, so a value the user already set
        // survives repeated init calls.
        boolean ret = AppStorage.contains("iconSort");
        if (!ret) {
            AppStorage.putBoolean("iconSort", true);
        }
        ret = AppStorage.contains("nameSort");
        if (!ret) {
            AppStorage.putBoolean("nameSort", true);
        }
    }

    private Observable<String> saveModifiedContent(JobtaskItemEntity entity, String modifiedContent) {
        // Observable.create runs this body per subscriber, so no upload starts until subscription,
        // and concatWith can start each one only after the previous completes.
        return Observable.create(emitter -> {
            JSONObject result = new JSONObject();
            try {
                result.put("modified_content", modifiedContent);
                JobMgr.getInstance().syncCustomContent(entity.id, result, new IUploadListener() {
                    @Override
                    public void onSuccess(String file) {
                        emitter.onNext(file);
                        emitter.onComplete();
                    }

                    @Override
                    public void onFailure(Object reason) {
                        emitter.onError(new MyException(reason));
                    }
                });
            } catch (JSONException e) {
                emitter.onError(null);
            }
        });

    }

    public static boolean showAd(int type) {
        // Only types 4, 41 and 51 return true.
        return type == 41 || type == 4 || type == 51;
    }

    public boolean disableOcrTip(int type) {
        // On a Google build the tip always counts as disabled; elsewhere it depends on the
        // per-type flag written by setOcrTip.
        if (AppUtil.isGoogle()) {
            return true;
        }
        return AppStorage.getBoolean("TypeTip" + type);
    }

    public void init() {
        initSetting();
    }

    //分发升序
    public boolean isIconSort() {
        return AppStorage.getBoolean("iconSort");
    }

    //名字升序
    public boolean isNameSort() {
        return AppStorage.getBoolean("nameSort");
    }

    public void saveModifiedContents(JobItemEntity job, HashMap<Integer, String> results, IGetDataListener<Object> listener) {
        Observable<String> observable = null;

        // Tasks are visited in job.tasks order and skipped when results has no entry for their id,
        // so upload order follows the job, not the map.
        for (JobtaskItemEntity task : job.tasks) {
            if (results.containsKey(task.id)) {
                Observable<String> anotherObservable = saveModifiedContent(task, results.get(task.id));
                if (observable == null) {
                    observable = anotherObservable;
                } else {
                    observable = observable.concatWith(anotherObservable);
                }
            }
        }

        // When no task has an edit, nothing is subscribed and the listener is never called.
        if (observable != null) {
            observable.subscribe(new Observer<String>() {
                @Override
                public void onSubscribe(Disposable d) {
                }

                @Override
                public void onNext(String s) {
                }

                @Override
                public void onError(Throwable e) {
                    // Concat stops at the first error, so later uploads do not run and only that
                    // failure's reason reaches the listener.
                    listener.onFailure(((MyException) e).getReasonObj());
                }

                @Override
                public void onComplete() {
                    // Runs once, after every upload in the chain has succeeded; the per-upload
                    // values from onNext are dropped.
                    listener.onSuccess(null);
                }
            });
        }
    }

    //分发升序
    public void setIconSort(boolean sort) {
        AppStorage.putBoolean("iconSort", sort);
    }

    //名字升序
    public void setNameSort(boolean sort) {
        AppStorage.putBoolean("nameSort", sort);
    }

    public void setOcrTip(int type) {
        AppStorage.putBoolean("TypeTip" + type, true);
    }

}
