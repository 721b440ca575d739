package com.priratra.globallibs.listener;

/**
 * Upload of one file or text. onSuccess receives the address of the stored object. Progress is a
 * fraction from 0 to 1 and is ignored unless overridden.
 */
public interface IUploadListener {
    void onSuccess(String url);

    void onFailure(Object error);

    default void onProgress(float progress) {
    }
}
