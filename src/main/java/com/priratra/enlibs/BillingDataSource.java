package com.priratra.enlibs;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.priratra.globallibs.AppUtil;
import com.priratra.globallibs.entity.GoogleOrderInfoEntity;
import com.priratra.globallibs.listener.IGetDataListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Google Play billing behind GooglePay: one BillingClient for the app, the prices and purchase
 * state of the known products, and each purchase confirmed during this run. It is called on the
 * main thread, and billing callbacks are handled there. Nothing counts as owned until Play
 * reports it purchased and it is acknowledged, so without Play's store app (setup answers
 * BILLING_UNAVAILABLE) nothing is.
 */
public class BillingDataSource implements PurchasesUpdatedListener, BillingClientStateListener {
    /**
     * Reconnects wait 1 s at first, doubling up to 15 minutes.
     */
    private static final long RECONNECT_START_MS = 1000;
    private static final long RECONNECT_MAX_MS = 15 * 60 * 1000;

    private static BillingDataSource _instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final BillingClient billingClient;
    private final List<String> inappSKUs;
    private final List<String> subscriptionSKUs;
    private final List<String> autoConsumeSKUs;
    private final Map<String, ProductDetails> productDetails = new HashMap<>();
    private final Map<String, MutableLiveData<String>> skuPrices = new HashMap<>();
    private final Map<String, MutableLiveData<Boolean>> skuPurchased = new HashMap<>();
    private final MutableLiveData<Boolean> billingFlowInProcess = new MutableLiveData<>(false);
    private final MutableLiveData<GoogleOrderInfoEntity> newOrders = new MutableLiveData<>();
    private final MutableLiveData<List<String>> newPurchases = new MutableLiveData<>();
    /**
     * Work held back until the connection attempt has an answer that is not retried.
     */
    private final List<Runnable> afterSetup = new ArrayList<>();
    private boolean setupDone = false;
    private long reconnectMs = RECONNECT_START_MS;

    private BillingDataSource(Application application, String[] inappSKUs,
                              String[] subscriptionSKUs, String[] autoConsumeSKUs) {
        this.inappSKUs = asList(inappSKUs);
        this.subscriptionSKUs = asList(subscriptionSKUs);
        this.autoConsumeSKUs = asList(autoConsumeSKUs);
        List<String> known = new ArrayList<>(this.inappSKUs);
        known.addAll(this.subscriptionSKUs);
        for (String sku : known) {
            skuPrices.put(sku, new MutableLiveData<>());
            skuPurchased.put(sku, new MutableLiveData<>(false));
        }
        billingClient = BillingClient.newBuilder(application)
                .setListener(this)
                .enablePendingPurchases()
                .build();
        billingClient.startConnection(this);
    }

    /**
     * The first call creates the instance and starts connecting; later calls return it and their
     * arguments are ignored. Any array may be null. autoConsumeSKUs are in-app products consumed
     * as soon as they are bought.
     */
    public static BillingDataSource getInstance(Application application, String[] inappSKUs,
                                                String[] subscriptionSKUs, String[] autoConsumeSKUs) {
        if (_instance == null) {
            _instance = new BillingDataSource(application, inappSKUs, subscriptionSKUs, autoConsumeSKUs);
        }
        return _instance;
    }

    private static List<String> asList(String[] skus) {
        return skus == null ? Collections.emptyList() : Arrays.asList(skus);
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        handler.post(() -> {
            int code = billingResult.getResponseCode();
            AppUtil.d("onBillingSetupFinished: " + code + " " + billingResult.getDebugMessage());
            if (code == BillingClient.BillingResponseCode.OK) {
                reconnectMs = RECONNECT_START_MS;
                queryProductDetails(inappSKUs, BillingClient.ProductType.INAPP);
                queryProductDetails(subscriptionSKUs, BillingClient.ProductType.SUBS);
                refreshPurchases();
            } else if (code == BillingClient.BillingResponseCode.SERVICE_DISCONNECTED
                    || code == BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE
                    || code == BillingClient.BillingResponseCode.ERROR) {
                retryConnection();
                return;
            }
            // BILLING_UNAVAILABLE and the other answers are not retried; held work then gets the
            // client's own error.
            setupDone = true;
            for (Runnable r : afterSetup) {
                r.run();
            }
            afterSetup.clear();
        });
    }

    @Override
    public void onBillingServiceDisconnected() {
        handler.post(() -> {
            AppUtil.d("onBillingServiceDisconnected");
            setupDone = false;
            retryConnection();
        });
    }

    private void retryConnection() {
        handler.postDelayed(() -> billingClient.startConnection(this), reconnectMs);
        reconnectMs = Math.min(reconnectMs * 2, RECONNECT_MAX_MS);
    }

    private void runAfterSetup(Runnable r) {
        if (setupDone) {
            r.run();
        } else {
            afterSetup.add(r);
        }
    }

    private void queryProductDetails(List<String> skus, String type) {
        if (skus.isEmpty()) {
            return;
        }
        List<QueryProductDetailsParams.Product> products = new ArrayList<>();
        for (String sku : skus) {
            products.add(QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(sku)
                    .setProductType(type)
                    .build());
        }
        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                .setProductList(products)
                .build();
        billingClient.queryProductDetailsAsync(params, (billingResult, detailsList) -> handler.post(() -> {
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                AppUtil.e("queryProductDetails " + type + ": " + billingResult.getDebugMessage());
                return;
            }
            for (ProductDetails details : detailsList) {
                productDetails.put(details.getProductId(), details);
                MutableLiveData<String> price = skuPrices.get(details.getProductId());
                String formatted = formattedPrice(details);
                if (price != null && formatted != null) {
                    price.setValue(formatted);
                }
            }
        }));
    }

    /**
     * A subscription's price is the last pricing phase of its first offer, the price it renews
     * at; null when Play gives none.
     */
    private static String formattedPrice(ProductDetails details) {
        if (BillingClient.ProductType.INAPP.equals(details.getProductType())) {
            ProductDetails.OneTimePurchaseOfferDetails offer = details.getOneTimePurchaseOfferDetails();
            return offer == null ? null : offer.getFormattedPrice();
        }
        List<ProductDetails.SubscriptionOfferDetails> offers = details.getSubscriptionOfferDetails();
        if (offers == null || offers.isEmpty()) {
            return null;
        }
        List<ProductDetails.PricingPhase> phases = offers.get(0).getPricingPhases().getPricingPhaseList();
        return phases.isEmpty() ? null : phases.get(phases.size() - 1).getFormattedPrice();
    }

    /**
     * Sets the purchase state of every known product from what Play reports as owned.
     */
    private void refreshPurchases() {
        refreshPurchases(inappSKUs, BillingClient.ProductType.INAPP);
        refreshPurchases(subscriptionSKUs, BillingClient.ProductType.SUBS);
    }

    private void refreshPurchases(List<String> skus, String type) {
        if (skus.isEmpty()) {
            return;
        }
        QueryPurchasesParams params = QueryPurchasesParams.newBuilder().setProductType(type).build();
        billingClient.queryPurchasesAsync(params, (billingResult, purchases) -> handler.post(() -> {
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                AppUtil.e("queryPurchases " + type + ": " + billingResult.getDebugMessage());
                return;
            }
            processPurchases(purchases, skus);
        }));
    }

    /**
     * A purchased product not yet acknowledged is acknowledged, or consumed when it is in
     * autoConsumeSKUs; pending purchases are left alone. With skus given, each of them not in an
     * acknowledged purchase is set not purchased.
     */
    private void processPurchases(List<Purchase> purchases, List<String> skus) {
        Set<String> owned = new HashSet<>();
        for (Purchase purchase : purchases) {
            if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                continue;
            }
            if (!Collections.disjoint(purchase.getProducts(), autoConsumeSKUs)) {
                consumePurchase(purchase);
            } else if (!purchase.isAcknowledged()) {
                acknowledgePurchase(purchase);
            } else {
                owned.addAll(purchase.getProducts());
            }
        }
        for (String sku : owned) {
            setPurchased(sku, true);
        }
        if (skus != null) {
            for (String sku : skus) {
                if (!owned.contains(sku)) {
                    setPurchased(sku, false);
                }
            }
        }
    }

    private void acknowledgePurchase(Purchase purchase) {
        AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();
        billingClient.acknowledgePurchase(params, billingResult -> handler.post(() -> {
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                AppUtil.e("acknowledgePurchase: " + billingResult.getDebugMessage());
                return;
            }
            for (String sku : purchase.getProducts()) {
                setPurchased(sku, true);
            }
            reportNewPurchase(purchase);
        }));
    }

    private void consumePurchase(Purchase purchase) {
        ConsumeParams params = ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();
        billingClient.consumeAsync(params, (billingResult, token) -> handler.post(() -> {
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                AppUtil.e("consumePurchase: " + billingResult.getDebugMessage());
                return;
            }
            reportNewPurchase(purchase);
        }));
    }

    private void setPurchased(String sku, boolean purchased) {
        MutableLiveData<Boolean> state = skuPurchased.get(sku);
        if (state != null && !Boolean.valueOf(purchased).equals(state.getValue())) {
            state.setValue(purchased);
        }
    }

    private void reportNewPurchase(Purchase purchase) {
        GoogleOrderInfoEntity order = toOrder(purchase);
        if (order != null) {
            newOrders.setValue(order);
        }
        newPurchases.setValue(purchase.getProducts());
    }

    private static GoogleOrderInfoEntity toOrder(Purchase purchase) {
        try {
            return new GoogleOrderInfoEntity(new JSONObject(purchase.getOriginalJson()));
        } catch (JSONException e) {
            AppUtil.e(e);
            return null;
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        handler.post(() -> {
            billingFlowInProcess.setValue(false);
            int code = billingResult.getResponseCode();
            if (code == BillingClient.BillingResponseCode.OK && purchases != null) {
                processPurchases(purchases, null);
            } else if (code == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                refreshPurchases();
            } else {
                AppUtil.d("onPurchasesUpdated: " + code + " " + billingResult.getDebugMessage());
            }
        });
    }

    /**
     * Buys a known product, as a subscription when it is one of subscriptionSKUs.
     */
    public void launchBillingFlow(Activity activity, String productId) {
        String type = subscriptionSKUs.contains(productId)
                ? BillingClient.ProductType.SUBS : BillingClient.ProductType.INAPP;
        launchBillingFlow(activity, productId, type);
    }

    /**
     * type is "inapp" or "subs"; a subscription is bought with its first offer. Nothing opens
     * until Play has reported the product's details, so without a billing connection the call
     * does nothing.
     */
    public void launchBillingFlow(Activity activity, String productId, String type) {
        ProductDetails details = productDetails.get(productId);
        if (details == null || !details.getProductType().equals(type)) {
            AppUtil.e("launchBillingFlow: no " + type + " product " + productId);
            return;
        }
        BillingFlowParams.ProductDetailsParams.Builder product =
                BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details);
        if (BillingClient.ProductType.SUBS.equals(type)) {
            List<ProductDetails.SubscriptionOfferDetails> offers = details.getSubscriptionOfferDetails();
            if (offers == null || offers.isEmpty()) {
                AppUtil.e("launchBillingFlow: no offer for " + productId);
                return;
            }
            product.setOfferToken(offers.get(0).getOfferToken());
        }
        BillingFlowParams params = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(Collections.singletonList(product.build()))
                .build();
        BillingResult billingResult = billingClient.launchBillingFlow(activity, params);
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            billingFlowInProcess.setValue(true);
        } else {
            AppUtil.e("launchBillingFlow: " + billingResult.getDebugMessage());
        }
    }

    /**
     * Purchases Play reports as bought for type ("inapp" or "subs"), acknowledged or not. Asked
     * once the connection attempt is answered; any error goes to onFailure with Play's message.
     */
    public void getOrderAsync(String type, IGetDataListener<List<GoogleOrderInfoEntity>> listener) {
        QueryPurchasesParams params = QueryPurchasesParams.newBuilder().setProductType(type).build();
        runAfterSetup(() -> billingClient.queryPurchasesAsync(params, (billingResult, purchases) -> {
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                listener.onFailure(billingResult.getDebugMessage());
                return;
            }
            List<GoogleOrderInfoEntity> orders = new ArrayList<>();
            for (Purchase purchase : purchases) {
                GoogleOrderInfoEntity order = purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED
                        ? toOrder(purchase) : null;
                if (order != null) {
                    orders.add(order);
                }
            }
            listener.onSuccess(orders);
        }));
    }

    public LiveData<Boolean> getBillingFlowInProcess() {
        return billingFlowInProcess;
    }

    /**
     * Null for a product that is not known; otherwise it has a value once Play reports the price.
     */
    public LiveData<String> getSkuPrice(String productId) {
        return skuPrices.get(productId);
    }

    /**
     * False until Play reports the product purchased and it is acknowledged; null for a product
     * that is not known.
     */
    public LiveData<Boolean> isPurchased(String sku) {
        return skuPurchased.get(sku);
    }

    /**
     * Each purchase acknowledged or consumed during this run.
     */
    public LiveData<GoogleOrderInfoEntity> observeNewOrders() {
        return newOrders;
    }

    /**
     * The product ids of each purchase acknowledged or consumed during this run.
     */
    public LiveData<List<String>> observeNewPurchases() {
        return newPurchases;
    }
}
