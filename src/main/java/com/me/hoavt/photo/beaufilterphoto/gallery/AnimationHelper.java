/*
 * Static helpers that start one-shot view animations: a vertical slide, a spin about the view's
 * centre and a vertical stretch anchored at the top-left. Each one keeps its end state and reports
 * to the caller's listener.
 */
package com.me.hoavt.photo.beaufilterphoto.gallery;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

public class AnimationHelper {
    /**
     * This duration is shared by translateView and rotateView; scaleView uses its own 300 ms
     * instead.
     */
    private static long duration = 400;

    public static void translateView(View view, int fromY, int toY, Animation.AnimationListener listener) {
        TranslateAnimation anim = new TranslateAnimation(0, 0, fromY, toY);
        anim.setDuration(duration);
        // Fill-after keeps the view drawn at its end position; without it the view snaps back when
        // the animation ends.
        anim.setFillAfter(true);
        anim.setAnimationListener(listener);
        view.startAnimation(anim);
    }

    public static void rotateView(View view, int fromDegrees, int toDegrees, Animation.AnimationListener listener) {
        // Both pivots are half of the view's own size, so the view spins about its centre rather
        // than its top-left corner.
        RotateAnimation anim = new RotateAnimation(fromDegrees, toDegrees,
                                                   RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF,
                                                   0.5f);
        anim.setDuration(duration);
        anim.setFillAfter(true);
        anim.setAnimationListener(listener);
        view.startAnimation(anim);
    }


    public static void scaleView(View view, float fromY, float toY, Animation.AnimationListener listener) {
        // X scale stays at 1 and the pivot is at the top-left, so only height changes and the top
        // edge stays put. For example, fromY 0 and toY 1 unfolds the view downward.
        ScaleAnimation anim = new ScaleAnimation(1.0f, 1.0f, fromY, toY,
                                                 RotateAnimation.RELATIVE_TO_SELF, 0.0f,
                                                 RotateAnimation.RELATIVE_TO_SELF, 0.0f);
        anim.setDuration(300);
        anim.setFillAfter(true);
        anim.setAnimationListener(listener);
        view.startAnimation(anim);
    }
}
