/*
 * Keeps one picture-capture session in static fields shared by the OCR screens: the picture list,
 * the picture being edited, the merge flag, the task listener and the two editing activities. A
 * caller runs init once, then startCapture, adds pictures, and calls startPicEdit to open the list
 * screen or the single editor. finishCaptureTask closes both screens, saves every bitmap (merged
 * when requested) to the cache folder and hands the files to the listener. cancelCaptureTask
 * closes them and reports a cancel.
 */
package com.priratra.ocr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;

import com.google.gson.Gson;
import com.priratra.globallibs.file.BitmapUtils;
import com.priratra.globallibs.file.BmpMerge;
import com.priratra.ocr.gallery.Misc;
import com.priratra.ocr.model.PicModel;
import com.priratra.ocr.model.ResultModel;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import me.pqpo.smartcropperlib.SmartCropper;

public class OCRLibs {

    /**
     * Set by init and used by finishCaptureTask to find the external cache folder, so init must
     * run first.
     */
    public static Context context;
    public static PicListActivity piclistActivity;

    public static PicEditActivity piceditActivity;

    /**
     * The single list every screen works on; getList returns this same instance.
     */
    private static ArrayList<PicModel> piclist = new ArrayList<>();
    private static Gson gson;
    private static String ResultJsonStr = null;
    private static int PicWidth = 1000;

    private static IResultListener resultListener;

    public static PicModel currentPicData = null;

    //是否处于批量模式
    public static boolean batchMode = false;

    //是否需要合并
    public static boolean isMerge = false;
    private static OnTaskListener mOnTaskListener;

    public static void addPic(PicModel model) {
        piclist.add(model);
    }

    public static void addPic(Uri uri) {
        PicModel data = PicModel.Create(uri);
        piclist.add(data);
    }

    public static void addPics(ArrayList list) {
        piclist.addAll(list);
    }

    public static void base64ToFile(String base64, String path) {
        byte[] decoders = Base64.decode(base64, Base64.DEFAULT); //将base64编码的图片进行解码,并保存图片到指定路径
        File file = new File(path);
        try {
            // Opened in overwrite mode, so an existing file at path is replaced.
            // Failures are only printed.
            FileOutputStream fout = new FileOutputStream(file);
            try {
                fout.write(decoders);
                fout.flush();
            } finally {
                fout.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Finishes both editing screens before notifying, and does nothing more when no listener was
     * given.
     */
    public static void cancelCaptureTask() {
        closeAllActivity();
        if(mOnTaskListener!=null){
            mOnTaskListener.onEditCancel();
        }
    }

    public static void clearPics() {
        piclist.clear();
    }

    /**
     * Each finish has its own try, so an error finishing the list screen still lets the editor be
     * finished.
     */
    private static void closeAllActivity() {
        try {
            if(piclistActivity != null){
                piclistActivity.finish();
            }
        }catch (Exception exception) {
            exception.printStackTrace();
        }
        try {
            if(piceditActivity != null){
                piceditActivity.finish();
            }
        }catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Screens are closed before the empty check, so an empty list leaves them closed, throws
     * IllegalStateException and never reaches the listener.
     */
    public static void finishCaptureTask() {
        closeAllActivity();
        if (getList().size() == 0) {
            throw new IllegalStateException("没有获取到OCR列表");
        }
        ArrayList<ResultModel> out = outputResult(context, getList());
        if(mOnTaskListener != null){
            mOnTaskListener.onEditEnd(out);
        }
    }

    /**
     * Hands the results screen's list back to the task's listener; null (Back) is a cancel.
     */
    public static void finishPreEditTask(ArrayList<ResultModel> adapter) {
        if (mOnTaskListener == null) {
            return;
        }
        if (adapter == null) {
            mOnTaskListener.onEditCancel();
        } else {
            mOnTaskListener.onEditEnd(adapter);
        }
    }

    public static ArrayList<PicModel> getList() {
        return piclist;
    }

    public static PicModel getPic(int index) {
        return piclist.get(index);
    }

    public static void init(Context _context) {
        SmartCropper.buildImageDetector(_context);
        context = _context;
        gson = new Gson();
    }

    /**
     * Makes sure the app's external Pictures folder exists and returns a randomly named file
     * there. Any file already at that name is deleted, so the caller starts from an empty path.
     */
    public static File makePicFile(Activity activity) {
        String picFullFolder = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath();
        File folder = new File(picFullFolder);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        File picfile = new File(picFullFolder, Misc.getRandPicName());

        if (picfile.exists()) {
            picfile.delete();
        }

        return picfile;
    }

    /**
     * Merges the bitmaps in list order through BmpMerge and wraps the result in a new PicModel
     * with only picbmp set; the input list is not modified.
     */
    public static ArrayList<PicModel> mergePics(ArrayList<PicModel> array) {
        int count = array.size();
        List<Bitmap> out_bmps = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            out_bmps.add(array.get(i).picbmp);
        }
        Bitmap rt = BmpMerge.mergeBitmaps(out_bmps);
        ArrayList<PicModel> p = new ArrayList<>(1);
        PicModel first = new PicModel();
        first.picbmp = rt;
        p.add(first);
        return p;
    }

    /**
     * Merging happens only when isMerge is set and there are at least two pictures, so three
     * pictures give one file with merging and three without. Each bitmap is saved under a random
     * name in the external cache folder and becomes one ResultModel, in list order. An empty list
     * returns null.
     */
    private static ArrayList<ResultModel> outputResult(Context context, ArrayList<PicModel> array) {

        final int count = array.size();
        if (count <= 0) {
            return null;
        }

        if (isMerge && count > 1) {
            array = mergePics(array);
        }

        int r_count = array.size();
        ArrayList<ResultModel> rt = new ArrayList<>(r_count);
        String cacheFolder = context.getExternalCacheDir().getAbsolutePath();
        for (int i = 0 ; i < r_count; i ++){
            String rand_file_name = cacheFolder + "/" + Misc.getRandPicName();
            BitmapUtils.saveFile(rand_file_name, array.get(i).picbmp);
            ResultModel ocrm = ResultModel.Create(rand_file_name);
            rt.add(ocrm);
        }
        return rt;
    }

    public static void removePic(int index) {
        piclist.remove(index);
    }

    public static void removePic(PicModel pic)
    {
        piclist.remove(pic);
    }

    /**
     * Clears the list but keeps isMerge from the previous session.
     */
    public static void startCapture(Context _context) {
        OCRLibs.clearPics();
    }

    public static void startCapture(Context _context, boolean _isMerge) {
        OCRLibs.clearPics();
        OCRLibs.isMerge = _isMerge;
    }

    /**
     * OcrPreviewActivity reads this JSON from the "ocrlist" extra as a list of ResultModel.
     */
    public static void startOCRResult(Context context, String jsonStr) {

        Intent intent = new Intent(context, OcrPreviewActivity.class);
        intent.putExtra("ocrlist", jsonStr);
        context.startActivity(intent);
    }

    /**
     * The listener is stored before the size check, so with an empty list it is kept but no screen
     * opens and no callback runs. One picture becomes currentPicData and goes straight to
     * PicEditActivity.
     */
    public static void startPicEdit(Activity activity, OnTaskListener onTaskListener){
        Intent intent = new Intent();
        OCRLibs.mOnTaskListener = onTaskListener;
        if (getList().size() > 1) {
            intent.setClass(activity, PicListActivity.class);
        } else if (getList().size() == 0) {
            return;
        } else {
            currentPicData = getList().get(0);
            intent.setClass(activity, PicEditActivity.class);
        }
        activity.startActivity(intent);
    }
    /**
     * onEditCancel reports a cancelled task; onEditEnd receives one ResultModel per saved image.
     */
    public interface OnTaskListener {
        void onEditCancel();
        void onEditEnd(List<ResultModel> resultList);
    }
}
