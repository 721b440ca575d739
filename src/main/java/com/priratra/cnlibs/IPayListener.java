package com.priratra.cnlibs;

/**
 * Result of WxSDK.pay and AliSDK.pay. The China SDK glue is empty in this build, so nothing
 * reports to it yet.
 */
public interface IPayListener {
}
