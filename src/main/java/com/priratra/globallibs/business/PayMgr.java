/*
 * Singleton that runs in-app purchases through Alipay or WeChat Pay and then confirms them by
 * polling the user's VIP state. pay is the entry point: it returns early for a destroyed activity
 * or when UIUtil.isFastClick_3 is true, and for WeChat it first schedules an "already paid?"
 * prompt. payInternal then makes sure the user is logged in or has WeChat bound before the server
 * creates the order that the CNSDK client pays. After a reported payment it records a behaviour
 * event, and syncVIP re-requests the user info up to six times, one second apart, until MainMgr
 * reports VIP. The class also keeps a SKU list loaded once by initSku and the remaining consume
 * count from the consume stats, and relays order, refund and Google order sync requests to
 * MainService.
 */
package com.priratra.globallibs.business;

import android.app.Activity;

import androidx.appcompat.app.AppCompatActivity;

import com.priratra.globallibs.AppUtil;
import com.priratra.globallibs.entity.GoogleOrderInfoEntity;
import com.priratra.globallibs.entity.SkuInfoEntity;
import com.priratra.globallibs.event.AppEvent;
import com.priratra.globallibs.listener.IDialogListener;
import com.priratra.globallibs.listener.IGetDataListener;
import com.priratra.globallibs.listener.IPayLoginListener;
import com.priratra.globallibs.misc.StringUtil;
import com.priratra.globallibs.ui.UIUtil;
import com.priratra.globallibs.ui.activities.FeedbackActivity;
import com.priratra.globallibs.ui.dialog.DialogAlert;
import com.priratra.globallibs.ui.dialog.Loading;
import com.priratra.globallibs.ui.dialog.PhoneBindDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PayMgr {

    private static PayMgr _instance = null;
    /**
     * The last "remain" value from the consume stats. GetConsumeStat and syncConsumeRemain write
     * it, getConsumeRemain reads it, and it is 0 until one of them succeeds.
     */
    int consumeRemain = 0;
    /**
     * Null until initSku succeeds. getSkuInfo and getSkuList dereference it, so initSku must run
     * first.
     */
    List<SkuInfoEntity> skuList;
    /**
     * Counts the user-info requests in the current syncVIP round. syncVIP resets it and each
     * __syncVIP call increments it.
     */
    int vipSyncTimes = 0;

    /**
     * Reused for every WeChat payment, so that closePayReturnUI can reach the prompt that
     * showPayReturnUI scheduled.
     */
    DialogAlert payReturnDialog;

    public static PayMgr getInstance() {
        if (_instance == null) {
            _instance = new PayMgr();
        }

        return _instance;
    }

    /**
     * Gets an Alipay order string from the server through aliPay and hands it to CNSDK. After a
     * success, a user who is not registered is offered phone binding before VIP is synced.
     * Cancelling or confirming the binding dialog both lead to syncVIP, and only the dialog's
     * failure ends in onFailure.
     */
    private void __aliPay2Bind(Activity activity, int payType, String rmbPay, String skuid, IGetDataListener listener) {
        aliPay(payType, rmbPay, skuid, new IGetDataListener<JSONObject>() {
            @Override
            public void onFailure(Object data) {
                listener.onFailure(data);
            }

            @Override
            public void onSuccess(JSONObject dataObj) {
                // The order string comes from the "data" field; optString gives an empty string if
                // that field is missing.
                String payStr = dataObj.optString("data");

                AppUtil.CNSDK.alipay(activity, payStr, new IPayLoginListener() {
                    @Override
                    public void onCancel(Object data) {
                        // A cancelled payment reaches the caller as onFailure with the SDK's data.
                        listener.onFailure(data);
                    }

                    @Override
                    public void onFailure(Object data) {
                        listener.onFailure(data);
                    }

                    @Override
                    public void onSuccess(Object data) {

                        // Records the amount, converted from the rmbPay string by
                        // StringUtil.str2int, before VIP is confirmed.
                        MainService.getInstance().uploadBehaviourPay(13, StringUtil.str2int(rmbPay));

                        if (AccountMgr.getInstance().isRegistered()) {
                            PayMgr.this.syncVIP(listener);
                        } else {
                            PhoneBindDialog.getInstance().showDialog(activity, new IDialogListener() {
                                @Override
                                public void onCancel() {
                                    PayMgr.this.syncVIP(listener);
                                }

                                @Override
                                public void onFailed(Object data) {
                                    listener.onFailure(data);
                                }

                                @Override
                                public void onOK() {
                                    PayMgr.this.syncVIP(listener);
                                }
                            });
                        }
                    }
                });
            }
        });
    }

    /**
     * The server builds the payment object that CNSDK.wxpay consumes. A reported success goes
     * straight to syncVIP with no binding dialog, because wxBind2Pay has already handled the
     * WeChat binding.
     */
    private void __wxBind2Pay(String rmbPay, String skuid, IGetDataListener listener) {
        MainService.getInstance().wxPay(rmbPay, skuid, new IGetDataListener<JSONObject>() {
            @Override
            public void onFailure(Object data) {
                listener.onFailure(data);
            }

            @Override
            public void onSuccess(JSONObject dataObj) {

                AppUtil.CNSDK.wxpay(dataObj, new IPayLoginListener() {
                    @Override
                    public void onCancel(Object data) {
                        listener.onFailure(data);
                    }

                    @Override
                    public void onFailure(Object data) {
                        // Passes the server's order object to the listener, not the data the SDK
                        // reported.
                        listener.onFailure(dataObj);
                    }

                    @Override
                    public void onSuccess(Object data) {

                        MainService.getInstance().uploadBehaviourPay(13, StringUtil.str2int(rmbPay));

                        PayMgr.this.syncVIP(listener);
                    }
                });

            }
        });
    }

    private void closePayReturnUI() {
        // pop shows the dialog 3 s late; a payment that ends sooner finds it not yet added, and
        // dismissing it then would throw.
        if (payReturnDialog != null && payReturnDialog.isAdded()) {
            payReturnDialog.close();
        }
    }

    /**
     * payType picks the channel: 1 for Alipay, 2 for WeChat. payType1 is handed on to aliPay to
     * choose its endpoint. Any other payType does nothing, and the listener is never called.
     */
    private void payInternal(Activity activity, int payType, String rmbPay, String skuid, int payType1, IGetDataListener listener) {
        if (payType == 1) {
            aliPay2Bind(activity, payType1, rmbPay, skuid, listener);
        } else if (payType == 2) {
            // The cast requires an AppCompatActivity; any other Activity throws ClassCastException
            // here.
            wxBind2Pay((AppCompatActivity) activity, rmbPay, skuid, listener);
        }
    }

    /**
     * Runs when the user confirms the prompt as paid. It shows a loading indicator, polls VIP, and
     * treats the payment as done only once VIP is confirmed. If VIP is not confirmed it shows the
     * not-received dialog and leaves the listener uncalled, and a sync failure only hides the
     * indicator.
     */
    private void returnPaySuccess(Activity activity, String rmbPay, IGetDataListener listener) {
        Loading.show((AppCompatActivity) activity);
        PayMgr.getInstance().syncVIP(new IGetDataListener<Boolean>() {
            @Override
            public void onFailure(Object data) {
                Loading.hide();
            }

            @Override
            public void onSuccess(Boolean isVip) {
                Loading.hide();

                // isVip is false here when all six polls in syncVIP saw no VIP.
                if (!isVip) {
                    showPayFailed(activity);
                    return;
                }

                closePayReturnUI();
                MainService.getInstance().uploadBehaviourPay(13, StringUtil.str2int(rmbPay));
                listener.onSuccess(true);
            }
        });
    }

    private void showPayFailed(Activity activity) {
        // Only onOK is overridden, and it opens FeedbackActivity from the paying activity.
        DialogAlert alert = new DialogAlert(1);
        alert.descStr = "系统并未收到您的支付订单，如果您确定已支付，请联系客服解决。";
        alert.cancelStr = "关闭";
        alert.okStr = "联系客服";

        alert.listener = new IDialogListener() {
            @Override
            public void onOK() {
                FeedbackActivity.open(activity);
            }
        };
        alert.pop(activity);
    }

    /**
     * The dialog object is shared, so its text and listener are reset on every call, and the
     * prompt answers for the latest pay call.
     */
    private void showPayReturnUI(Activity activity, IDialogListener listener) {
        if (payReturnDialog == null) {
            payReturnDialog = new DialogAlert(1);
        }

        payReturnDialog.descStr = "您是否已完成支付？";
        payReturnDialog.cancelStr = "未支付";
        payReturnDialog.okStr = "已支付";
        payReturnDialog.isSingleDesc = false;

        payReturnDialog.listener = listener;
        payReturnDialog.pop(activity, 3000);
    }

    /**
     * Also caches "remain" for getConsumeRemain before passing on the full response.
     */
    public void GetConsumeStat(IGetDataListener<JSONObject> listener) {
        MainService.getInstance().getConsumeStat(new IGetDataListener<JSONObject>() {
            @Override
            public void onFailure(Object data) {
                listener.onFailure(data);
            }

            @Override
            public void onSuccess(JSONObject result) {
                consumeRemain = result.optInt("remain");
                listener.onSuccess(result);
            }
        });
    }

    /**
     * One polling step. The outcome of requestUserInfo is ignored both ways and isVIP is read
     * afterwards, so a failed request still counts as an attempt.
     */
    void __syncVIP(IGetDataListener<Boolean> listener) {
        vipSyncTimes++;
        MainMgr.getInstance().requestUserInfo(new IGetDataListener<Boolean>() {
            @Override
            public void onFailure(Object data) {
                __syncVIP_handle(listener);
            }

            @Override
            public void onSuccess(Boolean result) {
                __syncVIP_handle(listener);
            }
        });
    }

    /**
     * Example: with no VIP after requests 1 to 5, another request is scheduled each time. After
     * the sixth request vipSyncTimes is 6, the check fails, and onSuccess(false) ends the round.
     */
    void __syncVIP_handle(IGetDataListener<Boolean> listener) {
        boolean isVip = MainMgr.getInstance().isVIP();
        // poll the user info again every second until VIP shows up or the retries run out
        if (!isVip && vipSyncTimes <= 5) {
            AppUtil.runDelay(1000, () -> __syncVIP(listener));
            return;
        }

        listener.onSuccess(isVip);
    }

    /**
     * paytype picks the server endpoint: 2 uses aliPay, 3 uses aliPayZBV2, and any other value
     * uses aliPayZB.
     */
    public void aliPay(int paytype, String rmbPay, String skuid, IGetDataListener listener) {
        if (paytype == 2) {
            MainService.getInstance().aliPay(rmbPay, skuid, listener);
        } else if (paytype == 3) {
            MainService.getInstance().aliPayZBV2(rmbPay, skuid, listener);
        } else {
            MainService.getInstance().aliPayZB(rmbPay, skuid, listener);
        }
    }

    public void aliPay(String rmbPay, String skuid, IGetDataListener listener) {
        MainService.getInstance().aliPay(rmbPay, skuid, listener);
    }

    /**
     * Registered users go straight to payment. Others go through checkLogin first, and a refused
     * login ends in onFailure with a fixed message.
     */
    public void aliPay2Bind(Activity activity, int paytype, String rmbPay, String skuid, IGetDataListener listener) {
        if (AccountMgr.getInstance().isRegistered()) {
            __aliPay2Bind(activity, paytype, rmbPay, skuid, listener);
            return;
        }

        MainMgr.getInstance().checkLogin((bOk) -> {
            if (!bOk) {
                listener.onFailure("请先登录");
                return;
            }

            __aliPay2Bind(activity, paytype, rmbPay, skuid, listener);
        });
    }

    public void aliPayZB(String rmbPay, String skuid, IGetDataListener listener) {
        MainService.getInstance().aliPayZB(rmbPay, skuid, listener);
    }

    public void consumeRefund(String orderCode, String reason, IGetDataListener<JSONObject> listener) {
        MainService.getInstance().ConsumeRefund(orderCode, reason, new IGetDataListener<JSONObject>() {
            @Override
            public void onFailure(Object data) {
                listener.onFailure(data);
            }

            @Override
            public void onSuccess(JSONObject result) {
                listener.onSuccess(result);
            }
        });
    }

    public void consumeSku(String skuid, IGetDataListener<JSONObject> listener) {
        MainService.getInstance().ConsumeSku(skuid, new IGetDataListener<JSONObject>() {
            @Override
            public void onFailure(Object data) {
                listener.onFailure(data);
            }

            @Override
            public void onSuccess(JSONObject result) {
                listener.onSuccess(result);
            }
        });
    }

    public void getCListOrder(IGetDataListener listener) {
        MainService.getInstance().getListOrder(new IGetDataListener() {
            @Override
            public void onFailure(Object data) {
                listener.onFailure(data);
            }

            @Override
            public void onSuccess(Object result) {
                listener.onSuccess(result);
            }
        });
    }

    public int getConsumeRemain() {
        return consumeRemain;
    }

    /**
     * Linear search by id that returns the first match, or null if none matches. initSku must have
     * run first.
     */
    public SkuInfoEntity getSkuInfo(int skuid) {
        for (int i = 0; i < skuList.size(); i++) {
            SkuInfoEntity sku = skuList.get(i);
            if (sku.id == skuid) {
                return sku;
            }
        }

        return null;
    }

    /**
     * Returns a new list of the SKUs whose type equals the argument, in skuList order, or an empty
     * list if none match.
     */
    public List<SkuInfoEntity> getSkuList(int type) {
        List<SkuInfoEntity> list = new ArrayList<>();
        for (int i = 0; i < skuList.size(); i++) {
            SkuInfoEntity sku = skuList.get(i);
            if (sku.type == type) {
                list.add(sku);
            }
        }

        return list;
    }

    /**
     * The list is fetched once. A cached non-empty list makes later calls succeed at once,
     * whatever skuids they pass, while an empty cached list leads to a new fetch.
     */
    public void initSku(int[] skuids, IGetDataListener<Boolean> listener) {
        if (skuList != null && skuList.size() > 0) {
            listener.onSuccess(true);
            return;
        }

        MainService.getInstance().getSkuList(skuids, new IGetDataListener<JSONObject>() {
            @Override
            public void onFailure(Object data) {
                listener.onFailure(data);
            }

            @Override
            public void onSuccess(JSONObject result) {
                // Each element of "list" becomes a SkuInfoEntity, and skuList is replaced as a
                // whole.
                JSONArray skuAry = result.optJSONArray("list");

                skuList = new ArrayList<>();

                for (int i = 0; i < skuAry.length(); i++) {
                    JSONObject obj = skuAry.optJSONObject(i);
                    SkuInfoEntity sku = new SkuInfoEntity(obj);
                    skuList.add(sku);
                }

                listener.onSuccess(true);
            }
        });
    }

    public void pay(Activity activity, int payType, String rmbPay, String skuid, int payType1, IGetDataListener listener) {

        // This and the next early return end the call without notifying the listener.
        if (UIUtil.isDestoryed(activity)) {
            return;
        }

        if (UIUtil.isFastClick_3()) {
            return;
        }

        // Only WeChat (payType 2) gets the return prompt. It is scheduled before the payment
        // starts, and if the result arrives later the prompt's own listener can confirm the
        // payment through returnPaySuccess.
        if (payType == 2) {
            showPayReturnUI(activity, () -> returnPaySuccess(activity, rmbPay, listener));
        }

        // Whichever result arrives, the prompt is closed before the caller is told.
        payInternal(activity, payType, rmbPay, skuid, payType1, new IGetDataListener() {
            @Override
            public void onFailure(Object data) {
                closePayReturnUI();
                listener.onFailure(data);
            }

            @Override
            public void onSuccess(Object result) {
                closePayReturnUI();
                listener.onSuccess(result);
            }
        });
    }

    /**
     * Unlike GetConsumeStat, this accepts a null listener, and it sends app event 10010 after
     * updating the cached count.
     */
    public void syncConsumeRemain(IGetDataListener<Integer> listener) {
        MainService.getInstance().getConsumeStat(new IGetDataListener<JSONObject>() {

            @Override
            public void onFailure(Object data) {
                if (listener != null) {
                    listener.onFailure(data);
                }
            }

            @Override
            public void onSuccess(JSONObject result) {
                PayMgr.this.consumeRemain = result.optInt("remain");
                AppEvent.getInstance().send(10010);

                if (listener != null) {
                    listener.onSuccess(consumeRemain);
                }
            }
        });
    }

    /**
     * A null order succeeds with null and sends no request; otherwise the order is wrapped in a
     * one-element list.
     */
    public void syncGoogleOrder(GoogleOrderInfoEntity order, IGetDataListener<Boolean> listener) {
        if (order == null) {
            listener.onSuccess(null);
            return;
        }

        List<GoogleOrderInfoEntity> orderList = new ArrayList<>();
        orderList.add(order);

        syncGoogleOrder(orderList, listener);
    }

    /**
     * An empty list succeeds with null. After the server accepts the orders the user info is
     * refreshed, and only then is true reported, so a failure in either step reaches onFailure.
     */
    public void syncGoogleOrder(List<GoogleOrderInfoEntity> orderList, IGetDataListener<Boolean> listener) {
        if (orderList.size() <= 0) {
            listener.onSuccess(null);
            return;
        }

        MainService.getInstance().googleOrderSync(orderList, new IGetDataListener() {
            @Override
            public void onFailure(Object data) {
                listener.onFailure(data);
            }

            @Override
            public void onSuccess(Object result) {
                MainMgr.getInstance().requestUserInfo(new IGetDataListener<Boolean>() {
                    @Override
                    public void onFailure(Object data) {
                        listener.onFailure(data);
                    }

                    @Override
                    public void onSuccess(Boolean result) {
                        listener.onSuccess(true);
                    }
                });
            }
        });
    }

    /**
     * Resets the counter so each round gets its full six requests.
     */
    public void syncVIP(IGetDataListener<Boolean> listener) {
        vipSyncTimes = 0;
        __syncVIP(listener);
    }

    /**
     * A user without WeChat bound logs in through WXLoginV2 first, and its success leads on to the
     * payment.
     */
    public void wxBind2Pay(AppCompatActivity activity, String rmbPay, String skuid, IGetDataListener listener) {
        if (MainMgr.getInstance().getUserinfo().hasBindWx()) {
            __wxBind2Pay(rmbPay, skuid, listener);
            return;
        }

        AccountMgr.getInstance().WXLoginV2(activity, new IGetDataListener<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                __wxBind2Pay(rmbPay, skuid, listener);
            }

            @Override
            public void onFailure(Object data) {
                listener.onFailure(data);
            }
        });
    }

    /**
     * Only creates the server-side order; there is no SDK payment step and no VIP sync.
     */
    public void wxPay(String rmbPay, String skuid, IGetDataListener listener) {
        MainService.getInstance().wxPay(rmbPay, skuid, listener);
    }
}
