package com.priratra.globallibs.misc;

import com.priratra.globallibs.listener.IGetDataListener;

import java.io.File;

/**
 * File downloads. The listener is called on OkHttp's worker thread.
 */
public class HttpUtil {

    /**
     * Saves the body of url at filePath, whose folder must exist. A malformed url fails at once.
     */
    public static void downloadFile(String url, String filePath, IGetDataListener<String> listener) {
        HelperFunc.downloadFile(url, new File(filePath), listener);
    }

    /**
     * Like downloadFile, but filePath is written only once the whole body has arrived, so a failed
     * download never leaves a partial file there.
     */
    public static void safedownload(String url, String filePath, IGetDataListener<String> listener) {
        HelperFunc.safedownload(url, filePath, listener);
    }
}
