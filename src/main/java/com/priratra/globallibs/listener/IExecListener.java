package com.priratra.globallibs.listener;

/**
 * Completion callback with one abstract method, so it can be passed as a lambda. Callers that also
 * report failures override onFailure, which does nothing by default.
 */
public interface IExecListener<T> {
    void onSuccess(T result);

    default void onFailure(Object error) {
    }
}
