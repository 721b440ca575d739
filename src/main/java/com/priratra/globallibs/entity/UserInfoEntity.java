package com.priratra.globallibs.entity;

import com.priratra.globallibs.AppInfo;
import com.priratra.globallibs.AppStorage;
import com.priratra.globallibs.constant.AppConstants;
import com.priratra.globallibs.misc.HelperFunc;
import com.priratra.langlibs.StringFunc;

import org.json.JSONObject;

/**
 * The logged-in user from /user/GetUInfo. VIP runs until "vipexpire" (unix seconds, 0 for none),
 * bought as the plan in "sku", which the server sends only while VIP lasts. On the Google build a
 * Play subscription set through setGoogleVIP also counts. A user bound to no phone, e-mail,
 * Google or WeChat account is a visitor (guest login).
 */
public class UserInfoEntity {
    /**
     * VIP lasting longer than this from now counts as long (permanent) VIP.
     */
    static final long LONG_VIP_SECONDS = 10L * 365 * 24 * 60 * 60;

    public int uid;
    public String nickname;
    public String headurl;
    public String editorURL;
    public SkuInfoEntity skuInfo;

    private final long vipexpire;
    private final String phone;
    private final String email;
    private final String googleid;
    private final boolean wxbind;
    private String googleVip;

    public UserInfoEntity(JSONObject json) {
        uid = json.optInt("uid");
        nickname = json.optString("nickname");
        headurl = json.optString("headurl");
        editorURL = json.optString("editorURL");
        vipexpire = json.optLong("vipexpire");
        phone = json.optString("phone");
        email = json.optString("email");
        googleid = json.optString("googleid");
        wxbind = json.optBoolean("wxbind");
        JSONObject sku = json.optJSONObject("sku");
        if (sku != null) {
            skuInfo = new SkuInfoEntity(sku);
        }
    }

    /**
     * Whether a VIP code is stored, possibly from an earlier run, so it can be asked before this
     * run's user info has loaded.
     */
    public static boolean getLastVIP() {
        return AppStorage.getString(AppConstants.MEMBER_KEY) != null;
    }

    /**
     * Keeps the VIP code (plan title or Play sku) under AppConstants.MEMBER_KEY; null clears it.
     */
    public static void storeVIP(String vipcode) {
        if (vipcode == null) {
            AppStorage.remove(AppConstants.MEMBER_KEY);
        } else {
            AppStorage.putString(AppConstants.MEMBER_KEY, vipcode);
        }
    }

    /**
     * Sets the Play subscription sku (null for none) and stores it as the VIP state.
     */
    public void setGoogleVIP(String vip) {
        googleVip = vip;
        storeVIP(vip);
    }

    public boolean hasBindWx() {
        return wxbind;
    }

    public boolean isVisitor() {
        return phone.isEmpty() && email.isEmpty() && googleid.isEmpty() && !wxbind;
    }

    public boolean isVIP() {
        return googleVip != null || vipexpire > HelperFunc.Now();
    }

    public boolean isLongVip() {
        return vipexpire - HelperFunc.Now() > LONG_VIP_SECONDS;
    }

    /**
     * The permanent member label for long VIP, otherwise lb_expiration_date with the local expiry
     * date, such as 2025/06/30.
     */
    public String getExpireDesc3() {
        if (isLongVip()) {
            return AppInfo.appContext.getString(com.priratra.langlibs.R.string.lb_permanent_member);
        }
        return StringFunc.getExpireDate(HelperFunc.getLocalDateStr(vipexpire * 1000L));
    }
}
