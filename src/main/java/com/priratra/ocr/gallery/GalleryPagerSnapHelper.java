/*
 * Changes PagerSnapHelper so that the target item's start edge, not its centre, lands on the start
 * of the RecyclerView's padded area. calculateDistanceToFinalSnap returns the x and y scroll
 * needed, with zero on any axis the layout manager cannot scroll. Each orientation helper is
 * cached and rebuilt when a different layout manager is passed in.
 */
package com.priratra.ocr.gallery;

import android.view.View;

import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

public class GalleryPagerSnapHelper extends PagerSnapHelper {
    private OrientationHelper mVerticalHelper;
    private OrientationHelper mHorizontalHelper;
    @Override
    public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetView) {
        int[] out = new int[2];
        if (layoutManager.canScrollHorizontally()){
            out[0] = distanceToStart(targetView, getHorizontalHelper(layoutManager));
        } else {
            out[0]=0;
        }

        if (layoutManager.canScrollVertically()){
            out[1] = distanceToStart(targetView, getVerticalHelper(layoutManager));
        } else {
            out[1]=0;
        }
        return out;
    }

    private OrientationHelper getVerticalHelper(RecyclerView.LayoutManager layoutManager){
        if(mVerticalHelper == null|| mVerticalHelper.getLayoutManager()!=layoutManager)
            mVerticalHelper = OrientationHelper.createVerticalHelper(layoutManager);
        return mVerticalHelper;
    }
    private OrientationHelper getHorizontalHelper(RecyclerView.LayoutManager layoutManager){
        if(mHorizontalHelper == null|| mHorizontalHelper.getLayoutManager()!=layoutManager)
            mHorizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
        return mHorizontalHelper;
    }

    private int distanceToStart(View targetView, OrientationHelper orientationHelper){
        // Worked example: with a start padding of 16 and a decorated start of 40, the result is
        // 24, so scrolling 24 forward puts the item at the padding. A negative value scrolls back.
        return orientationHelper.getDecoratedStart(targetView) - orientationHelper.getStartAfterPadding();
    }
}
