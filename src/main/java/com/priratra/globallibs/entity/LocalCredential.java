package com.priratra.globallibs.entity;

import com.priratra.globallibs.AppStorage;
import com.priratra.globallibs.constant.AppConstants;

/**
 * The login credential AppClient signs every request with. It is kept in AppStorage under
 * AppConstants.KV_CREDENTIAL_UID and KV_CREDENTIAL_TOKEN, so a login survives restarts. uid 0
 * means no credential.
 */
public class LocalCredential {
    public int uid;
    public String token;

    /**
     * Loads the saved credential; with none saved, uid stays 0 and token null.
     */
    public void init() {
        uid = AppStorage.getInt(AppConstants.KV_CREDENTIAL_UID);
        token = AppStorage.getString(AppConstants.KV_CREDENTIAL_TOKEN);
    }

    public void update(int uid, String token) {
        this.uid = uid;
        this.token = token;
        AppStorage.putInt(AppConstants.KV_CREDENTIAL_UID, uid);
        AppStorage.putString(AppConstants.KV_CREDENTIAL_TOKEN, token);
    }

    /**
     * Forgets the credential in memory and in storage. AppClient calls this on OkHttp's thread
     * when the server answers AUTH_ERR.
     */
    public void clear() {
        uid = 0;
        token = null;
        AppStorage.remove(AppConstants.KV_CREDENTIAL_UID);
        AppStorage.remove(AppConstants.KV_CREDENTIAL_TOKEN);
    }
}
