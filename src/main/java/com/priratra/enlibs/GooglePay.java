/*
 * Exposes Play billing by delegating purchases, prices, orders and purchase streams to a
 * BillingDataSource built in init. init must run before the other methods, and getSkuPrice alone
 * returns null when it has not. getVIP combines the per-SKU purchased flags of the subscription
 * SKUs given to init into one stream. Both buySku overloads meet in the three-argument form, which
 * picks the launchBillingFlow call by whether a type is given.
 */
package com.priratra.enlibs;

import android.app.Activity;
import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import com.priratra.globallibs.base.IGooglePay;
import com.priratra.globallibs.entity.GoogleOrderInfoEntity;
import com.priratra.globallibs.listener.IGetDataListener;

import java.util.List;

public class GooglePay implements IGooglePay {
    private static GooglePay _instance;
    private BillingDataSource billingDataSource;
    private String[] subscriptionSKUs;
    private String[] inappSKUs;


    public static GooglePay getInstance() {
        if (_instance == null) {
            _instance = new GooglePay();
        }
        return _instance;
    }


    public void buySku(Activity activity, String sku) {
        // A null type makes the overload below use the two-argument launchBillingFlow.
        buySku(activity, sku, null);
    }

    @Override
    public void buySku(Activity activity, String sku, String type) {
        if (type != null) {
            billingDataSource.launchBillingFlow(activity, sku, type);
        } else {
            billingDataSource.launchBillingFlow(activity, sku);
        }
    }

    @Override
    public LiveData<Boolean> getBillingFlowInProcess() {
        return billingDataSource.getBillingFlowInProcess();
    }

    @Override
    public void getInApps(IGetDataListener<List<GoogleOrderInfoEntity>> listener) {
        // "inapp" and "subs" are the Play Billing product type strings for one-time products and
        // subscriptions.
        billingDataSource.getOrderAsync("inapp", listener);
    }

    @Override
    public LiveData<String> getSkuPrice(String productId) {
        if (billingDataSource == null) {
            return null;
        }
        return billingDataSource.getSkuPrice(productId);
    }

    @Override
    public void getSubs(IGetDataListener<List<GoogleOrderInfoEntity>> listener) {
        billingDataSource.getOrderAsync("subs", listener);
    }

    @Override
    public LiveData<String> getVIP() {
        MediatorLiveData<String> result = new MediatorLiveData<>();
        // Each subscription SKU's isPurchased stream becomes a source of one MediatorLiveData, so
        // it emits a SKU name whenever that SKU's flag turns true. With SKUs a and b and only b
        // bought, it emits b. A false flag leaves the value as it was, and when several SKUs are
        // bought, the value is the one whose source reported last.
        for (int i = 0; i < subscriptionSKUs.length; i++) {
            String sku = subscriptionSKUs[i];
            result.addSource(billingDataSource.isPurchased(sku), g -> {
                        if (g) {
                            result.setValue(sku);
                        }
                    }
            );
        }

        return result;

    }

    @Override
    public void init(Application application, String[] inappSKUs, String[] subscriptionSKUs, String[] licensex) {
        this.inappSKUs = inappSKUs;
        // This array is read again by getVIP.
        this.subscriptionSKUs = subscriptionSKUs;
        billingDataSource = BillingDataSource.getInstance(application, inappSKUs, subscriptionSKUs, licensex);
    }


    @Override
    public LiveData<GoogleOrderInfoEntity> newOrders() {
        return billingDataSource.observeNewOrders();
    }

    @Override
    public LiveData<List<String>> newPurchases() {
        return billingDataSource.observeNewPurchases();
    }
}
