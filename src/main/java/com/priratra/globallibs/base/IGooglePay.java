package com.priratra.globallibs.base;

import android.app.Activity;
import android.app.Application;

import androidx.lifecycle.LiveData;

import com.priratra.globallibs.entity.GoogleOrderInfoEntity;
import com.priratra.globallibs.listener.IGetDataListener;

import java.util.List;

/**
 * Google Play billing, passed to GoogleMgr.init. init must run before the other calls.
 */
public interface IGooglePay {
    void init(Application application, String[] inappSKUs, String[] subscriptionSKUs, String[] licensex);

    /**
     * type is the product type ("inapp" or "subs"), or null.
     */
    void buySku(Activity activity, String sku, String type);

    /**
     * true while a purchase flow is open.
     */
    LiveData<Boolean> getBillingFlowInProcess();

    /**
     * The formatted price of a product, once Play reports it.
     */
    LiveData<String> getSkuPrice(String productId);

    /**
     * The sku of an owned subscription, once one is confirmed.
     */
    LiveData<String> getVIP();

    void getInApps(IGetDataListener<List<GoogleOrderInfoEntity>> listener);

    void getSubs(IGetDataListener<List<GoogleOrderInfoEntity>> listener);

    /**
     * Each purchase confirmed during this run.
     */
    LiveData<GoogleOrderInfoEntity> newOrders();

    LiveData<List<String>> newPurchases();
}
