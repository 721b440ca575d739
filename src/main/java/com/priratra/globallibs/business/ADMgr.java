/*
 * Fronts a pluggable ad platform (IGMAd) so callers can load and show interstitial, rewarded and
 * splash ads through one lazily created shared instance. setCfg has to run before init and before
 * any load, show or preload call, since each of those calls goes straight to the stored platform.
 * Init and reward preloading both depend on MainMgr's privacy agreement. The ad-unit overloads of
 * the show methods load first and then show, sending both stages' callbacks to the caller's single
 * listener. The splash path also creates a full-screen container view, keeps it in a field and can
 * later remove it through removeSplash.
 */
package com.priratra.globallibs.business;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.priratra.globallibs.AppUtil;
import com.priratra.globallibs.base.BaseActivity;
import com.priratra.globallibs.base.IGMAd;
import com.priratra.globallibs.entity.UserInfoEntity;
import com.priratra.globallibs.listener.IADListener;

/*
 admgr: 客户端通过广告管理器来简单方便的使用广告功能
 */
public class ADMgr {
    /**
     * Platform credentials stored by setCfg and passed to gmad.init; nothing else in this class
     * reads them.
     */
    String appId;
    String appName;
    private static ADMgr _instance;
    /**
     * Ad platform that every load, show and preload call delegates to; it stays null until setCfg
     * runs.
     */
    IGMAd gmad;

    /**
     * Creates the instance on the first call, with no synchronization.
     */
    public static ADMgr getInstance() {
        if (_instance == null) {
            _instance = new ADMgr();
        }
        return _instance;
    }

    // 是否启用各项广告 根据VIP状态判断
    public static boolean adEnabled() {
        // Ads are on exactly when UserInfoEntity.getLastVIP() returns false, so a non-VIP user
        // sees them.
        return !UserInfoEntity.getLastVIP();
    }

    public void init() {
        // Before privacy agreement init does nothing, and this class never re-runs it, so callers
        // must call init again once the user has agreed.
        if (!MainMgr.getInstance().hasAgreePrivacy()) {
            return;
        }
        // A missing platform is tolerated here, unlike in the load and show methods, which call
        // gmad directly.
        if (gmad != null){
            gmad.init(appId, appName);
        }
    }

    // 设置广告平台
    public void setCfg(String appId, String appName, IGMAd gmad) {
        // Only stores the values and does not initialize the platform, so init has to follow.
        this.appId = appId;
        this.appName = appName;
        this.gmad = gmad;
    }

    public void loadInterstitial(String adUnitId, Activity activity, IADListener listener) {
        gmad.loadInterstitial(adUnitId, activity, listener);
    }

    public void loadReward(String adUnitId, Activity activity, IADListener listener) {
        gmad.loadReward(adUnitId, activity, listener);
    }

    public void loadSplash(String adUnitId, Activity activity, IADListener listener) {
        gmad.loadSplash(adUnitId, activity, listener);
    }

    // 预加载激励广告
    public void preloadReward(BaseActivity activity,
                              String adUnitId) {
        // Wraps the single id as a one-by-one 2D array, e.g. "x" becomes {{"x"}}, so both
        // overloads reach gmad.preload with the same shape.
        preloadReward(activity, new String[][]{{adUnitId}});
    }
    public void preloadReward(BaseActivity activity,
                              String[][] adUnitId) {
        if (MainMgr.getInstance().hasAgreePrivacy()) {           // 可以直接拉取广告
            AppUtil.d("direct preload Reward");
            gmad.preload(activity, adUnitId);
        }else {                                                 // 等同意政策后拉取广告
            // The deferred preload runs when the activity fires its listener for code 106, using
            // the activity and ad unit ids captured by the lambda.
            activity.addListener(106, (msg)->{
                AppUtil.d("after agree, preload Reward");
                gmad.preload(activity, adUnitId);
            });
        }


    }

    // 显示插页广告
    public void showInterstitial(Activity activity, IADListener listener) {
        gmad.showInterstitial(activity, listener);
    }

    /**
     * Calls the single-argument show overload only after onLoaded fires. Load errors and show
     * events both reach the caller's listener, but the caller's own onLoaded is not forwarded.
     */
    public void showInterstitial(String adUnitId, Activity activity, IADListener listener) {
        loadInterstitial(adUnitId, activity, new IADListener() {
            @Override
            public void onErr(int code, String msg) {
                listener.onErr(code, msg);
            }

            @Override
            public void onLoaded() {
                showInterstitial(activity, new IADListener() {
                    @Override
                    public void onFinish(int type, String msg) {
                        listener.onFinish(type, msg);
                    }

                    @Override
                    public void onShow() {
                        listener.onShow();
                    }

                    @Override
                    public void onErr(int code, String msg) {
                        listener.onErr(code, msg);
                    }
                } );
            }
        });
    }

    // 显示激励广告
    public void showReward(Activity activity, IADListener listener) {
        gmad.showReward(activity, listener);
    }

    /**
     * Same load-then-show chain as the interstitial overload, for rewarded ads: the caller gets
     * onErr from either stage, and onShow and onFinish from the show stage.
     */
    public void showReward(String adUnitId, Activity activity, IADListener listener) {
        loadReward(adUnitId, activity, new IADListener() {
            @Override
            public void onErr(int code, String msg) {
                listener.onErr(code, msg);
            }

            @Override
            public void onLoaded() {
                showReward(activity, new IADListener() {
                     @Override
                     public void onFinish(int type, String msg) {
                         listener.onFinish(type, msg);
                     }

                     @Override
                     public void onShow() {
                         listener.onShow();
                     }

                     @Override
                     public void onErr(int code, String msg) {
                         listener.onErr(code, msg);
                     }
                 }
                );
            }
        });
    }

    // 显示开屏广告
    public void showSplash(final Activity activity, final boolean ispop, final IADListener listener) {
        // Each call builds a new match-parent FrameLayout over the activity's content view and
        // stores it in splashContainer, replacing any earlier reference, so removeSplash can only
        // remove the latest one.
        splashContainer =  new FrameLayout(activity);
        splashContainer.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(splashContainer);
        showSplash(splashContainer, new IADListener() {
            @Override
            public void onShow() {
                listener.onShow();
            }

            @Override
            public void onFinish(int type, String msg) {
                listener.onFinish(type, msg);
                // With ispop the overlay is removed after the listener has been told, on finish
                // and on error alike; without ispop the overlay stays and the caller must remove
                // it.
                if(ispop) {
                    removeSplash(activity);
                }
            }

            @Override
            public void onErr(int code, String msg) {
                listener.onErr(code, msg);
                if(ispop) {
                    removeSplash(activity);
                }
            }
        });
    }

    /**
     * Last container created by showSplash(Activity, ...); removeSplash reads it, and nothing in
     * this class clears it.
     */
    FrameLayout splashContainer;

    public void showSplash(ViewGroup splashContainer, IADListener iadListener) {
        gmad.showSplash(splashContainer, iadListener);
    }
    /**
     * Load-then-show chain for splash ads; ispop is passed to the overload that builds the
     * container, so that overload decides whether to remove it after finish or error.
     */
    public void showSplash(String adUnitId, boolean ispop, final Activity activity, final IADListener listener) {
        loadSplash(adUnitId, activity, new IADListener() {
            @Override
            public void onErr(int code, String msg) {
                listener.onErr(code, msg);
            }

            @Override
            public void onLoaded() {
                showSplash(activity, ispop, new IADListener() {
                     @Override
                     public void onFinish(int type, String msg) {
                         listener.onFinish(type, msg);
                     }

                     @Override
                     public void onShow() {
                         listener.onShow();
                     }

                     @Override
                     public void onErr(int code, String msg) {
                         listener.onErr(code, msg);
                     }
                 }
                );
            }
        });
    }

    void removeSplash(Activity activity) {
        // There is nothing to remove if no splash container was ever created.
        if (splashContainer == null) {
            return;
        }
        // Skipped for a destroyed activity; any exception while removing the view is only logged.
        if (activity.isDestroyed()){
            return;
        }
        try {
            ((ViewGroup) activity.findViewById(android.R.id.content)).removeView(splashContainer);
        } catch (Exception e) {
            AppUtil.e(e);
        }
    }
}
