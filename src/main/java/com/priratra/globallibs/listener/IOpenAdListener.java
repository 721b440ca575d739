package com.priratra.globallibs.listener;

/**
 * Implemented by an Application that shows open ads. AppUtil.execAfterOpenAdComplete queues work
 * here so that it runs after the ad.
 */
public interface IOpenAdListener {
    void addAdCompleteListener(IOpenAdCompleteListener listener);
}
