package com.priratra.globallibs.listener;

import android.net.Uri;

import java.util.HashMap;

/**
 * Upload of several files at once. onSuccess maps each source Uri to the address of its stored
 * object; progress is the average fraction over all files.
 */
public interface IMultipleUploadListener {
    void onSuccess(HashMap<Uri, String> results);

    void onFailure(Object error);

    default void onProgress(float progress) {
    }
}
