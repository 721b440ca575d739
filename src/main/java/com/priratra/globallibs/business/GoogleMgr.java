/*
 * Connects pluggable Google sign-in and billing implementations to the app's account and payment
 * managers. init must run first, because most methods call googleLogin or googlePay directly. init
 * stores both implementations and schedules initBillling either after login or after MainMgr
 * finishes initializing. initBillling registers permanent observers that pass VIP status to
 * MainMgr and new orders to PayMgr, then syncs existing subscriptions. One Login overload also
 * signs into the app backend, while the other only returns the Google identity.
 */
package com.priratra.globallibs.business;

import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LiveData;

import com.priratra.globallibs.AppInfo;
import com.priratra.globallibs.AppUtil;
import com.priratra.globallibs.base.IGoogleLogin;
import com.priratra.globallibs.base.IGooglePay;
import com.priratra.globallibs.entity.GoogleOrderInfoEntity;
import com.priratra.globallibs.entity.ServiceErr;
import com.priratra.globallibs.event.AppEvent;
import com.priratra.globallibs.listener.IGetDataListener;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleMgr {
    private static GoogleMgr _instance;
    // 谷歌登录相关
    private IGoogleLogin googleLogin;
    private IGooglePay googlePay;
    // 需要执行登录事件
    private boolean needLogin = false;
    /**
     * Replaced by each Login call, so accountLogin always reports to the most recent caller.
     */
    private IGetDataListener loginListener;
    // 支持的自产品列表
    private String[] inappSKUs;
    /**
     * Kept in fields so the deferred initBillling callback can read them after init returns.
     */
    private String[] subscriptionSKUs;
    private String googleVip;

    public GoogleMgr() {
    }

    public static GoogleMgr getInstance() {
        if (_instance == null) {
            _instance = new GoogleMgr();
        }
        return _instance;
    }

    /**
     * A null googleid fails at once. The nickname is wrapped as {"user":{"name":nickname}} for
     * MainMgr.googleLogin. Every failure reaches the caller as a null message.
     */
    private void accountLogin(String googleid, final String nickname)  {
        if (googleid == null) {
            loginListener.onFailure(null);
            return;
        }

        // 用户属性
        JSONObject ext = new JSONObject();
        try {
            JSONObject user = new JSONObject();
            user.put("name", nickname);
            ext.put("user", user);
        } catch (JSONException e) {
            AppUtil.e(e);
            loginListener.onFailure(null);
            return;
        }

        // 登录MainService
        MainMgr.getInstance().googleLogin(googleid, ext, new IGetDataListener<Boolean>() {
            @Override
            public void onFailure(Object msg) {
                loginListener.onFailure(null);
            }

            @Override
            public void onSuccess(Boolean res) {
                loginListener.onSuccess(res);
            }
        });
    }

    /**
     * 使用Google登录
     *
     * @param activity
     * @param listener
     */
    public void Login(Activity activity, IGetDataListener listener) {
        this.loginListener = listener;
        // Flow: Google sign-in, then accountLogin, then MainMgr.googleLogin, then listener. The
        // sign-in failure code is not passed on.
        googleLogin.Login(activity, AppUtil.getGGID(), new IGoogleLogin.ILoginListener() {
            @Override
            public void onFailure(int code) {
                listener.onFailure(null);
            }

            @Override
            public void onSuccess(String googleid, String nickname) {
                accountLogin(googleid, nickname);
            }
        });
    }

    /**
     * No backend login happens here. The caller gets {"googleid":id,"user":{"name":nickname}} and
     * must log in itself. When the argument's static type is AppCompatActivity, Java picks this
     * overload over the Activity one.
     */
    public void Login(AppCompatActivity activity, IGetDataListener<JSONObject> listener) {
        this.loginListener = listener;
        googleLogin.Login(activity, AppUtil.getGGID(), new IGoogleLogin.ILoginListener() {
            @Override
            public void onFailure(int code) {
                listener.onFailure(ServiceErr.COMMON);
            }

            @Override
            public void onSuccess(String googleid, String nickname) {
                try {
                    JSONObject res = new JSONObject();
                    res.put("googleid", googleid);
                    JSONObject user = new JSONObject();
                    user.put("name", nickname);
                    res.put("user", user);
                    listener.onSuccess(res);
                } catch (JSONException e) {
                    AppUtil.e(e);
                    listener.onFailure(ServiceErr.COMMON);
                }
            }
        });
    }

    public void buySku(Activity activity, String sku) {
        // No extra user info is attached to the purchase.
        buySku(activity, sku, null);
    }

    public void buySku(Activity activity, String sku, String extUserInfo) {
        googlePay.buySku(activity, sku, extUserInfo);
    }

    public LiveData<Boolean> getBuyResult() {
        return googlePay.getBillingFlowInProcess();
    }

    /**
     * Null until the VIP observer set up in initBillling first fires, and cleared again by each
     * init call.
     */
    public String getGoogleVIP() {
        return googleVip;
    }


    /**
     * 返回指定SKU的价格
     *
     * @param sku
     * @return
     */
    public LiveData<String> getSkuPrice(String sku) {
        return googlePay.getSkuPrice(sku);
    }

    public void getSubsList(IGetDataListener<List<GoogleOrderInfoEntity>> listener) {
        googlePay.getSubs(new IGetDataListener<List<GoogleOrderInfoEntity>>() {
            @Override
            public void onFailure(Object msg) {
                listener.onFailure(null);
            }

            @Override
            public void onSuccess(List<GoogleOrderInfoEntity> lst) {
                listener.onSuccess(lst);
            }
        });
    }

    public LiveData<String> getVIP() {
        return googlePay.getVIP();
    }

    /**
     * 把GoogleLogin相关代码放到Activity里，需要增加handleLoginResult函数来处理结果。
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void handleLoginResult(int requestCode, int resultCode, Intent data) {
        // Returns without effect when init has not supplied a login implementation.
        if (googleLogin == null) {
            return;
        }
        googleLogin.handleLoginResult(requestCode, resultCode, data);
    }

    public void init(IGoogleLogin login, IGooglePay pay, boolean needLogin, String[] inApps, String[] subs) {
        googleLogin = login;
        googlePay = pay;
        this.needLogin = needLogin;

        // Clears any VIP value from an earlier init before billing is set up again.
        googleVip = null;

        // With no SKU lists, billing is never initialized, and the SKU fields keep whatever they
        // held before.
        if (inApps == null && subs == null) {
            return;
        }

        inappSKUs = inApps;
        subscriptionSKUs = subs;

        // needLogin decides which MainMgr event triggers billing setup.
        if (needLogin) {
            // 在登录后再执行
            MainMgr.getInstance().execOnLogin(v -> {
                initBillling(inappSKUs, subscriptionSKUs);
            });
        } else {
            // 在初始化完成后执行
            MainMgr.getInstance().execOnInited(v -> {
                initBillling(inappSKUs, subscriptionSKUs);
            });
        }
    }

    /**
     * 初始化谷歌计费相关
     *
     * @param inApps
     * @param subs
     */
    void initBillling(String[] inApps, String[] subs) {
        googlePay.init(AppInfo.application, inApps, subs, inApps);

        // 观察Google订阅状态
        LiveData<String> googlevip = googlePay.getVIP();
        // observeForever is never removed here, so each initBillling call adds another observer
        // for the process's lifetime.
        if (googlevip != null) {
            googlevip.observeForever(vip -> {
                AppUtil.d("google vip return:" + vip);
                // The value is stored before syncGoogleVip runs, so MainMgr can read it through
                // getGoogleVIP.
                googleVip = vip;
                MainMgr.getInstance().syncGoogleVip();
            });
        }

        // 观察Google账单
        newOrders().observeForever(orderinfo -> {
            AppUtil.d("new orders:" + orderinfo.toString());
            PayMgr.getInstance().syncGoogleOrder(orderinfo, new IGetDataListener<Boolean>() {
                @Override
                public void onFailure(Object msg) {
                    // 不处理失败状态
                }

                @Override
                public void onSuccess(Boolean msg) {
                    // 发送支付成功通知
                    AppEvent.getInstance().send(20001, orderinfo);
                }
            });
        });

        // 同步当前订阅
        syncSubs();
    }

    /**
     * Both order streams come straight from the billing implementation.
     */
    public LiveData<GoogleOrderInfoEntity> newOrders() {
        return googlePay.newOrders();
    }

    public LiveData<List<String>> newPurchases() {
        return googlePay.newPurchases();
    }

    /**
     * 同步Google订阅
     */
    void syncSubs() {
        // Fetches the current subscriptions and sends the whole list to PayMgr. Both results are
        // ignored, so errors in this sync are silent.
        getSubsList(new IGetDataListener<List<GoogleOrderInfoEntity>>() {
            @Override
            public void onFailure(Object msg) {
            }

            @Override
            public void onSuccess(List<GoogleOrderInfoEntity> lst) {
                PayMgr.getInstance().syncGoogleOrder(lst, new IGetDataListener<Boolean>() {
                    @Override
                    public void onFailure(Object msg) {
                    }

                    @Override
                    public void onSuccess(Boolean msg) {

                    }
                });
            }
        });
    }
}
