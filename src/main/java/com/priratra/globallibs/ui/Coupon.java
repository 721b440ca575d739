/*
 * Runs a time-limited coupon widget made of a get button, a received button and a message label. A
 * claim stores a received flag, plus an end time 30 minutes ahead, in AppStorage. updateUI reads
 * these back to choose the visible button and to run a per-second countdown in the label. Event
 * 10009 on AppEvent makes every initialised Coupon refresh, so a claim or expiry in one place
 * shows in the others. init has to run first, because the other methods use the views it stores.
 */
package com.priratra.globallibs.ui;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import com.priratra.globallibs.AppStorage;
import com.priratra.globallibs.AppUtil;
import com.priratra.globallibs.R;
import com.priratra.globallibs.event.AppEvent;
import com.priratra.globallibs.event.AppEventCallback;
import com.priratra.langlibs.StringFunc;

public class Coupon {


    /**
     * The key is shared by all instances through AppStorage, so one claim counts for every Coupon.
     */
    final String Coupon_Key = "HasReceivedCoupon";
    float couponPrice;
    float totalPrice;
    View getBtn;
    View recivedBtn;
    TextView msglabel;
    ICouponListener listener;
    Context context;
    /**
     * Holds at most one countdown per instance; setTime cancels the old one before creating
     * another.
     */
    CountDownTimer timer;
    /**
     * Kept so that the next init can remove this exact callback before adding a new one.
     */
    AppEventCallback couponEvent;

    /**
     * If the stored end time is still in the future, a countdown ticks each second until then.
     * Otherwise the flag is reset to false and the get button is shown, without any broadcast.
     */
    private void setTime(boolean addPrex){
        Long c = AppStorage.getLong("endtime");
        if (timer != null) {
            timer.cancel();
        }
        if(c > System.currentTimeMillis()){
            // Example: with 90500 ms left, the first tick passes 90 seconds to timeConversion and
            // shows 01:30.
            timer = new CountDownTimer(c - System.currentTimeMillis(),1000) {
                //第一个参数：剩余的显示时间，毫秒
                //第二个参数：每次回调的间隔，毫秒
                @Override
                public void onTick(long millisUntilFinished) {
                    //每隔一秒回调一次，millisUntilFinished为剩余的毫秒数
                    String timeStr = timeConversion((int)millisUntilFinished / 1000);
                    if (addPrex) {
                        msglabel.setText("有效期：" + timeStr);
                    }
                    else {
                        msglabel.setText(timeStr);
                    }
                }
                @Override
                public void onFinish() {
                    msglabel.setText(R.string.over_100_immediately_minus_30_yuan);
                    //倒计时结束调用此方法
                    getBtn.setVisibility(View.VISIBLE);
                    recivedBtn.setVisibility(View.GONE);
                    // 设置未接收
                    AppStorage.putBoolean(Coupon_Key, false);
                    // The broadcast also reaches this instance's own callback, whose updateUI now
                    // reads the flag as false and shows the discount message.
                    AppEvent.getInstance().send(10009);
                }
            }.start();//开始倒计时
        }
        else {
            //当前时间不小于c，倒计时已结束
            getBtn.setVisibility(View.VISIBLE);
            recivedBtn.setVisibility(View.GONE);

            //设置未接收
            AppStorage.putBoolean(Coupon_Key, false);
        }
    }


    public String countdown(){
        return null;
    }

    /**
     * Defaults to the prefixed label format.
     */
    public void init(float couponPrice, float totalPrice, View getBtn, View receivedBtn, TextView msglabel, Context context, ICouponListener listener) {
        this.init(couponPrice,totalPrice,getBtn,receivedBtn,msglabel,context,listener, true);
    }

    public float getCouponPrice() {
        return this.couponPrice;
    }

    /**
     * Calling init again replaces the stored views, the click handler and the event callback.
     */
    public void init(float couponPrice, float totalPrice, View getBtn, View receivedBtn, TextView msglabel, Context context, ICouponListener listener, boolean addPrex) {
        this.couponPrice = couponPrice;
        this.totalPrice = totalPrice;
        this.getBtn = getBtn;
        this.recivedBtn = receivedBtn;
        this.msglabel = msglabel;
        this.listener = listener;
        this.context = context;


        // The flag and end time are written before updateUI runs, so setTime reads the new end
        // time rather than an old one.
        getBtn.setOnClickListener(view -> {
            AppStorage.putBoolean(Coupon_Key, true);
            // 1000 × 60 × 30 = 1,800,000 ms, which is 30 minutes.
            AppStorage.putLong("endtime",System.currentTimeMillis() + 1000 * 60 * 30);
            updateUI(addPrex);
            AppEvent.getInstance().send(10009);
            listener.onReceived();
        });


        // 如果event另外有界面通知. Another init replaces the listener of the one before.
        AppEvent.getInstance().removeListener(10009, couponEvent);
        couponEvent = (msg) -> {
            updateUI(addPrex);
        };
        AppEvent.getInstance().addListener(10009, couponEvent);

        // Renders from stored state at once, so a coupon claimed earlier shows its countdown
        // straight away.
        updateUI(addPrex);

    }

    /**
     * Only the boolean read decides the result; the contains check is just logged.
     */
    public boolean isReceived() {
        AppUtil.e("Coupon_Key=====" + AppStorage.contains(Coupon_Key));
        return AppStorage.getBoolean(Coupon_Key);
    }

    public void setCouponText(String txt) {
        this.msglabel.setText(txt);
    }

    /**
     * Splits a count of seconds into zero-padded minutes and seconds joined by a colon. Example:
     * 1799 gives first 29 and twice 59, so 29:59, and 3600 stays in the first branch and gives
     * 60:00.
     */
    public String timeConversion(int totalS) {

        int hour = 0;
        int first = 0;
        int twice = 0;
        if (totalS <= 3600){
            first = totalS / 60;
            if (totalS % 60 == 0){
                twice = 0;
            }else{
                twice = totalS % 60;
            }

        }else{
            hour = totalS / 3600;
            if (totalS % 3600 == 0){
                first = 0;
                twice = 0;
            }else if (totalS % 3600 > 60){
                first = totalS % 3600 /60;
                if(totalS % 3600 % 60 == 0){
                    twice = 0;
                }else{
                    twice = totalS % 3600 % 60;
                }
            }else{
                twice = totalS % 3600;
            }
        }
        String minuteStr = first < 10 ? "0" + first : first + "";
        String secondStr = twice < 10 ? "0" + twice : twice + "";
        return minuteStr + ":" + secondStr;
    }

    /**
     * When received, it shows the received button and restarts the countdown. Otherwise it shows
     * the get button and a discount message from the prices cast to int, so 99.9 becomes 99.
     */
    void updateUI(boolean addPrex) {
        if (this.isReceived()) {
            getBtn.setVisibility(View.GONE);
            recivedBtn.setVisibility(View.VISIBLE);
            this.setTime(addPrex);
        } else {
            getBtn.setVisibility(View.VISIBLE);
            recivedBtn.setVisibility(View.GONE);
            msglabel.setText(StringFunc.getCouponDiscountMsg("" + (int) totalPrice, "" +(int) couponPrice));
        }

    }

    /**
     * onReceived is called after a claim has been stored and broadcast.
     */
    public interface ICouponListener {
        void onReceived();
    }

}
