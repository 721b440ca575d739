package com.priratra.globallibs.file;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import com.priratra.globallibs.AppInfo;
import com.priratra.globallibs.AppUtil;
import com.priratra.globallibs.constant.FileMIME;
import com.priratra.globallibs.listener.IExecListener;
import com.priratra.globallibs.permission.FilePickerPermission;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Finds the user's files on shared storage for FilePickerDialog. Searches block, so they run off
 * the main thread. Hidden files and folders (names starting with ".") are skipped.
 */
public class FileSearcher {
    /**
     * Where WeChat and QQ keep received files, relative to the storage root.
     */
    public static final String WX_DIR = "Android/data/com.tencent.mm/MicroMsg/Download";
    public static final String QQ_DIR = "Android/data/com.tencent.mobileqq/Tencent/QQfile_recv";

    /**
     * true when the app has all-files access: files are then read from the storage itself.
     * Otherwise only what MediaStore has indexed is found.
     */
    public static boolean useManageStorage = true;

    /**
     * Every file of the given FileMIME types on the storage.
     */
    public static List<FileInfo> getFiles(int[] fileTypeList) {
        if (useManageStorage) {
            return getDocumentFiles(FileMIME.getExts(fileTypeList), "");
        }
        return queryMediaStore(FileMIME.getMimeTypes(fileTypeList));
    }

    /**
     * Files with one of exts under dir (relative to the storage root, "" for all of it) and its
     * subfolders. Folders under Android/data are read through the granted folder of
     * FilePickerPermission where the system requires it; without the grant nothing is found there.
     */
    public static List<FileInfo> getDocumentFiles(String[] exts, String dir) {
        List<FileInfo> list = new ArrayList<>();
        if (dir.startsWith("Android/data") && FilePickerPermission.needRootStoragePermission()) {
            String docId = "primary:" + dir;
            searchTree(DocumentsContract.buildDocumentUriUsingTree(FilePickerPermission.ANDROID_DATA_TREE, docId), exts, list);
        } else {
            searchDir(new File(Environment.getExternalStorageDirectory(), dir), exts, list);
        }
        return list;
    }

    private static void searchDir(File dir, String[] exts, List<FileInfo> list) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.getName().startsWith(".")) {
                continue;
            }
            if (file.isDirectory()) {
                searchDir(file, exts, list);
            } else {
                String name = file.getName();
                int dot = name.lastIndexOf('.');
                if (dot > 0 && FileMIME.isExt(name.substring(dot + 1), exts)) {
                    list.add(FileUtil.getFileInfo(file));
                }
            }
        }
    }

    private static void searchTree(Uri dirUri, String[] exts, List<FileInfo> list) {
        Uri tree = FilePickerPermission.ANDROID_DATA_TREE;
        Uri children = DocumentsContract.buildChildDocumentsUriUsingTree(tree, DocumentsContract.getDocumentId(dirUri));
        String[] projection = {
                DocumentsContract.Document.COLUMN_DOCUMENT_ID,
                DocumentsContract.Document.COLUMN_DISPLAY_NAME,
                DocumentsContract.Document.COLUMN_MIME_TYPE,
                DocumentsContract.Document.COLUMN_SIZE,
                DocumentsContract.Document.COLUMN_LAST_MODIFIED,
        };
        ContentResolver resolver = AppInfo.appContext.getContentResolver();
        try (Cursor cursor = resolver.query(children, projection, null, null, null)) {
            if (cursor == null) {
                return;
            }
            while (cursor.moveToNext()) {
                String docId = cursor.getString(0);
                String name = cursor.getString(1);
                if (name == null || name.startsWith(".")) {
                    continue;
                }
                Uri uri = DocumentsContract.buildDocumentUriUsingTree(tree, docId);
                if (DocumentsContract.Document.MIME_TYPE_DIR.equals(cursor.getString(2))) {
                    searchTree(uri, exts, list);
                    continue;
                }
                FileInfo info = new FileInfo();
                FileUtil.setName(info, name);
                if (!FileMIME.isExt(info.fileExt, exts)) {
                    continue;
                }
                info.fileUri = uri;
                info.mimeType = cursor.getString(2);
                info.fileSize = cursor.getLong(3);
                info.mtime = cursor.getLong(4) / 1000;
                list.add(info);
            }
        } catch (Exception e) {
            // No grant for the folder, or it does not exist.
            AppUtil.e(e);
        }
    }

    /**
     * Asks MediaStore for files whose type matches one of mimes; "audio/*" style entries match a
     * whole group.
     */
    private static List<FileInfo> queryMediaStore(String[] mimes) {
        List<FileInfo> list = new ArrayList<>();
        if (mimes.length == 0) {
            return list;
        }
        StringBuilder selection = new StringBuilder();
        String[] args = new String[mimes.length];
        for (int i = 0; i < mimes.length; i++) {
            if (i > 0) {
                selection.append(" OR ");
            }
            if (mimes[i].endsWith("/*")) {
                selection.append(MediaStore.MediaColumns.MIME_TYPE).append(" LIKE ?");
                args[i] = mimes[i].substring(0, mimes[i].length() - 1) + "%";
            } else {
                selection.append(MediaStore.MediaColumns.MIME_TYPE).append(" = ?");
                args[i] = mimes[i];
            }
        }

        Uri filesUri = MediaStore.Files.getContentUri("external");
        String[] projection = {
                MediaStore.MediaColumns._ID,
                MediaStore.MediaColumns.DISPLAY_NAME,
                MediaStore.MediaColumns.MIME_TYPE,
                MediaStore.MediaColumns.SIZE,
                MediaStore.MediaColumns.DATE_MODIFIED,
        };
        ContentResolver resolver = AppInfo.appContext.getContentResolver();
        try (Cursor cursor = resolver.query(filesUri, projection, selection.toString(), args,
                MediaStore.MediaColumns.DATE_MODIFIED + " DESC")) {
            if (cursor == null) {
                return list;
            }
            while (cursor.moveToNext()) {
                String name = cursor.getString(1);
                if (name == null || name.startsWith(".")) {
                    continue;
                }
                FileInfo info = new FileInfo();
                FileUtil.setName(info, name);
                info.fileUri = ContentUris.withAppendedId(filesUri, cursor.getLong(0));
                info.mimeType = cursor.getString(2);
                info.fileSize = cursor.getLong(3);
                info.mtime = cursor.getLong(4);
                list.add(info);
            }
        } catch (Exception e) {
            AppUtil.e(e);
        }
        return list;
    }

    /**
     * Has the media scanner index every file on the storage, then calls the listener with true on
     * the main thread. With all-files access the listing reads the files themselves, so the
     * listener does not wait for the scan.
     */
    public static void scanRoot(IExecListener<Boolean> listener) {
        AppUtil.newThread(() -> {
            List<String> paths = new ArrayList<>();
            collectPaths(Environment.getExternalStorageDirectory(), paths);
            String[] files = paths.toArray(new String[0]);
            if (useManageStorage || files.length == 0) {
                MediaScannerConnection.scanFile(AppInfo.appContext, files, null, null);
                AppUtil.run(() -> listener.onSuccess(true));
                return;
            }
            int[] left = {files.length};
            MediaScannerConnection.scanFile(AppInfo.appContext, files, null, (path, uri) -> {
                synchronized (left) {
                    left[0]--;
                    if (left[0] > 0) {
                        return;
                    }
                }
                AppUtil.run(() -> listener.onSuccess(true));
            });
        });
    }

    private static void collectPaths(File dir, List<String> paths) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.getName().startsWith(".")) {
                continue;
            }
            if (file.isDirectory()) {
                collectPaths(file, paths);
            } else {
                paths.add(file.getAbsolutePath());
            }
        }
    }
}
