/*
 * Gates actions on the login and VIP state that MainMgr reports. When a check fails, the code
 * opens a login or VIP page through goLogin or goVip and stores the listener together with its
 * activity. The matching execLoginCallback or execVipCallback must be called later to deliver the
 * stored result on that activity's UI thread. The result is dropped if the activity is gone. The
 * VIP check runs only once login succeeds, and a user who is not VIP can still pass by spending a
 * free-try count for currentFunc.
 */
package com.priratra.globallibs.business;

import android.app.Activity;

import com.priratra.globallibs.listener.IExecListener;

public class VipMgrBase {

    protected IExecListener<Boolean> loginListener; // callback function
    protected Activity loginReferActivity; // 用于记录回调时的对象和第一次CHECK时是否同一个
    protected IExecListener<Boolean> vipListener; // callback function
    protected Activity vipReferActivity; // 用于记录回调时的对象和第一次CHECK时是否同一个

    /**
     * The free-try key that checkVip stores when it opens the VIP page. execVipCallback reads it
     * to check and consume FreetryMgr counts. forceVip sets it to null.
     */
    protected String currentFunc = null;

    /**
     * 用户是否已经登录
     * @param activity
     * @param listener
     */
    public void checkLogin(Activity activity, final IExecListener<Boolean> listener) {
        // Clears any earlier pending listener, so only the latest unfinished check is kept.
        loginListener = null;
        MainMgr.getInstance().checkLogin(isSuccess -> {
            if (isSuccess) {
                listener.onSuccess(true);
            } else {
                // 未登录，打开登录页
                goLogin(activity);
                // These assignments run after goLogin returns. The base goLogin throws, so a
                // subclass must override it for this path to store the listener.
                this.loginListener = listener;
                this.loginReferActivity = activity;
            }
        });
    }

    public void forceVip(Activity activity, final IExecListener<Boolean> listener) {
        checkVip(activity, null, listener);
    }

    /**
     * 强制会员，如果不是就打开会员页
     */
    public void checkVip(Activity activity, String freeFunc, final IExecListener<Boolean> listener) {
        vipListener = null;
        // When not logged in, this lambda returns at once. checkLogin has stored it, though, so a
        // later execLoginCallback calls it again with isLogin(), and the VIP check then continues.
        checkLogin(activity, isLogin -> {
            if (!isLogin) {
                return;
            }
            if (MainMgr.getInstance().isVIP()) {
                listener.onSuccess(true);
                // 是会员，无需打开会员页
                return;
            } else {
                goVip(activity); // 打开会员页
                this.currentFunc = freeFunc;
                vipListener = listener;
                vipReferActivity = activity;
            }
        });
    }

    /**
     * 尝试会员
     * @param activity
     * @param freeFunc
     * @param listener
     */
    public void tryVip(Activity activity, String freeFunc, final IExecListener<Boolean> listener) {
        checkVip(activity, freeFunc, listener);
    }

    /**
     * 提示获取会员
     * @param activity
     */
    public void tipVip(Activity activity, final IExecListener<Boolean> listener) {
        // Uses "unlimited_func" as the free-try key, so a non-VIP user may pass while that
        // function still has free counts.
        checkVip(activity, "unlimited_func", listener);
    }

    public void goVip(Activity activity) {
        throw new RuntimeException("goVip未实现");
    }

    public void goLogin(Activity activity) {
        throw new RuntimeException("goLogin未实现");
    }

    /**
     * Delivers at most once, because the listener is cleared both when the activity is gone and
     * before posting.
     */
    public void execLoginCallback() {
        if (loginListener == null) {
            // 为空就返回
            return;
        }

        if (loginReferActivity == null || loginReferActivity.isDestroyed() || loginReferActivity.isFinishing()) {
            // 页面已销毁，丢弃回调
            loginListener = null;
            return;
        }

        // The listener is copied and the field cleared before posting, so a second call before the
        // UI thread runs cannot deliver twice.
        IExecListener listener = loginListener;
        loginListener = null;
        loginReferActivity.runOnUiThread(() -> listener.onSuccess(MainMgr.getInstance().isLogin()));
    }

    /**
     * 执行回调响应
     */
    public void execVipCallback() {
        if (vipListener == null) {
            // 为空就返回
            return;
        }

        if (vipReferActivity == null || vipReferActivity.isDestroyed() || vipReferActivity.isFinishing()) {
            // 页面已销毁，丢弃回调
            vipListener = null;
            return;
        }

        IExecListener listener = vipListener;
        vipListener = null;
        vipReferActivity.runOnUiThread(() -> {
            boolean isSuccess = MainMgr.getInstance().isVIP();
            if (isSuccess) {
                // 如果是会员直接回调
                listener.onSuccess(true);
                return;
            } else {
                // If a free count remains, one is consumed and the result is true; otherwise the
                // result is false. For example, with one count left the first callback gets true
                // and the next gets false.
                if (FreetryMgr.getInstance().remainFreeCounts(currentFunc)) { // 检查是否有免费次数
                    FreetryMgr.getInstance().consumeFreeCount(currentFunc); // 消耗次数
                    listener.onSuccess(true); // 还有免费次数也允许尝试
                } else {
                    listener.onSuccess(false);
                }
            }
        });

    }

}
