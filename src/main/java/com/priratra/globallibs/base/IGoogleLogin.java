package com.priratra.globallibs.base;

import android.app.Activity;
import android.content.Intent;

/**
 * Google sign-in, passed to GoogleMgr.init. The host activity forwards its activity results to
 * handleLoginResult.
 */
public interface IGoogleLogin {
    /**
     * clientKey is the OAuth client id from the GOOGLE_LOGIN meta-data.
     */
    void Login(Activity context, String clientKey, ILoginListener loginListener);

    void handleLoginResult(int requestCode, int resultCode, Intent data);

    interface ILoginListener {
        void onSuccess(String googleid, String nickname);

        /**
         * code is the sign-in status code.
         */
        void onFailure(int code);
    }
}
