package com.priratra.cnlibs;

/**
 * Result of WxSDK.login. The China SDK glue is empty in this build, so nothing reports to it yet.
 */
public interface ILoginListener {
}
