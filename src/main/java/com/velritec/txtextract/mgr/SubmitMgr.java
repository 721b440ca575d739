/*
 * Submits images as a server job, then polls until the job has converted, reporting each stage
 * through a CallBack. submit builds a timestamped title from the type and turns each image into a
 * url entry. It then sends a saveJob request with a PDF of the images for type 6, or a submitJob
 * request otherwise. On success it charges one free use to non-VIP users, stores the returned job
 * id and starts handlerTask, which polls JobMgr every second until status 10. hasFree and
 * diminishFree manage per-key free-use counters in AppStorage.
 */
package com.velritec.txtextract.mgr;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import com.velritec.pdflibs.Img2PDF;
import com.velritec.txtextract.data.NewDocViewModel;
import com.velritec.txtextract.data.bean.ImgInfoBean;
import com.velritec.txtextract.utile.FileUtil;
import com.velritec.txtextract.utile.TimeUtil;
import com.priratra.globallibs.AppStorage;
import com.priratra.globallibs.AppUtil;
import com.priratra.globallibs.business.JobMgr;
import com.priratra.globallibs.business.MainMgr;
import com.priratra.globallibs.entity.JobItemEntity;
import com.priratra.globallibs.file.ImageUtil;
import com.priratra.globallibs.listener.IGetDataListener;
import com.priratra.globallibs.misc.StringUtil;
import com.priratra.langlibs.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class SubmitMgr {

    public interface CallBack {

        void onFailure(Object reason);


        void onConverSuccess(JobItemEntity entity);

        void onSubmitSuccess(Object reason);

    }

    private int jobId = -1;
    /**
     * The no-argument constructor ties the handler to the Looper of the thread that constructs
     * SubmitMgr, so that thread must have one.
     */
    private final Handler handler = new Handler();
    // 轮询任务状态，直到转换完成（status == 10）
    private final Runnable handlerTask = () -> JobMgr.getInstance().getJobItem(jobId, new IGetDataListener<JobItemEntity>() {
        @Override
        public void onSuccess(JobItemEntity entity) {

            // Any status other than 10 schedules another poll a second later; status 10 ends
            // polling and hands the finished entity to the callback.
            if (entity.status != 10) {
                handler.postDelayed(handlerTask, 1000);
            } else {
                callBack.onConverSuccess(entity);
                handler.removeCallbacks(handlerTask);
            }
        }

        @Override
        public void onFailure(Object reason) {
            // A failed poll reports the reason and does not repost, so polling ends there.
            callBack.onFailure(reason);
        }
    });
    private final CallBack callBack;

    public SubmitMgr(CallBack callBack) {
        this.callBack = callBack;
    }

    public static void diminishFree(String key) {
        boolean vip = MainMgr.getInstance().isVIP();
        if (!vip) {
            // For non-VIP users each call lowers the stored count by one, e.g. 1 becomes 0.
            int times = AppStorage.getInt(key);
            AppStorage.putInt(key, --times);
        }
    }

    public static void execute(Context context, int type, ImgInfoBean imgInfoBean, CallBack callBack) {
        SubmitMgr submitMgr = new SubmitMgr(callBack);
        submitMgr.submit(context, type, imgInfoBean);
    }

    public static void execute(Context context, NewDocViewModel viewModel, CallBack callBack) {
        SubmitMgr submitMgr = new SubmitMgr(callBack);
        submitMgr.submit(context, viewModel);
    }

    public static boolean hasFree(String key) {
        boolean ret = AppStorage.contains(key);
        // The first call for a key seeds its counter with 0 on a Google build and 3 otherwise, so
        // elsewhere the method returns true until three uses are charged.
        if (!ret) {
            int defaultTimes;
            boolean isGoogle = AppUtil.isGoogle();
            if (isGoogle) {
                defaultTimes = 0;
            } else {
                defaultTimes = 3;
            }
            AppStorage.putInt(key, defaultTimes);
        }
        return AppStorage.getInt(key) > 0;
    }

    private Uri imgs2pdf(Context context, ImgInfoBean... imgInfoBeans) {
        List<List<Uri>> imgUriList = new ArrayList<>();
        List<Uri> uriList = new ArrayList<>();

        imgUriList.add(uriList);
        // All images go into one inner list, so Img2PDF receives a single group.
        for (ImgInfoBean bean : imgInfoBeans) {
            uriList.add(bean.getUri());
        }
        long fileId = System.currentTimeMillis();
        String path = FileUtil.getCacheFilePath(context, fileId + ".pdf");
        Img2PDF img2PDF = new Img2PDF(path, imgUriList);
        File pdf = img2PDF.doToFile();
        return Uri.fromFile(pdf);
    }

    public void submit(Context context, int type, ImgInfoBean... imgInfoBeans) {

        String title;
        switch (type) {
            case 2:
                title = context.getString(R.string.lb_doc_restore);
                break;
            case 3:
                title = context.getString(R.string.lb_excel_restore);
                break;
            case 5:
                title = context.getString(R.string.lb_hand_write_recognition);
                break;
            case 6:
                title = context.getString(R.string.lb_id_scan);
                break;
            case 51:
            case 41:
                title = context.getString(R.string.lb_text_restore);
                break;

            default:
                // Unknown types get an empty label, so their title is only the timestamp.
                title = "";
        }

        title = title + TimeUtil.dateToString(new Date(), "MM-dd_HH:mm:ss");

        title = StringUtil.filterFileName(title);

        // 请求后台
        List<HashMap<String, Object>> imgList = new ArrayList<>();

        for (ImgInfoBean bean : imgInfoBeans) {
            HashMap<String, Object> imgInfo = new HashMap<>();
            // An image whose url is null or empty is resized from its local Uri and the result is
            // sent; otherwise the existing url is reused.
            if (bean.getUrl() == null || bean.getUrl().isEmpty()) {
                imgInfo.put("url", ImageUtil.resizeImage(bean.getUri()));
                imgList.add(imgInfo);
            } else {
                imgInfo.put("url", bean.getUrl());
                imgList.add(imgInfo);
            }
        }

        IGetDataListener<Object> listener = new IGetDataListener<Object>() {
            @Override
            public void onSuccess(Object reason) {
                callBack.onSubmitSuccess(reason);
                // The charged counter is FreeTimes plus the type, e.g. FreeTimes2 for type 2.
                String typeKey = "FreeTimes" + type;
                boolean ishVip = MainMgr.getInstance().isVIP();
                if (!ishVip) {
                    int free = AppStorage.getInt(typeKey);
                    free -= 1;
                    AppStorage.putInt(typeKey, free);
                }
                JSONObject json = (JSONObject) reason;
                // The job id comes from the response's data field, -1 when absent, and is stored
                // on the instance for handlerTask to poll.
                int jobId = json.optInt("data", -1);
                SubmitMgr.this.jobId = jobId;
                handler.post(handlerTask);
            }

            @Override
            public void onFailure(Object reason) {
                callBack.onFailure(reason);
            }
        };

        // Type 6 sends the first image entry plus a PDF of all images, so at least one image bean
        // is required.
        if (type == 6) {
            HashMap<String, Object> imgInfo = new HashMap<>();
            Uri pdf = imgs2pdf(context, imgInfoBeans);
            imgInfo.put("url", pdf);
            JobMgr.getInstance().saveJob(title, type, imgList.get(0), imgInfo, listener);
        } else {
            JobMgr.getInstance().submitJob(title, type, imgList, listener);
        }
    }

    public void submit(Context context, NewDocViewModel viewModel) {
        int type = viewModel.type;
        // Converts the view model's image list to an array and delegates to the varargs submit
        // with the model's type.
        ImgInfoBean[] imgInfoBeans = viewModel.imgInfoList.toArray(new ImgInfoBean[0]);

        submit(context, type, imgInfoBeans);
    }
}
