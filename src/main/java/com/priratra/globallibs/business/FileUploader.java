/*
 * Builds per-app, per-user storage paths and hands every upload to one shared AliOSS instance.
 * Most permanent uploads go under "user_storage/<appID>/<uid>/" and temporary ones under
 * "temp_files/<appID>/<uid>/". The uid is read from MainService at call time unless the caller
 * passes one. Overloads without a FileInfo build one with FileUtil.getFileInfo and then delegate
 * to the fuller overload.
 */
package com.priratra.globallibs.business;

import android.net.Uri;

import com.priratra.globallibs.AppInfo;
import com.priratra.globallibs.file.FileInfo;
import com.priratra.globallibs.file.FileUtil;
import com.priratra.globallibs.listener.IMultipleUploadListener;
import com.priratra.globallibs.listener.IUploadListener;
import com.priratra.globallibs.upload.AliOSS;

import java.util.List;

/**
 * 文件上传
 */
public class FileUploader {
    private static FileUploader _instance;
    /**
     * A single uploader backs all calls, which is why cancelUpload can reach whatever upload it is
     * running.
     */
    private AliOSS oss = new AliOSS();
    public FileUploader() {
    }

    public static FileUploader getInstance() {
        if (_instance == null) {
            _instance = new FileUploader();
        }
        return _instance;
    }

    public void cancelUpload() {
        // Cancels whichever transfer the AliOSS instance tracks as current; other queued work is
        // left to AliOSS.
        oss.cancelCurrent();
    }

    /**
     * Builds the same root as uploads do, plus a dest folder. Example: appID 7, uid 42 and dest
     * "avatar" give "user_storage/7/42/avatar/". The final address format is decided by
     * AliOSS.getOSSAddr.
     */
    public String getOSSAddr(String dest, String filename) {
        int uid = MainService.getInstance().getUID();
        String upRoot = "user_storage/" + AppInfo.appID + "/" + uid + "/";
        upRoot += dest + "/";
        return oss.getOSSAddr(upRoot, filename);
    }

    public void uploadContent(String content, IUploadListener v) {
        int uid = MainService.getInstance().getUID();
        String upRoot = "user_storage/" + AppInfo.appID + "/" + uid + "/";
        // This overload passes uid where the other overload passes a file name, so the object name
        // is chosen by AliOSS.
        oss.uploadContent(content, upRoot, uid, v);
    }

    public void uploadContent(String content, String pathName, String fileName, IUploadListener v) {
        int uid = MainService.getInstance().getUID();
        String upRoot = "user_storage/" + AppInfo.appID + "/" + uid + "/";
        // pathName becomes a subfolder. Example: "notes" gives
        // "user_storage/<appID>/<uid>/notes/", and fileName is used inside it.
        upRoot += pathName + "/";
        oss.uploadContent(content, upRoot, fileName, v);
    }

    /**
     * 上传个人文件到OSS
     *
     * @param uri
     */
    public void uploadFile(Uri uri, FileInfo fi, IUploadListener v) {
        int uid = MainService.getInstance().getUID();
        String upRoot = "user_storage/" + AppInfo.appID + "/" + uid + "/";
        oss.uploadFile(uri, upRoot, fi, v);
    }

    public void uploadFile(Uri uri, IUploadListener v) {
        FileInfo ofi = FileUtil.getFileInfo(uri);
        uploadFile(uri, ofi, v);
    }

    public void uploadFiles(List<Uri> files, List<FileInfo> fis, IMultipleUploadListener v) {
        int uid = MainService.getInstance().getUID();
        String upRoot = "user_storage/" + AppInfo.appID + "/" + uid + "/";
        // Both lists go to AliOSS as given, and all files share one root folder.
        oss.uploadFiles(files, upRoot, fis, v);
    }

    /**
     * 上传临时文件
     *
     * @param uri
     * @param v
     */
    public void uploadTempFile(Uri uri, int uid, IUploadListener v) {
        FileInfo finfo = FileUtil.getFileInfo(uri);
        uploadTempFile(uri, finfo, uid, v);
    }

    public void uploadTempFile(Uri uri, FileInfo finfo, int uid, IUploadListener v) {
        // Uses the uid the caller supplies instead of the logged-in one, so the folder can belong
        // to a different user id.
        String bucketDir = "temp_files/" + AppInfo.appID + "/" + uid + "/";
        oss.uploadTmpFile(uri, bucketDir, finfo, v);
    }

    public void uploadTempFile(Uri uri, FileInfo finfo, IUploadListener v) {
        int uid = MainService.getInstance().getUID();
        String bucketDir = "temp_files/" + AppInfo.appID + "/" + uid + "/";
        oss.uploadTmpFile(uri, bucketDir, finfo, v);
    }

    public void uploadTempFile(Uri uri, IUploadListener v) {
        FileInfo ofi = FileUtil.getFileInfo(uri);
        uploadTempFile(uri, ofi, v);
    }

    public void uploadTempFile(FileInfo fi, int uid, IUploadListener v) {
        // The Uri is taken from the FileInfo itself.
        uploadTempFile(fi.fileUri, fi, uid, v);
    }

    public void uploadTempFile(String url, IUploadListener v) {
        FileInfo fi = FileUtil.getFileInfo(url);
        int uid = MainService.getInstance().getUID();
        // The string is parsed into a Uri, and the root is "user_storage" instead of the
        // "temp_files" root used by the other temporary overloads.
        String bucketDir = "user_storage/" + AppInfo.appID + "/" + uid + "/";
        oss.uploadTmpFile(Uri.parse(url), bucketDir, fi, v);
    }
}
