/*
 * Watches an Activity for two things and reports them through OnUserEventListener: the soft
 * keyboard appearing or disappearing, guessed from how much of the root view the visible window
 * frame leaves out, and the user going idle, checked by a repeating Timer. Construction installs a
 * global layout listener on the first child of the content view and starts the countdown at once.
 * userActive marks activity between ticks, and close stops both watchers.
 */
package com.priratra.globallibs.doceditor;

import android.app.Activity;
import android.graphics.Rect;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import java.util.Timer;
import java.util.TimerTask;

/**
 *  Activity用户行为检测
 * */
public class ActivityTouchListener {
    /**
     * One Timer at a time drives the countdown; close() cancels it and a cancelled Timer cannot
     * schedule again. setUserLeaveTime replaces it.
     */
    Timer timer = new Timer();
    /**
     * Set by userActive and cleared by the next tick; volatile because the caller's thread writes
     * it and the Timer thread reads it.
     */
    volatile boolean usertouched = false;

    View mParentView;

    ViewTreeObserver.OnGlobalLayoutListener mLayoutListener;

    Activity mCurrentActivity;

    OnUserEventListener userEventListener;

    /**
     * Idle period in seconds; 20 gives a first check after 20000 ms and then one every 20000 ms.
     */
    int mLeaveTime = 20;
    TimerTask task1 = new TimerTask() {
        @Override
        public void run() {
            // A tick that finds the flag set only clears it, so onUserLeave fires only after a
            // whole period with no userActive call.
            if (usertouched) {
                usertouched = false;
                return;
            }
            userEventListener.onUserLeave();
        }
    };

    public ActivityTouchListener(Activity activity, OnUserEventListener listener) {
        mCurrentActivity = activity;
        userEventListener = listener;
        setKeyboardVisibilityListener();
        globalTouchListener();
    }

    private void setKeyboardVisibilityListener() {
        // The content view must already have a child, so the activity's layout has to be set
        // before construction.
        final View parentView = ((ViewGroup) mCurrentActivity.findViewById(android.R.id.content)).getChildAt(0);

        mParentView = parentView;
        mLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            private final int defaultKeyboardHeightDP = 100;
            private final int EstimatedKeyboardDP = defaultKeyboardHeightDP + 48;

            private final Rect rect = new Rect();

            private boolean alreadyOpen;

            @Override
            public void onGlobalLayout() {
                // 100 dp plus 48 dp gives 148 dp, converted to pixels; at density 2.0 that is 296
                // px.
                int estimatedKeyboardHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, EstimatedKeyboardDP, parentView.getResources().getDisplayMetrics());

                parentView.getWindowVisibleDisplayFrame(rect);

                // E.g. a root height of 1920 with a visible frame 1200 tall gives 720, which is at
                // least 296, so the keyboard counts as shown.
                int heightDiff = parentView.getRootView().getHeight() - (rect.bottom - rect.top);

                boolean isShown = heightDiff >= estimatedKeyboardHeight;

                // Layout passes fire often; only a change from the last reported state reaches the
                // listener.
                if (isShown == alreadyOpen) {
                    Log.i("Keyboard state", "Ignoring global layout change...");
                    return;
                }
                alreadyOpen = isShown;
                userEventListener.onKeyboardVisibilityChanged(isShown);
            }
        };
        parentView.getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener);
    }

    private void startLeaveCountDown() {
        timer.schedule(task1, mLeaveTime * 1000, mLeaveTime * 1000);
    }

    /**
     * After this no more idle or keyboard callbacks reach the listener.
     */
    public void close() {
        timer.cancel();
        mParentView.getViewTreeObserver().removeGlobalOnLayoutListener(mLayoutListener);
    }

    public void globalTouchListener() {
        startLeaveCountDown();
    }

    /**
     * The constructor already started the countdown with the old time, so it starts again with
     * this one. A TimerTask runs on one Timer only, so the new Timer's task hands each tick to
     * task1.
     */
    public void setUserLeaveTime(int userLeaveTime) {
        mLeaveTime = userLeaveTime;
        timer.cancel();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                task1.run();
            }
        }, mLeaveTime * 1000, mLeaveTime * 1000);
    }

    public void userActive() {
        usertouched = true;
    }

    public interface OnUserEventListener {
        void onKeyboardVisibilityChanged(boolean shown);

        void onUserLeave();
    }
}
