/*
 * Static helpers for the editor views. They keep the last editing session in AppStorage, turn
 * image picker results into resized image URIs, and check whether a URL leaves the editor page's
 * origin. Only the session URL is stored with an expiry, and the URL alone decides whether a
 * session exists, so the other three keys are ignored once it is gone.
 */
package com.priratra.globallibs.doceditor;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.priratra.globallibs.AppStorage;
import com.priratra.globallibs.AppUtil;
import com.priratra.globallibs.file.FileUtil;
import com.priratra.globallibs.file.ImageOption;
import com.priratra.globallibs.file.ImageUtil;
import com.priratra.globallibs.misc.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class DocEditorUtils {
    /**
     * Holds the editor URL; getLastSession reports a session only while this key has a value.
     */
    private static final String SESSION_KEY = "DocEditorView_SESSION";
    private static final String SESSION_FILENAME_KEY = "DocEditorView_FILENAME_SESSION";
    private static final String SESSION_SAVEPATH_KEY = "DocEditorView_SAVEPATH_SESSION";
    private static final String SESSION_FILESIZE_KEY = "DocEditorView_FILESIZE_SESSION";

    private static final int SESSION_EXPIRE = 7200;

    /**
     * Removes only the URL key; the other keys stay stored but getLastSession ignores them.
     */
    public static void clearSession() {
        AppUtil.d("clearSession");
        AppStorage.remove(SESSION_KEY);
    }

    public static List<Uri> collectUrisFromData(Intent data) {
        // A single pick arrives in getData and becomes a one-element list. A multiple pick comes
        // from ClipData in order; three chosen images give a list of three URIs.
        if (data.getClipData() == null) {
            return Collections.singletonList(data.getData());
        }
        //上行代表单选，下行代表多选
        ClipData clipData = data.getClipData();
        List<Uri> resultUris = new ArrayList<>(clipData.getItemCount());
        for (int i = 0; i < clipData.getItemCount(); i++) {
            ClipData.Item item = clipData.getItemAt(i);
            resultUris.add(item.getUri());
        }
        return resultUris;
    }

    public static String getLastEditorURL() {
        return AppStorage.getString(SESSION_KEY);
    }

    /**
     * Returns {url, filename, savepath, size string}, or null when no URL is stored; the last
     * three entries may be null.
     */
    public static String[] getLastSession() {
        String url = AppStorage.getString(SESSION_KEY);
        if (url == null)
            return null;
        String[] result = new String[4];
        result[0] = url;
        result[1] = AppStorage.getString(SESSION_FILENAME_KEY);
        result[2] = AppStorage.getString(SESSION_SAVEPATH_KEY);
        result[3] = AppStorage.getString(SESSION_FILESIZE_KEY);
        return result;
    }

    /**
     * The size is parsed as an int, so an empty, non-numeric or out-of-range value gives 0 after
     * logging; "2048" gives 2048.
     */
    public static long getLastSessionFilSize() {
        String filesize = AppStorage.getString(SESSION_FILESIZE_KEY);
        if (StringUtil.isEmpty(filesize))
            return 0;
        try {
            return Integer.parseInt(filesize);
        } catch (Exception e) {
            AppUtil.e(e);
        }
        return 0;
    }

    /**
     * Keeps the input order and replaces each image URI with its resized copy; entries that are
     * not images are skipped.
     */
    public static Uri[] getProcessList(List<Uri> list, ImageOption imgOpt, Context context) {
        List<Uri> tmpProcessList = new ArrayList<>();
        for (int j = 0; j < list.size(); j++) {
            Uri origUri = list.get(j);
            if (ImageUtil.isImageType(origUri, context)) {
                Uri newUri = ImageUtil.resizeImage(origUri, FileUtil.getFileInfo(origUri), imgOpt);
                tmpProcessList.add(newUri);
            }
        }
        Uri[] resultUri = tmpProcessList.toArray(new Uri[0]);
        return resultUri;
    }

    /**
     * True when url is not on the editor page's scheme, host and port. The editor views keep such
     * pages out, because every page they show gets their bridge (clipboard, saving to the file).
     * With no editor page yet (preloading) nothing is kept out.
     */
    public static boolean isOtherOrigin(String editorUrl, Uri url) {
        if (editorUrl == null) {
            return false;
        }
        Uri editor = Uri.parse(editorUrl);
        return !(Objects.equals(editor.getScheme(), url.getScheme()) && Objects.equals(editor.getHost(), url.getHost())
                && editor.getPort() == url.getPort());
    }

    /**
     * All four keys are written in one AppUtil.run task. The size is stored as a decimal string,
     * which getLastSessionFilSize reads back.
     */
    public static void storeSession(String url, String filename, String save_filepath, int totalSize) {
        AppUtil.d("storeSession");
        AppUtil.run(() -> {
            AppStorage.putString(SESSION_KEY, url, SESSION_EXPIRE);
            AppStorage.putString(SESSION_FILENAME_KEY, filename);
            AppStorage.putString(SESSION_SAVEPATH_KEY, save_filepath);
            AppStorage.putString(SESSION_FILESIZE_KEY, totalSize + "");
        });
    }
}
