package com.priratra.globallibs.file;

import android.net.Uri;

/**
 * What is known of a file, from a local path, a content Uri or a URL (see FileUtil.getFileInfo).
 * fileName has no extension and fileExt no dot, so "a.pdf" gives "a" and "pdf". fileDir is the
 * folder without a trailing slash, or null when the file has no local folder. mtime is in unix
 * seconds, 0 when unknown, as is fileSize.
 */
public class FileInfo {
    public String fileName;
    public String fileExt;
    public String fileDir;
    public Uri fileUri;
    public String mimeType;
    public long fileSize;
    public long mtime;

    /**
     * The name with its extension, e.g. "a.pdf".
     */
    public String getFullName() {
        return getFullName("");
    }

    /**
     * The name with suffix put before the extension: suffix "-1700000000" gives
     * "a-1700000000.pdf". Without an extension no dot is added.
     */
    public String getFullName(String suffix) {
        if (fileExt == null || fileExt.isEmpty()) {
            return fileName + suffix;
        }
        return fileName + suffix + "." + fileExt;
    }
}
