/*
 * Starts 400 ms translate animations on a view and reports their progress to the given listener.
 * The horizontal slide does not keep its end offset, so callers must move the view themselves when
 * it ends. The vertical slide holds its final offset through setFillAfter.
 */
package com.me.hoavt.photo.beaufilterphoto.myalbum;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class AnimationHelper {
    private static long DURATION = 400;

    public static void slideHorizontal(View view, int fromX, int toX, Animation.AnimationListener listener) {
        TranslateAnimation anim = new TranslateAnimation(fromX, toX, 0, 0);
        anim.setDuration(DURATION);
        anim.setAnimationListener(listener);
        view.startAnimation(anim);
    }

    public static void slideVertical(View view, int fromY, int toY, Animation.AnimationListener listener) {
        TranslateAnimation anim = new TranslateAnimation(0, 0, fromY, toY);
        anim.setDuration(DURATION);
        anim.setFillAfter(true);
        anim.setAnimationListener(listener);
        view.startAnimation(anim);
    }
}
