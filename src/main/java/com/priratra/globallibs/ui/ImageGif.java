/*
 * Plays a frame animation on an ImageView by swapping drawable resources, with each frame
 * scheduling the next through AppUtil.runDelay. It observes the owner's lifecycle and drops the
 * view on destroy, which ends the chain at its next step.
 */
package com.priratra.globallibs.ui;

import android.widget.ImageView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.priratra.globallibs.AppUtil;

import java.util.List;

public class ImageGif implements LifecycleObserver {


    ImageView img;
    List<Integer> delays;
    List<Integer> res;
    int step = 0;


    private void updateImg() {
        if (img == null) {
            return;
        }

        // delays is read at the same index, so it needs at least as many entries as res. Example:
        // with 3 frames, step 4 shows frame 1 and then waits delays[1].
        int index = step % res.size();
        img.setImageResource(res.get(index));
        step++;

        AppUtil.runDelay(delays.get(index), ()->{
            updateImg();
        });
    }

    /**
     * Clearing img stops the loop at the next scheduled call, so the destroyed view is not
     * touched.
     */
    @OnLifecycleEvent(value = Lifecycle.Event.ON_DESTROY)
    void destory() {
        img = null;
    }

    /**
     * Registers the lifecycle observer before the first frame is shown.
     */
    public void start(LifecycleOwner lifecycleOwner, ImageView imageView, List<Integer> delays, List<Integer> res) {
        this.img = imageView;
        this.delays = delays;
        this.res = res;
        lifecycleOwner.getLifecycle().addObserver(this);
        updateImg();
    }
}
