/*
 * Starts user login through email, phone, WeChat or Google and hands the resulting credential to
 * MainMgr. Each login method first records the calling activity in currentLoginActivity. When
 * MainMgr already reports a login, the credential is bound to the current account with
 * AppConfig.resetOldAccount; otherwise a fresh login runs, and the caller's listener receives
 * MainMgr's outcome. The class also builds a version label and reports whether the user holds a
 * non-visitor account.
 */
package com.priratra.globallibs.business;

import androidx.appcompat.app.AppCompatActivity;

import com.priratra.globallibs.AppInfo;
import com.priratra.globallibs.AppUtil;
import com.priratra.globallibs.R;
import com.priratra.globallibs.base.BaseActivity;
import com.priratra.globallibs.constant.AppConfig;
import com.priratra.globallibs.entity.ServiceErr;
import com.priratra.globallibs.listener.IGetDataListener;
import com.priratra.globallibs.listener.IPayLoginListener;

import org.json.JSONObject;

public class AccountMgr {

    private static AccountMgr _instance;

    /**
     * Creates the instance on the first call, with no synchronization.
     */
    public static AccountMgr getInstance() {

        if (_instance == null) {
            _instance = new AccountMgr();
        }
        return _instance;
    }

    public void emailLoginV2(AppCompatActivity activity, String email, String password, IGetDataListener<Boolean> listener) {
        currentLoginActivity = activity;
        // email login
        if (MainMgr.getInstance().isLogin()) {
            MainMgr.getInstance().emailBindLogin(email, password, AppConfig.resetOldAccount, listener);
        } else {
            MainMgr.getInstance().emailLogin(email, password, listener);
        }
    }

    public void PhoneLoginV2(AppCompatActivity activity, String phone, String code, IGetDataListener<Boolean> listener) {
        currentLoginActivity = activity;
        // phone login
        if (MainMgr.getInstance().isLogin()) {
            MainMgr.getInstance().phoneBindLogin(phone, code, AppConfig.resetOldAccount, listener);
        } else {
            MainMgr.getInstance().phoneLogin(phone, code, listener);
        }
    }

    /**
     * Activity of the most recent login attempt; every login method overwrites it and nothing here
     * clears it.
     */
    public AppCompatActivity currentLoginActivity;

    public void WXLoginV2(AppCompatActivity activity, final IGetDataListener<Boolean> listener) {

        currentLoginActivity = activity;

        // Fails at once with a string resource id when WeChat is unavailable, before any SDK login
        // starts.
        if (!AppUtil.CNSDK.hasWx()) {
            listener.onFailure(R.string.wechat_not_installed);
            return;
        }

        AppUtil.CNSDK.wxlogin(new IPayLoginListener() {
            @Override
            public void onSuccess(Object code1) {

                // The SDK hands the authorization code over as an Object, and it is cast to String
                // before the login or bind call.
                String code = (String) code1;
                if (MainMgr.getInstance().isLogin()) {
                    MainMgr.getInstance().wxBindLogin(code, AppConfig.resetOldAccount, listener);
                } else {
                    MainMgr.getInstance().wxLogin(code, listener);
                }

            }

            @Override
            public void onCancel(Object err) {
                // User cancellation arrives through onFailure with its own message resource, so
                // callers see it as an ordinary failure.
                listener.onFailure(R.string.wechat_login_user_cancel);
            }

            @Override
            public void onFailure(Object err) {
                listener.onFailure(err);
            }
        });
    }

    /**
     * The activity must be a BaseActivity because it runs the Google sign-in; any other
     * AppCompatActivity fails the cast.
     */
    public void googleLoginV2(AppCompatActivity activity, final IGetDataListener<Boolean> listener) {

        currentLoginActivity = activity;

        ((BaseActivity) activity).googleLogin(new IGetDataListener<JSONObject>() {
            @Override
            public void onFailure(Object errId) {
                // Whatever error Google reports, the caller receives ServiceErr.COMMON.
                listener.onFailure(ServiceErr.COMMON);
            }

            @Override
            public void onSuccess(JSONObject googleInfo) {
                // 登录成功之后，将用户的信息填入用户登录的数据到服务器
                __googleLoginV2(googleInfo, listener);
            }
        });

    }

    private void __googleLoginV2(JSONObject googleInfo, final IGetDataListener<Boolean> listener) {
        // The googleid field identifies the account and the full Google info object is passed
        // along; a missing id becomes an empty string.
        final String googleid = googleInfo.optString("googleid");
        if (MainMgr.getInstance().isLogin()) {
            MainMgr.getInstance().googleBindLogin(googleid, googleInfo, AppConfig.resetOldAccount, listener);
        } else {
            MainMgr.getInstance().googleLogin(googleid, googleInfo, listener);
        }
    }

    public String getBottomVersion() {
        // Produces two lines, e.g. "Version 2.1" and then "gp-57-1001" for channel gp, build 57
        // and uid 1001.
        String bottomVersion = "Version " + AppInfo.appVersion;
        bottomVersion += "\n" + AppInfo.appChannel + "-" + AppInfo.appBuildNumber + "-" + MainService.getInstance().getUID();
        return bottomVersion;
    }

    public boolean isRegistered() {
        // A user who is not logged in is not registered; any logged-in non-visitor counts as
        // registered.
        if (!MainMgr.getInstance().isLogin()) {
            return false;
        }

        return !MainMgr.getInstance().getUserinfo().isVisitor();

    }
}
