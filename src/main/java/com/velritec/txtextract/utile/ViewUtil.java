/*
 * View helpers: a visibility value from a boolean, keyboard-aware scrolling tied to a lifecycle,
 * click throttling, and filling login and VIP widgets from the current user held by MainMgr. The
 * keyboard code compares the height hidden below the visible window frame with the previous
 * reading. That reading is kept in a static field shared by every registration.
 */
package com.velritec.txtextract.utile;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.velritec.txtextract.R;
import com.priratra.globallibs.business.MainMgr;
import com.priratra.globallibs.entity.UserInfoEntity;

public class ViewUtil {
    /**
     * Timestamp of the last accepted click, shared by every caller in the process.
     */
    public static long clickTime = 0;
    /**
     * Last hidden height seen by any controlKeyboardLayout listener, so two active registrations
     * overwrite each other's reading.
     */
    private static int recordVisibleRec = 0;
    /**
     * Throttle window in ms for isFastClick. The keyboard threshold of 200 px is a separate
     * literal.
     */
    private static final int time = 200;

    public static int boolToVisibility(boolean look) {
        if (look) {
            return View.VISIBLE;
        } else {
            return View.GONE;
        }
    }

    /**
     * The layout listener is attached on start and removed on stop, so it runs only while owner is
     * started. root is scrolled so that scrollToView's bottom sits at the visible frame's bottom.
     */
    public static void controlKeyboardLayout(View root, View scrollToView, LifecycleOwner owner) {
        // Only a change of more than 200 px from the last reading counts as the keyboard opening
        // or closing; smaller jitters are ignored. After a real change, a hidden height above 200
        // means the keyboard is up.
        ViewTreeObserver.OnGlobalLayoutListener l = () -> {
            Rect rect = new Rect();
            //获取root在窗体的可视区域
            root.getWindowVisibleDisplayFrame(rect);
            //获取root在窗体的不可视区域高度(被其他View遮挡的区域高度)
            int rootInvisibleHeight = root.getRootView().getHeight() - rect.bottom;
            //若不可视区域高度大于200，则键盘显示(有些上下面板隐藏也会有)
            if (Math.abs(rootInvisibleHeight - recordVisibleRec) > 200) {
                // 键盘弹出
                if (rootInvisibleHeight > 200) {
                    // Example: root 2000 px tall with frame bottom 1200 gives a hidden height of
                    // 800. scrollToView at y 1100 with height 200 ends at 1300, so root scrolls by
                    // 100.
                    int[] location = new int[2];
                    //获取scrollToView在窗体的坐标
                    scrollToView.getLocationInWindow(location);
                    //计算root滚动高度，使scrollToView在可见区域的底部
                    int scrollHeight = (location[1] + scrollToView.getHeight()) - rect.bottom;
                    // Clamped to 0 so a view already above the keyboard does not cause a negative
                    // scroll.
                    root.scrollTo(0, Math.max(scrollHeight, 0));
                } else {
                    // 键盘收起
                    root.scrollTo(0, 0);
                }
            }
            // Recorded on every layout pass, so the next change is measured against the latest
            // reading.
            recordVisibleRec = rootInvisibleHeight;
        };
        LifecycleObserver observer = new DefaultLifecycleObserver() {
            @Override
            public void onStart(@NonNull LifecycleOwner owner) {
                DefaultLifecycleObserver.super.onStart(owner);
                root.getViewTreeObserver().addOnGlobalLayoutListener(l);
            }

            @Override
            public void onStop(@NonNull LifecycleOwner owner) {
                DefaultLifecycleObserver.super.onStop(owner);
                root.getViewTreeObserver().removeOnGlobalLayoutListener(l);
            }
        };
        owner.getLifecycle().addObserver(observer);
    }

    /**
     * Returns true when a click is accepted, meaning at least 200 ms have passed since the last
     * accepted one. Rejected clicks leave clickTime unchanged. Example: clicks at 0, 150 and 250
     * ms give true, false, true.
     */
    public static boolean isFastClick() {
        long currentTime = System.currentTimeMillis();
        if (currentTime - clickTime >= time) {
            clickTime = currentTime;
            return true;
        }
        return false;
    }

    public static void setUserInfo(ImageView login_btn, TextView login_txt) {
        UserInfoEntity userInfo = MainMgr.getInstance().getUserinfo();
        // With no user logged in, both widgets show the guest avatar and the sign-up text.
        if (userInfo == null) {
            login_btn.setImageResource(R.mipmap.visitor_heat_img);
            login_txt.setText(com.priratra.langlibs.R.string.btn_sign_up_Log_in);
            return;
        }
        String headUrl = userInfo.headurl;
        String nickname = userInfo.nickname;
        // The avatar and the nickname fall back independently, so a user with a name but no head
        // URL still shows the guest image.
        if (headUrl == null || headUrl.isEmpty()) {
            login_btn.setImageResource(R.mipmap.visitor_heat_img);
        } else {
            // Glide loads the image asynchronously, center-crops it and then clips it to a circle.
            Glide.with(login_btn.getContext()).
                    load(headUrl).
                    transform(new CenterCrop(),
                            new CircleCrop()).
                    into(login_btn);
        }
        if (nickname == null || nickname.isEmpty()) {
            login_txt.setText(com.priratra.langlibs.R.string.btn_sign_up_Log_in);
        } else {
            login_txt.setText(nickname);
        }
    }

    public static void setVipInfo(TextView vip_txt) {
        // Requires a logged-in user, because getUserinfo's result is dereferenced without a null
        // check.
        vip_txt.setText(MainMgr.getInstance().getUserinfo().getExpireDesc3());
    }
}
