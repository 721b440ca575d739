/*
 * A ScrollView that reports vertical scroll changes to one registered ScrollListener and can be
 * switched to ignore touch input. onScrollChanged compares the old and new vertical offsets to
 * work out a direction, while setScroll sets the flag that onTouchEvent reads.
 */
package com.velritec.txtextract.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {
    private boolean scrollAble = true;
    private ScrollListener myScrollViewListener;

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (null == myScrollViewListener) {
            return;
        }
        // A larger new offset counts as up; equal offsets, as in a horizontal-only change, notify
        // nothing.
        if (oldt < t) {//向上滚动
            myScrollViewListener.onMyScrollView(t, oldt, true);
        } else if (oldt > t) {//向下滚动
            myScrollViewListener.onMyScrollView(t, oldt, false);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (scrollAble) {
            return super.onTouchEvent(ev);
        } else {
            // Consuming the event without passing it on to ScrollView keeps drags from scrolling
            // while scrolling is disabled.
            return true;
        }
    }

    //滚动监听接口
    public interface ScrollListener {
        void onMyScrollView(int current, int old, boolean isUp);
    }

    //定义滚动到相应位置的监听
    public void setOnMyScrollListener(ScrollListener l) {
        this.myScrollViewListener = l;
    }

    //是否可以滑动
    public void setScroll(boolean able) {
        scrollAble = able;
    }
}
