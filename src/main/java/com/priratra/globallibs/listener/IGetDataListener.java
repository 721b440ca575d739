package com.priratra.globallibs.listener;

/**
 * Result of an asynchronous request. AppClient calls it on OkHttp's worker thread, so callers that
 * touch views must move to the main thread themselves.
 */
public interface IGetDataListener<T> {
    void onSuccess(T data);

    /**
     * error is whatever the source reports: a ServiceErr, a message string, a resource id or null.
     */
    void onFailure(Object error);
}
