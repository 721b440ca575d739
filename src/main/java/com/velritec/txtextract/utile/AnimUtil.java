/*
 * Builds 150 ms animators for a view without starting them. One drives layout height by writing
 * each animated float into the layout params and requesting layout. The other animates
 * translationY. Each has an overload that attaches an optional listener; the caller starts the
 * animator.
 */
package com.velritec.txtextract.utile;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;

public class AnimUtil {

    public static final int defDuration = 150;

    public static ValueAnimator getHeightAnim(View view, float start, float end) {
        return getHeightAnim(view, start, end, null);
    }

    public static ValueAnimator getHeightAnim(View view, float start, float end, Animator.AnimatorListener listener) {
        ValueAnimator anim = ValueAnimator.ofFloat(start, end).setDuration(defDuration);
        anim.addUpdateListener(animation -> {
            Float value = (Float) animation.getAnimatedValue();
            // The float is truncated, so 120.7 becomes 120 px. The view must already have layout
            // params, since getLayoutParams is dereferenced on every frame.
            view.getLayoutParams().height = value.intValue();
            view.requestLayout();
        });
        if (listener != null) {
            anim.addListener(listener);
        }
        return anim;
    }

    public static ObjectAnimator getMoveYAnim(View view, float start, float end) {
        return getMoveYAnim(view, start, end, null);
    }

    public static ObjectAnimator getMoveYAnim(View view, float start, float end, Animator.AnimatorListener listener) {
        ObjectAnimator anim = ObjectAnimator.ofFloat(view, "translationY", start, end).setDuration(defDuration);
        if (listener != null) {
            anim.addListener(listener);
        }
        return anim;
    }
}
