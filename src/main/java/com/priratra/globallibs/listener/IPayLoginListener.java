package com.priratra.globallibs.listener;

/**
 * Answer of a WeChat or Alipay login or payment started through ICNSDK. A user cancel is reported
 * apart from a failure.
 */
public interface IPayLoginListener {
    void onSuccess(Object data);

    void onFailure(Object error);

    void onCancel(Object data);
}
