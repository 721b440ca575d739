/*
 * Application entry point that runs at process start. It configures the shared library statics,
 * then sets up login and billing with the subscriptions from Constants, then the open ad unit,
 * then the app managers, in that order. MainMgr.appInit runs last, and LaunchActivity registers
 * through MainMgr.execOnInited to go on once initialization is reported.
 */
package com.velritec.txtextract;

import androidx.appcompat.app.AppCompatDelegate;

import com.velritec.txtextract.mgr.AppMgr;
import com.priratra.AnalyticsSDK;
import com.priratra.cnlibs.CNSDK;
import com.priratra.enlibs.AdApplication;
import com.priratra.enlibs.GoogleLogin;
import com.priratra.enlibs.GooglePay;
import com.priratra.globallibs.AppInfo;
import com.priratra.globallibs.AppUtil;
import com.priratra.globallibs.business.ADMgr;
import com.priratra.globallibs.business.GoogleMgr;
import com.priratra.globallibs.business.MainMgr;
import com.priratra.globallibs.constant.AppConfig;
import com.priratra.globallibs.service.AppClient;

public class MyApplication extends AdApplication {
    /**
     * Open ads are shown only while ADMgr reports ads as enabled.
     */
    @Override
    public boolean disableOpenAd() {
        return !ADMgr.adEnabled();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Forces the light theme for every activity, whatever the system setting is.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        // Static settings on AppClient, AppConfig, AppUtil and AppInfo are set before AppInfo.init
        // and the manager init calls that follow.
        // The system property txtextract.host points the app at another server (tests: the stand-in).
        AppClient.HOST = System.getProperty("txtextract.host", "http://api.service.example/app_");
        AppConfig.needAutoLogin = true;
        AppConfig.resetOldAccount = true;
        AppConfig.needAgreePrivacy = false;
        AppUtil.appAnalytics = new AnalyticsSDK();
        AppUtil.CNSDK = new CNSDK();
        AppInfo.addAgreementLink("default", "http://www.legal.example/terms/user_agreement.html");
        AppInfo.addPrivacyLink("default", "http://www.legal.example/terms/privacy_policy.html");
        // AppInfo.init comes after the agreement and privacy links are registered, so both are
        // already added when it runs.
        AppInfo.init(this);
        GoogleMgr googleMgr = GoogleMgr.getInstance();
        googleMgr.init(
                new GoogleLogin(),
                new GooglePay(),
                true,
                null,
                Constants.SUBS);
        // 初始化广告SDK
        initAd(Constants.OPEN_AD);
        AppMgr.getInstance().init();
        MainMgr.getInstance().appInit();
    }
}
