package com.priratra.globallibs.file;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.priratra.globallibs.AppInfo;
import com.priratra.globallibs.AppUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * File helpers over local paths and Uris. Streams are opened through the ContentResolver, so
 * file, content and android.resource Uris all work.
 */
public class FileUtil {

    /**
     * For an intent that opened the app from another app: the viewed Uri (ACTION_VIEW) or the
     * shared stream (ACTION_SEND); null for any other intent.
     */
    public static Uri checkOpenFromExternal(Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_VIEW.equals(action)) {
            return intent.getData();
        }
        if (Intent.ACTION_SEND.equals(action)) {
            return intent.getParcelableExtra(Intent.EXTRA_STREAM);
        }
        return null;
    }

    /**
     * Overwrites dest. Returns false, leaving what was written so far, when reading or writing
     * fails.
     */
    public static boolean copyFile(File src, String dest) {
        try (InputStream in = new FileInputStream(src);
             OutputStream out = new FileOutputStream(dest)) {
            copyStream(in, out);
            return true;
        } catch (IOException e) {
            AppUtil.e(e);
            return false;
        }
    }

    private static void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8 * 1024];
        int n;
        while ((n = in.read(buffer)) >= 0) {
            out.write(buffer, 0, n);
        }
        out.flush();
    }

    /**
     * Creates the folder and any missing parents. Returns null when it neither exists nor could be
     * created.
     */
    public static File createFolder(String path) {
        File folder = new File(path);
        if (folder.exists() || folder.mkdirs()) {
            return folder;
        }
        return null;
    }

    /**
     * A new, not yet existing file in the cache folder with a unique name, e.g.
     * ".../cache/tmp_<uuid>.jpg" for ext "jpg".
     */
    public static File createTmpFile(String ext) {
        return new File(getCachePath(), "tmp_" + UUID.randomUUID() + "." + ext);
    }

    /**
     * Same as FilePathUtil.file2Uri: a FileProvider Uri that can be shared with other apps.
     */
    public static Uri file2uri(File file) {
        return FilePathUtil.file2Uri(file);
    }

    /**
     * The app's cache folder, without a trailing slash.
     */
    public static String getCachePath() {
        return AppInfo.appContext.getCacheDir().getAbsolutePath();
    }

    public static String getCachePath(String name) {
        return getCachePath() + "/" + name;
    }

    /**
     * path is a local path, or a Uri string (file, content or http URL), which goes to
     * getFileInfo(Uri).
     */
    public static FileInfo getFileInfo(String path) {
        Uri uri = Uri.parse(path);
        if (uri.getScheme() == null) {
            return getFileInfo(new File(path));
        }
        return getFileInfo(uri);
    }

    /**
     * A file Uri is read from the file itself and a content Uri from its provider (display name,
     * size and type). Any other Uri, such as an http URL, gives only the name and type taken from
     * its last path segment.
     */
    public static FileInfo getFileInfo(Uri uri) {
        String scheme = uri.getScheme();
        if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            FileInfo info = getFileInfo(new File(uri.getPath()));
            info.fileUri = uri;
            return info;
        }

        FileInfo info = new FileInfo();
        info.fileUri = uri;
        String name = null;
        if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            ContentResolver resolver = AppInfo.appContext.getContentResolver();
            info.mimeType = resolver.getType(uri);
            try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    if (nameIndex >= 0) {
                        name = cursor.getString(nameIndex);
                    }
                    int sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE);
                    if (sizeIndex >= 0 && !cursor.isNull(sizeIndex)) {
                        info.fileSize = cursor.getLong(sizeIndex);
                    }
                }
            } catch (Exception e) {
                AppUtil.e(e);
            }
        }
        if (name == null) {
            name = uri.getLastPathSegment();
        }
        setName(info, name == null ? "" : name);

        // A provider name without an extension takes it from the type, and the other way round.
        if (info.fileExt.isEmpty() && info.mimeType != null) {
            String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(info.mimeType);
            if (ext != null) {
                info.fileExt = ext;
            }
        }
        if (info.mimeType == null) {
            info.mimeType = getMimeType(info.fileExt);
        }
        return info;
    }

    static FileInfo getFileInfo(File file) {
        FileInfo info = new FileInfo();
        info.fileUri = Uri.fromFile(file);
        info.fileDir = file.getParent();
        setName(info, file.getName());
        info.mimeType = getMimeType(info.fileExt);
        info.fileSize = file.length();
        info.mtime = file.lastModified() / 1000;
        return info;
    }

    /**
     * Splits at the last dot: "a.b.pdf" gives "a.b" and "pdf". A leading dot, as in ".nomedia",
     * belongs to the name.
     */
    static void setName(FileInfo info, String fullName) {
        int dot = fullName.lastIndexOf('.');
        if (dot > 0) {
            info.fileName = fullName.substring(0, dot);
            info.fileExt = fullName.substring(dot + 1);
        } else {
            info.fileName = fullName;
            info.fileExt = "";
        }
    }

    /**
     * null for an unknown or empty extension.
     */
    static String getMimeType(String ext) {
        if (ext == null || ext.isEmpty()) {
            return null;
        }
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase());
    }

    public static InputStream getInputStream(Uri uri) throws FileNotFoundException {
        return AppInfo.appContext.getContentResolver().openInputStream(uri);
    }

    /**
     * Opens for writing, replacing what the Uri held.
     */
    public static OutputStream getOutStream(Uri uri) throws FileNotFoundException {
        return AppInfo.appContext.getContentResolver().openOutputStream(uri);
    }

    public static Uri path2Uri(String path) {
        return file2uri(new File(path));
    }

    public static Uri path2Uri(Context context, String path) {
        return FileProvider.getUriForFile(context, AppUtil.getFileProviderAuthority(), new File(path));
    }

    public static boolean save2Download(FileInfo fileInfo) {
        return save2Download(fileInfo, fileInfo.fileName);
    }

    /**
     * Copies the file into the public Downloads folder as name plus the file's own extension.
     * From Android 10 it goes through MediaStore, so no storage permission is needed. Returns
     * false when the copy fails.
     */
    public static boolean save2Download(FileInfo fileInfo, String name) {
        String fullName = fileInfo.fileExt.isEmpty() ? name : name + "." + fileInfo.fileExt;

        try (InputStream in = getInputStream(fileInfo.fileUri)) {
            if (in == null) {
                return false;
            }
            OutputStream out;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentResolver resolver = AppInfo.appContext.getContentResolver();
                ContentValues values = new ContentValues();
                values.put(MediaStore.Downloads.DISPLAY_NAME, fullName);
                values.put(MediaStore.Downloads.MIME_TYPE, fileInfo.mimeType);
                values.put(MediaStore.Downloads.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS);
                Uri uri = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values);
                if (uri == null) {
                    return false;
                }
                out = resolver.openOutputStream(uri);
            } else {
                File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                if (createFolder(dir.getAbsolutePath()) == null) {
                    return false;
                }
                out = new FileOutputStream(new File(dir, fullName));
            }
            if (out == null) {
                return false;
            }
            try (OutputStream o = out) {
                copyStream(in, o);
            }
            return true;
        } catch (IOException e) {
            AppUtil.e(e);
            return false;
        }
    }
}
