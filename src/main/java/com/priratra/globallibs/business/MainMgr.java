/*
 * Keeps the app's shared session state, which is the loaded app config and the current user, and
 * sends every login, bind and logout request through MainService so the user and the VIP cache
 * follow the server's replies. appInit loads the config, fetches the user when a credential is
 * stored, and then marks the app ready with event 100, even when the user fetch fails. Login flows
 * store the returned uid and token, refetch the user through requestUserInfo and then send event
 * 101. execOnInited waits on event 100 and execOnLogin on event 101. SDK start-up waits until the
 * privacy agreement is stored, and the sdkInited flag stops it from running a second time.
 */
package com.priratra.globallibs.business;

import android.app.Activity;

import com.priratra.globallibs.AppInfo;
import com.priratra.globallibs.AppStorage;
import com.priratra.globallibs.AppUtil;
import com.priratra.globallibs.R;
import com.priratra.globallibs.constant.AppConfig;
import com.priratra.globallibs.entity.AppCfgEntity;
import com.priratra.globallibs.entity.OSSSignEntity;
import com.priratra.globallibs.entity.UserInfoEntity;
import com.priratra.globallibs.entity.VersionInfoEntity;
import com.priratra.globallibs.event.AppEvent;
import com.priratra.globallibs.event.AppEventCallback;
import com.priratra.globallibs.event.EventMessage;
import com.priratra.globallibs.listener.IDialogListener;
import com.priratra.globallibs.listener.IExecListener;
import com.priratra.globallibs.listener.IGetDataListener;
import com.priratra.globallibs.ui.dialog.LoginWarnDialog;
import com.priratra.globallibs.ui.dialog.Tips;
import com.priratra.globallibs.updater.GlobalUpdater;
import com.priratra.globallibs.upload.AliOSS;

import org.json.JSONObject;

public class MainMgr {
    /**
     * Created by the first getInstance call and returned unchanged by every later call.
     */
    private static MainMgr _instance;

    /**
     * Set by tryInitSDK only after initSDK returns, so that later calls skip the SDK start-up.
     */
    private boolean sdkInited = false;
    /**
     * Set only by appInitSuccess and never cleared in this class; execOnInited reads it to choose
     * between calling back at once and waiting for event 100.
     */
    private boolean appInited = false;
    /**
     * Replaced by setCfg on each successful config load; getVerInfo, getCfg, getCfgVal and isSh
     * all read it.
     */
    private AppCfgEntity appcfg;
    /**
     * Null means logged out: isLogin, isVIP and isLongVIP all test it, and setUserinfo is the only
     * method that writes it.
     */
    private UserInfoEntity userinfo;


    public static MainMgr getInstance() {
        if (_instance == null) {
            _instance = new MainMgr();
        }
        return _instance;
    }

    // 需要在所有环境下初始化的API
    private void initSDK() {
        AppUtil.initSDK();
        ADMgr.getInstance().init();
        MainService.getInstance().uploadBehaviour(1);
    }

    /**
     * Returns quietly until the user has agreed, so both appInit and privacyAgreed can call it,
     * and whichever call comes after agreement does the work.
     */
    public void tryInitSDK() {
        if (sdkInited) {
            return;
        }
        if (!hasAgreePrivacy()) {
            return;
        }
        initSDK();
        // The flag is set after initSDK returns, so an exception thrown inside initSDK leaves it
        // false and the next call tries again.
        sdkInited = true;
        AppUtil.d("sdk inited");
    }

    // 加载应用或游戏的的配置信息，如果加载出错，尝试重新加载.
    private void appInitFailed() {
        // Reruns the whole appInit after a delay of 300 in runDelay's unit, with no retry limit,
        // so event 100 is sent only after a config load has succeeded.
        AppUtil.runDelay(300, () -> appInit());
    }

    /**
     * Sends event 100, and also event 101 if requestUserInfo has already filled userinfo, so
     * callers waiting through execOnLogin are released without a separate login.
     */
    private void appInitSuccess() {
        appInited = true;
        AppEvent.getInstance().send(100);
        if (isLogin()) {
            AppEvent.getInstance().send(101);
        }
    }

    /**
     * Clears the stored VIP code, loads the config, and fetches the user before marking the app
     * ready if MainService holds a credential. Only a failed config load leads to a retry; a
     * failed user fetch still ends in appInitSuccess.
     */
    public void appInit() {
        // 清空当前的vip信息
        setVIP(null);

        // 加载app的配置
        MainService.getInstance().loadCfg(new IGetDataListener<AppCfgEntity>() {
            @Override
            public void onFailure(Object error) {
                MainMgr.this.appInitFailed();
            }

            @Override
            public void onSuccess(AppCfgEntity entity) {
                // 账号初始化
                MainMgr.this.setCfg(entity);
                if (MainService.getInstance().hasCredential()) {
                    MainMgr.this.requestUserInfo(new IGetDataListener<Boolean>() {
                        @Override
                        public void onFailure(Object error) {
                            // 登录失败我们也是可以进入程序的
                            MainMgr.this.appInitSuccess();
                        }

                        @Override
                        public void onSuccess(Boolean result) {
                            MainMgr.this.appInitSuccess();
                        }
                    });
                } else {
                    MainMgr.this.appInitSuccess();
                }
            }
        });

        // Called after loadCfg is issued rather than inside its callbacks, so SDK start-up does
        // not depend on whether the config load succeeds.
        tryInitSDK();
    }

    // 当前是否已经同意了条约,用作是否是第一次进入程序的判断
    public boolean hasAgreePrivacy() {
        // When the build does not require agreement, this check always passes and the first
        // tryInitSDK call starts the SDKs.
        if (!AppConfig.needAgreePrivacy) {
            return true;
        }

        // Agreement is the presence of the key, not its stored value; setAgreePrivacy writes the
        // key and clearAgreePrivacy removes it.
        return AppStorage.contains("mmkv_first_in");
    }


    // =================================================================
    // ========================== 个 人 信 息 ==========================
    // 清除凭证
    public void clearCredential() {
        // Unlike logout, this only calls MainService.logout: userinfo stays set and neither event
        // 102 nor event 103 is sent, so isLogin keeps its current answer.
        MainService.getInstance().logout();
    }

    public OSSSignEntity signOSSContent(String contentb64) {
        return MainService.getInstance().signOSSContent(contentb64);
    }

    // 登出操作
    public void logout() {
        // 退出登录
        MainService.getInstance().logout();

        // 发一个通知吧
        AppEvent.getInstance().send(102);
        // Event 102 goes out while userinfo is still set; setUserinfo(null) then clears the VIP
        // cache and sends event 103.
        setUserinfo(null);
    }

    // 获取用户的UID
    public int getUID() {
        return MainService.getInstance().getUID();
    }

    // 是否已经登录
    public Boolean isLogin() {
        // Login state follows the fetched user object, not the stored credential, so it stays
        // false between a credential update and the end of requestUserInfo.
        return userinfo != null;
    }
    @Deprecated
    public boolean isRegistered() {
        return isLogin() && !userinfo.isVisitor();
    }

    // 是否VIP
    public Boolean isVIP() {
        if (userinfo == null) {
            return false;
        }
        return userinfo.isVIP();
    }
    public Boolean isLongVIP() {
        if (userinfo == null) {
            return false;
        }
        return userinfo.isLongVip();
    }

    // 当前的版本信息
    public VersionInfoEntity getVerInfo() {
        // The try turns a config that has not loaded yet, with appcfg still null, into a null
        // result that checkUpdate treats as nothing to update.
        try {
            return appcfg.version;
        } catch (Exception e) {
            return null;
        }
    }

    // 检查应用是否有需要更新的内容
    public void checkUpdate(Activity activity) {
        // A test account only gets a toast; the update check still runs.
        if (MainService.getInstance().isTestUID()) {
            Tips.tip(activity, "当前测试账号");
        }

        VersionInfoEntity newver = getVerInfo();
        if (null == newver) return;

        // For example, newver 42 with build 41 goes on to the updater, while newver 41 with build
        // 41 stops here.
        if (newver.newver <= AppInfo.appBuildNumber) {
            // 不需要更新
            return;
        }

        GlobalUpdater.getInstance().goUpdate(activity, newver.title, newver.content, AppInfo.appChannel);
    }

    // =================================================================
    // ========================== 业 务 接 口 ==========================
    // 获取配置
    public JSONObject getCfg(String name) {
        // appcfg is set only by a successful config load, so this needs the app to have reached
        // the inited state (see execOnInited).
        return appcfg.getData(name);
    }

    // 获取配置的值
    public int getCfgVal(String name) {
        String v = appcfg.getValue(name);
        // A missing value reads as 0, and a present one must be an integer string: "15" gives 15,
        // while anything else makes Integer.parseInt throw NumberFormatException.
        if (v == null) return 0;
        return Integer.parseInt(v);
    }

    // 获取用户信息
    public UserInfoEntity getUserinfo() {
        return userinfo;
    }

    public boolean isSh(){
        return appcfg.getBoolean("is_sh");
    }

    @Deprecated
    public boolean isFirstin() {
        // The inverse of the storage check in hasAgreePrivacy, ignoring
        // AppConfig.needAgreePrivacy.
        return !AppStorage.contains("mmkv_first_in");
    }

    public boolean isAppInited() {
        return appInited;
    }

    public void clearAgreePrivacy() {
        AppStorage.remove("mmkv_first_in");
    }

    public void setAgreePrivacy() {
        AppStorage.putBoolean("mmkv_first_in", true);
        // Event 106 tells listeners the agreement was stored; privacyAgreed then calls tryInitSDK.
        AppEvent.getInstance().send(106);
    }

    /**
     * Shared tail of the direct logins (uuid, Google, email, phone, WeChat). It stores the uid and
     * token from the reply, fetches the user, sends event 101 and passes islogin on to the caller.
     */
    private void userLoginSuccess(JSONObject entity, IGetDataListener<Boolean> listener) {
        MainService.getInstance().updateCredential(entity.optInt("uid"), entity.optString("token"));
        // optBoolean returns false for an absent key, so a reply without islogin is counted as a
        // new user and reported with behaviour code 4.
        Boolean islogin = entity.optBoolean("islogin");
        if (!islogin) {
            // 新用户
            MainService.getInstance().uploadBehaviour(4);
        }
        requestUserInfo(new IGetDataListener<Boolean>() {
            @Override
            public void onFailure(Object error) {
                // The credential has already been replaced at this point, even though the user
                // fetch failed.
                listener.onFailure(error);
            }
            @Override
            public void onSuccess(Boolean result) {
                AppEvent.getInstance().send(101);
                // The caller receives islogin from the server reply rather than the fetch result,
                // which is always true on success.
                listener.onSuccess(islogin);
            }
        });
    }

    /**
     * Like the tail of userLoginSuccess, but it leaves the stored credential as it is and reports
     * no behaviour.
     */
    private void __userBindLoginSuccess(JSONObject entity, IGetDataListener<Boolean> listener) {
        Boolean islogin = entity.optBoolean("islogin");
        requestUserInfo(new IGetDataListener<Boolean>() {
            @Override
            public void onFailure(Object error) {
                listener.onFailure(error);
            }

            @Override
            public void onSuccess(Boolean result) {
                AppEvent.getInstance().send(101);
                listener.onSuccess(islogin);
            }
        });
    }

    /**
     * The callers pass type 1 for WeChat, 2 for phone, 3 for Google and 4 for email, and it is
     * handed to LoginWarnDialog.
     */
    private void userBindLoginSuccess(int type, JSONObject entity, IGetDataListener<Boolean> listener) {
        // 先读取是否有这个账号
        String token = entity.optString("token");
        // No token in the reply means there is no existing account to switch to, so only the user
        // is refetched under the current credential.
        if (token.isEmpty()) {
            // 没有这个账号,直接登录就好了
            __userBindLoginSuccess(entity, listener);
            return;
        }
        // 如果这个账号存在了，提示警告，是否要登入这个账号
        new LoginWarnDialog(type).pop(AccountMgr.getInstance().currentLoginActivity, new IDialogListener() {
            @Override
            public void onCancel() {
                listener.onFailure(AppInfo.appContext.getString(R.string.tip_login_canceled));
            }

            @Override
            public void onOK() {
                // 登入提供token的账号
                MainMgr.this.logout();
                MainService.getInstance().updateCredential(entity.optInt("uid"), entity.optString("token"));
                MainMgr.this.__userBindLoginSuccess(entity, listener);
            }
        });
    }


    // 模拟登录或登录，这样可以保持用户的数据
    private void uuidLogin(IGetDataListener<Boolean> listener) {
        // Being logged in already counts as a failure with a null error; checkLogin tests isLogin
        // first and so never reaches this case.
        if (isLogin()) {
            listener.onFailure(null);
            return;
        }
        MainService.getInstance().uuidLogin(new IGetDataListener<JSONObject>() {
            @Override
            public void onFailure(Object error) {
                listener.onFailure(error);
            }

            @Override
            public void onSuccess(JSONObject entity) {
                userLoginSuccess(entity, listener);
            }
        });
    }

    // 检查是否需要登录
    public void checkLogin(IExecListener<Boolean> listener) {
        // With auto-login off, the listener only reports the current login state and no request is
        // made.
        if (!AppConfig.needAutoLogin) {
            // 不需要登录
            listener.onSuccess(userinfo!=null);
            return;
        }
        if (isLogin()) {
            listener.onSuccess(true);
            return;
        }

        uuidLogin(new IGetDataListener<Boolean>() {
            @Override
            public void onFailure(Object error) {
                AppUtil.d("uuid login failed");
                // Both outcomes reach the listener through AppUtil.run, unlike the early returns
                // above, which call the listener directly.
                AppUtil.run(() -> listener.onFailure(error));
            }

            @Override
            public void onSuccess(Boolean result) {
                AppUtil.d("uuid login success");
                // Reports isLogin() at the moment the callback runs rather than passing on result.
                AppUtil.run(() -> listener.onSuccess(isLogin()));
            }
        });
    }

    /**
     * Calls the listener at once if logged in; otherwise it calls it once on the next event 101.
     */
    public void execOnLogin(IExecListener listener) {
        if (isLogin()) {
            listener.onSuccess(null);
            return;
        }

        // The one-element array lets the lambda refer to itself so it can remove its own
        // registration; without that removal it would fire again on every later login.
        AppEventCallback[] self = new AppEventCallback[1];
        self[0] = (EventMessage message) -> {
            AppEvent.getInstance().removeListener(self[0]);
            listener.onSuccess(null);
        };

        AppEvent.getInstance().addListener(101, self[0]);
    }

    /**
     * Same one-shot pattern as execOnLogin, keyed on appInited and event 100.
     */
    public void execOnInited(IExecListener listener) {
        if (isAppInited()) {
            listener.onSuccess(null);
            return;
        }

        AppEventCallback[] self = new AppEventCallback[1];
        self[0] = (EventMessage message) -> {
            AppEvent.getInstance().removeListener(self[0]);
            listener.onSuccess(null);
        };

        AppEvent.getInstance().addListener(100, self[0]);
    }


    // APP签完协议以后需要初始化SDK
    public void privacyAgreed() {
        // The agreement key must be stored before tryInitSDK runs, because tryInitSDK checks it
        // through hasAgreePrivacy.
        setAgreePrivacy();
        tryInitSDK();
    }


    // 请求用户信息
    public void requestUserInfo(IGetDataListener<Boolean> listener) {
        // Stores the fetched user through setUserinfo, which also sends event 103. listener may be
        // null, as in bindWeixin, and a failure leaves userinfo unchanged.
        MainService.getInstance().getUInfo(new IGetDataListener<UserInfoEntity>() {
            @Override
            public void onFailure(Object error) {
                if (listener == null) {
                    return;
                }

                listener.onFailure(error);
            }

            @Override
            public void onSuccess(UserInfoEntity entity) {
                MainMgr.this.setUserinfo(entity);
                if (listener == null) {
                    return;
                }
                listener.onSuccess(true);
            }
        });
    }

    public void googleBindLogin(String code, JSONObject profile, boolean force, IGetDataListener<Boolean> listener) {
        // force is passed straight to MainService, and the reply then goes through the bind-login
        // check with type 3.
        MainService.getInstance().googleBindLogin(code, profile, force, new IGetDataListener<JSONObject>() {
            @Override
            public void onFailure(Object error) {
                listener.onFailure(error);
            }

            @Override
            public void onSuccess(JSONObject entity) {
                userBindLoginSuccess(3, entity, listener);
            }
        });
    }


    public void googleLogin(String code, JSONObject profile, IGetDataListener<Boolean> listener) {
        MainService.getInstance().googleLogin(code, profile, new IGetDataListener<JSONObject>() {
            @Override
            public void onFailure(Object error) {
                listener.onFailure(error);
            }

            @Override
            public void onSuccess(JSONObject entity) {
                userLoginSuccess(entity, listener);
            }
        });
    }

    public void emailCode(String email, IGetDataListener<JSONObject> listener) {
        // Hands the raw reply through, whereas requestEmailCode extracts only its vcode field.
        MainService.getInstance().emailCode(email, listener);
    }

    public void emailLogin(String param, String code, IGetDataListener<Boolean> listener) {
        MainService.getInstance().emailLogin(param, code, new IGetDataListener<JSONObject>() {
            @Override
            public void onFailure(Object error) {
                listener.onFailure(error);
            }

            @Override
            public void onSuccess(JSONObject entity) {
                MainMgr.this.userLoginSuccess(entity, listener);
            }
        });
    }

    public void emailBindLogin(String param, String code, boolean force, IGetDataListener<Boolean> listener) {
        MainService.getInstance().emailBindLogin(param, code, force, new IGetDataListener<JSONObject>() {
            @Override
            public void onFailure(Object error) {
                listener.onFailure(error);
            }

            @Override
            public void onSuccess(JSONObject entity) {
                userBindLoginSuccess(4, entity, listener);
            }
        });
    }

    public void setVIP(String vipcode) {
        // Stores the VIP code through UserInfoEntity.storeVIP; appInit and setUserinfo(null) pass
        // null.
        UserInfoEntity.storeVIP(vipcode);
    }

    // 设置用户信息并同步VIP状态
    public void setUserinfo(UserInfoEntity userinfo) {
        // The only writer of userinfo. On Google builds the VIP state comes from GoogleMgr and
        // skuInfo is ignored; on other builds a non-null skuInfo title is stored as the VIP code,
        // and a null skuInfo leaves the stored code as it was. Event 103 is sent in every case,
        // including logout.
        this.userinfo = userinfo;

        if (userinfo != null) {
            AppUtil.setCrashUID(userinfo.uid);
            if (AppUtil.isGoogle()) {
                // google的不走验证VIP过期的逻辑
                this.userinfo.setGoogleVIP(GoogleMgr.getInstance().getGoogleVIP());
            }
            else if (userinfo.skuInfo != null) {
                setVIP(userinfo.skuInfo.title);
            }
        } else {
            // 清除VIP缓存
            setVIP(null);
        }

        AppEvent.getInstance().send(103);
    }

    public void syncGoogleVip() {
        // Refreshes only the Google VIP of the user held in memory; it sends no event and does
        // nothing when logged out.
        if (userinfo == null) return;
        userinfo.setGoogleVIP(GoogleMgr.getInstance().getGoogleVIP());
    }

    // 设置配置信息
    public void setCfg(AppCfgEntity cfg) {
        this.appcfg = cfg;
        // Each new config pushes its OSS settings to AliOSS straight away.
        AliOSS.setOSSCfg(cfg.osscfg);
    }

    public void setCredential(int uid, String token) {
        // Only replaces the credential: userinfo is not refetched and no event is sent.
        MainService.getInstance().updateCredential(uid, token);
    }

    public void phoneLogin(String param, String code, IGetDataListener<Boolean> listener) {
        MainService.getInstance().phoneLogin(param, code, new IGetDataListener<JSONObject>() {
            @Override
            public void onFailure(Object error) {
                listener.onFailure(error);
            }

            @Override
            public void onSuccess(JSONObject entity) {
                MainMgr.this.userLoginSuccess(entity, listener);
            }
        });
    }

    public void phoneBindLogin(String param, String code, IGetDataListener<Boolean> listener) {
        // Overload without force; its reply goes through the same type 2 bind check as the
        // overload below.
        MainService.getInstance().phoneBindLogin(param, code, new IGetDataListener<JSONObject>() {
            @Override
            public void onFailure(Object error) {
                listener.onFailure(error);
            }

            @Override
            public void onSuccess(JSONObject entity) {
                userBindLoginSuccess(2, entity, listener);
            }
        });
    }

    public void phoneBindLogin(String param, String code, boolean force, IGetDataListener<Boolean> listener) {
        MainService.getInstance().phoneBindLogin(param, code, force, new IGetDataListener<JSONObject>() {
            @Override
            public void onFailure(Object error) {
                listener.onFailure(error);
            }

            @Override
            public void onSuccess(JSONObject entity) {
                userBindLoginSuccess(2, entity, listener);
            }
        });
    }

    public void wxLogin(String code, IGetDataListener<Boolean> listener) {
        MainService.getInstance().wechatLogin(code, new IGetDataListener<JSONObject>() {
            @Override
            public void onFailure(Object error) {
                listener.onFailure(error);
            }

            @Override
            public void onSuccess(JSONObject entity) {
                userLoginSuccess(entity, listener);
            }
        });
    }
    /**
     * Binds the phone and then refetches the user, so userinfo shows the binding before the
     * listener hears of success.
     */
    public void bindPhone(String phone, String code, IGetDataListener<Boolean> listener){
        MainService.getInstance().bindPhone(phone, code, new IGetDataListener() {
            @Override
            public void onFailure(Object error) {
                listener.onFailure(error);
            }
            @Override
            public void onSuccess(Object entity) {
                MainMgr.this.requestUserInfo(new IGetDataListener<Boolean>() {
                    @Override
                    public void onFailure(Object error) {
                        listener.onFailure(error);
                    }

                    @Override
                    public void onSuccess(Boolean result) {
                       listener.onSuccess(true);
                    }
                });
            }
        });
    }
    public void requestEmailCode(String email, IGetDataListener<String>listener) {
        MainService.getInstance().emailCode(email, new IGetDataListener<JSONObject>() {
            @Override
            public void onFailure(Object error) {
                listener.onFailure(error);
            }

            @Override
            public void onSuccess(JSONObject json) {
                listener.onSuccess(json.optString("vcode"));
            }
        });
    }

    public void getSmsCode(String phone, IGetDataListener<String> listener) {
        MainService.getInstance().getSmsCode(phone, listener);
    }

    public void requestSMSCode(String phone, IGetDataListener<String> listener) {
        // Makes the same call as getSmsCode.
        MainService.getInstance().getSmsCode(phone, listener);
    }

    public void wxBindLogin(String code, IGetDataListener<Boolean> listener) {
        MainService.getInstance().wechatBindLogin(code, new IGetDataListener<JSONObject>() {
            @Override
            public void onFailure(Object error) {
                listener.onFailure(error);
            }

            @Override
            public void onSuccess(JSONObject entity) {
                userBindLoginSuccess(1, entity, listener);
            }
        });
    }
    public void bindWeixin(String code, IGetDataListener<Boolean> listener){
        MainService.getInstance().bindWechat(code, new IGetDataListener() {
            @Override
            public void onFailure(Object error) {
                listener.onFailure(error);
            }

            @Override
            public void onSuccess(Object result) {
                // Event 10007 is sent before the user is refetched. Unlike bindPhone, success is
                // reported without waiting for requestUserInfo, so the listener can run before
                // userinfo shows the binding.
                AppEvent.getInstance().send(10007);
                MainMgr.this.requestUserInfo(null);
                listener.onSuccess(true);
            }
        });
    }

    public void wxBindLogin(String code, boolean force, IGetDataListener<Boolean> listener) {
        // Overload with force; it shares the type 1 bind check with the overload above.
        MainService.getInstance().wechatBindLogin(code, force, new IGetDataListener<JSONObject>() {
            @Override
            public void onFailure(Object error) {
                listener.onFailure(error);
            }

            @Override
            public void onSuccess(JSONObject entity) {
                userBindLoginSuccess(1, entity, listener);
            }
        });
    }
}
