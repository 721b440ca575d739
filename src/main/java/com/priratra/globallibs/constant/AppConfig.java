package com.priratra.globallibs.constant;

import com.priratra.globallibs.AppUtil;

/**
 * Library switches. The app sets the public flags in its Application.onCreate, before AppInfo.init
 * and the manager calls that read them.
 */
public final class AppConfig {
    /**
     * Log in as a guest (device uuid) when no account is logged in.
     */
    public static boolean needAutoLogin = false;
    /**
     * When a bind-login finds another account, ask the server to reset the old one
     * ("resetoldaccount").
     */
    public static boolean resetOldAccount = false;
    /**
     * Hold the SDKs back until the user agrees to the privacy policy.
     */
    public static boolean needAgreePrivacy = true;
    /**
     * Remember uploaded temp files' addresses for AliOSS.cachedURLTime seconds.
     */
    public static boolean useCachedURL = false;
    /**
     * Version of the web document editor this library opens, sent as "editor" so the server
     * answers with a matching editor address.
     */
    public static int editorVer = 71;

    /**
     * Largest XML part, in bytes, that the web editor takes in a docx, xlsx or pptx file.
     */
    public static final long MAX_DOCX_XML_SIZE = 10 * 1024 * 1024;
    public static final long MAX_XLSX_XML_SIZE = 10 * 1024 * 1024;
    public static final long MAX_PPTX_XML_SIZE = 10 * 1024 * 1024;
    /**
     * Above this size an oversized XML part can no longer be cleaned.
     */
    public static final long MAX_CLEAN_XML_SIZE = 50 * 1024 * 1024;

    /**
     * OAID behaviour reports (/user/AdUpload) are for the China build only.
     */
    public static boolean enableOAID() {
        return !AppUtil.isGoogle();
    }
}
