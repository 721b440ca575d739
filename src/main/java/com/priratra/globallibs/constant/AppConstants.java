/*
 * Holds key names for key-value storage, storage folder names, integer codes for login and payment
 * types, and editor menu ids. It also provides a helper that builds an identifier for a Uri from
 * the MD5 that MD5Util computes for it.
 */
package com.priratra.globallibs.constant;

import android.net.Uri;

import com.priratra.globallibs.AppUtil;
import com.priratra.globallibs.misc.MD5Util;

public final class AppConstants {

    public static final String MEMBER_KEY = "member_info";
    public static final String KV_USER_CHANNEL = "user_channel";
    public static final String KV_CREDENTIAL_UID = "mmkv_credential_uid";
    public static final String KV_CREDENTIAL_TOKEN = "mmkv_credential_token";
    public static final String KV_FIRST_IN = "mmkv_first_in";
    public static final String OSS_TMP_FILES = "temp_files";
    public static final String OSS_STORAGE = "user_storage";

    public static final int LOING_WECHAT = 1;
    public static final int LOING_PHONE = 2;
    public static final int LOING_GOOGLE = 3;
    public static final int LOING_EMAIL = 4;


    public static final int ALIPAY_ZHANGBEI = 1;
    public static final int ALIPAY_GAMA = 2;
    public static final int ALIPAY_ZHANGBEI_V2 = 3;

    public static final String KV_AD_ENABLE = "ad_enable";
    public static final String KV_AD_UPLOAD_OPEN = "ad_upload_open";

    public static final String BEIAN_URL = "https://beian.miit.gov.cn/";

    // 编辑器菜单
    public static final String EDITOR_MENU_PASTE = "paste";
    public static final String EDITOR_MENU_SAVE = "save";
    public static final String EDITOR_MENU_SHARE = "share";
    public static final String EDITOR_MENU_SHAREASPDF = "shareaspdf";
    public static final String EDITOR_MENU_HELP = "help";


    /**
     * Returns null when MD5Util yields no hash. Otherwise it returns the hash with the
     * "UriUniqueID_" prefix and logs it, so the same MD5 always gives the same id.
     */
    public static String getUriUniqueID(Uri uri) {
        String md5 = MD5Util.calculateMD5FromUri(uri);
        if (md5 == null) {
            return null;
        } else {
            String uniqueId = "UriUniqueID_" + md5;
            AppUtil.d(uniqueId);
            return uniqueId;
        }
    }
}
