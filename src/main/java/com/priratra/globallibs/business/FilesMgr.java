/*
 * Prompts for file names and saves, renames or downloads user files through a lazily created
 * singleton. Each dialog method shows InputDialog with the current base name and cleans the input
 * with StringUtil.filterFileName. It rejects an empty result or a clashing name with a Tip and
 * otherwise adds the original extension before acting. Results arrive asynchronously through an
 * IExecListener, and cancelling a dialog reports nothing. Downloads go through
 * HttpUtil.safedownload and notify after a delayed tip. The OSS queries are passed straight to
 * MainService.
 */
package com.priratra.globallibs.business;

import android.app.Activity;

import com.priratra.globallibs.AppUtil;
import com.priratra.globallibs.file.DirectoryUtil;
import com.priratra.globallibs.file.FileInfo;
import com.priratra.globallibs.file.FileUtil;
import com.priratra.globallibs.listener.IExecListener;
import com.priratra.globallibs.listener.IGetDataListener;
import com.priratra.globallibs.listener.ISelectListener;
import com.priratra.globallibs.misc.HttpUtil;
import com.priratra.globallibs.misc.StringUtil;
import com.priratra.globallibs.ui.dialog.InputDialog;
import com.priratra.globallibs.ui.dialog.Tips;
import com.priratra.langlibs.R;

import java.io.File;

/**
 * 文件管理
 */
public class FilesMgr {
    // 普通保存
    public static int COMMON_SAVE = 0;
    // 重命名
    public static int RENAME = 1;
    // 另存为
    public static int SAVE_AS = 2;

    private static FilesMgr _instance;

    public static FilesMgr getInstance() {
        if (_instance == null) {
            _instance = new FilesMgr();
        }
        return _instance;
    }

    /**
     * 重命名
     */
    public void renameFileDialog(Activity activity, final FileInfo finfo, final IExecListener<String> listener) {
        // Returns only the new full name through the listener. The file on disk is not renamed
        // here.
        int v = R.string.lb_filename;

        InputDialog.getInstance().showDialog(activity, v, finfo.fileName, new ISelectListener<String>() {
            @Override
            public void onOK(final String filePath) {
                String f = StringUtil.filterFileName(filePath);
                if (StringUtil.isEmpty(f)) {
                    Tips.tip(activity, R.string.lb_filename_valid);
                    return;
                }

                final String fullName = f + "." + finfo.fileExt;

                // A clash is allowed when the cleaned base equals the current one, so keeping the
                // old name still succeeds. For example, report.docx kept as "report" yields
                // "report.docx".
                if (DirectoryUtil.hasSameName(finfo.fileDir, fullName)) {
                    // 文件名冲突
                    if (!f.equals(finfo.fileName)) {
                        Tips.tip(activity, R.string.lb_duplicate_filename);
                        return;
                    }
                }
                listener.onSuccess(fullName);
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * 普通保存直接下载到本地，否则先输入文件名再下载
     */
    public void save(final Activity mActivity,
                     final String saveurl,
                     final String filePath,
                     int saveType,
                     final IExecListener<Object> listener) {
        // COMMON_SAVE downloads straight to filePath with no prompt. Every other saveType first
        // asks for a new base name in the same directory.
        if (saveType == FilesMgr.COMMON_SAVE) {
            //直接保存到本地
            download2local(mActivity, saveurl, filePath, R.string.lb_save_success, listener);
            return;
        }

        final FileInfo finfo = FileUtil.getFileInfo(filePath);

        int v = R.string.lb_filename;

        InputDialog.getInstance().showDialog(mActivity, v, finfo.fileName, new ISelectListener<String>() {
            @Override
            public void onOK(final String filePath) {
                String f = StringUtil.filterFileName(filePath);
                if (StringUtil.isEmpty(f)) {
                    Tips.tip(mActivity, R.string.lb_filename_valid);
                    return;
                }

                final String fullName = f + "." + finfo.fileExt;

                // Unlike renameFileDialog, any clash is rejected here, even one with the original
                // name.
                if (DirectoryUtil.hasSameName(finfo.fileDir, fullName)) {
                    // 文件名冲突
                    Tips.tip(mActivity, R.string.lb_duplicate_filename);
                    return;
                }
                // For example, fileDir "/sdcard/Docs", input "a" and extension "pdf" give
                // "/sdcard/Docs/a.pdf".
                String targetPath = finfo.fileDir + "/" + fullName;
                download2local(mActivity, saveurl, targetPath, R.string.lb_save_success, listener);
            }

            @Override
            public void onCancel() {

            }
        });
    }


    /**
     * 本地存储，根据当前的FileInfo
     *
     * @param saveType       重命名or另存为
     */
    public void save(final Activity activity,
                     final String currentSaveDir,
                     final FileInfo fileInfo,
                     int saveType,
                     final IExecListener<Object> listener) {
        InputDialog.getInstance().showDialog(activity, R.string.lb_filename, fileInfo.fileName, new ISelectListener<String>() {
            @Override
            public void onOK(String filename) {
                filename = StringUtil.filterFileName(filename);
                if (StringUtil.isEmpty(filename)) {
                    Tips.tip(activity, R.string.lb_filename_valid);
                    return;
                }

                String fname = filename + "." + fileInfo.fileExt;

                // 检查是否有重名的文件
                if (DirectoryUtil.hasSameName(currentSaveDir, fname)) {
                    Tips.tip(activity, R.string.lb_duplicate_filename);
                    return;
                }

                // Paths are joined by plain concatenation, so currentSaveDir must end with a
                // separator. For example, "/docs/" plus "a.pdf" gives "/docs/a.pdf".
                File file = new File(currentSaveDir + fileInfo.getFullName());

                // Only SAVE_AS copies the file and only RENAME moves it. On success the listener
                // then receives null.
                boolean ok = true;
                if (saveType == SAVE_AS) {
                    ok = FileUtil.copyFile(file, currentSaveDir + fname);
                } else if (saveType == RENAME) {
                    ok = file.renameTo(new File(currentSaveDir + fname));
                }
                // Any other saveType, such as COMMON_SAVE, leaves ok true and reaches onSuccess
                // without touching the file.
                if (!ok) {
                    listener.onFailure(null);
                    return;
                }

                listener.onSuccess(null);
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * 下载到本地，完成后提示
     */
    public void download2local(final Activity mActivity, final String url, final String path, final int avetip, final IExecListener<Object> listener) {
        // listener may be null, in which case only the tip is shown. The tip always shows before
        // the listener is called.
        HttpUtil.safedownload(url, path, new IGetDataListener<String>() {
            @Override
            public void onSuccess(String o) {
                // Success is scheduled through AppUtil.runDelay with 1000, and failure with 500.
                AppUtil.runDelay(1000, () -> {
                    Tips.tip(mActivity, avetip);
                    if (listener != null) {
                        listener.onSuccess(null);
                    }
                });
            }

            @Override
            public void onFailure(Object err) {
                AppUtil.runDelay(500, () -> {
                    Tips.tip(mActivity, R.string.lb_download_failed);
                    if (listener != null) {
                        // The error object from safedownload is passed on unchanged.
                        listener.onFailure(err);
                    }
                });
            }
        });
    }

    /**
     * 判断oss文件是否存在
     */
    public void ossFileExist(String ossPath, final IGetDataListener<Boolean> listener) {
        // Forwards unchanged to MainService, and the existence answer arrives on listener.
        MainService.getInstance().ossFileExist(ossPath, listener);
    }

    /**
     * Forwards unchanged to MainService, and the file time arrives on listener as an Integer.
     */
    public void ossFileTime(String ossPath, final IGetDataListener<Integer> listener) {
        MainService.getInstance().ossFileTime(ossPath, listener);
    }

}
