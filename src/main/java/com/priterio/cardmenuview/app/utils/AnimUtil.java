package com.priterio.cardmenuview.app.utils;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;

/**
 * Enter animations for the home screen. They are view animations (drawing only), so the views'
 * own position and translation are untouched; until the delay is over the view is drawn in the
 * animation's start state.
 */
public class AnimUtil {

    /**
     * 延时 delay 毫秒后在 duration 毫秒内淡入
     */
    public static void postAnimation(View view, int delay, int duration) {
        Animation animation = new AlphaAnimation(0f, 1f);
        animation.setStartOffset(delay);
        animation.setDuration(duration);
        // startAnimation replaces any view animation already running on this view.
        view.startAnimation(animation);
    }

    /**
     * 延时 delay 毫秒后在 duration 毫秒内从父布局底部移上来
     */
    public static void postAnimationBottom(View view, int delay, int duration) {
        Animation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_PARENT, 1f, Animation.RELATIVE_TO_SELF, 0f);
        animation.setStartOffset(delay);
        animation.setDuration(duration);
        // Decelerating makes the card slow down as it reaches its place.
        animation.setInterpolator(new DecelerateInterpolator());
        view.startAnimation(animation);
    }
}
