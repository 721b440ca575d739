package com.priratra.globallibs.listener;

/**
 * Runs once no open ad is showing any more, or at once when open ads are off.
 */
public interface IOpenAdCompleteListener {
    void onAdComplete();
}
