/*
 * Builds Timing Framework animators that run for a fixed duration and pass interpolated float
 * values, from a start value to an end value, to an IValueUpdater through a DefaultTimingTarget.
 */
package com.solvozo.base.client.chart.animator;

import com.solvozo.base.client.UIProxy;

import org.jdesktop.animation.timing.Animator;

public final class AnimatorFactory {

    /**
     * Animation length in milliseconds, used by both factory methods.
     */
    private static final int DURATION = 500;

    private AnimatorFactory() {
    }

    public static Animator createAnimator(IValueUpdater updater, Number startValue, Number endValue) {
        return new Animator(DURATION, new DefaultTimingTarget(updater, startValue, endValue));
    }

    public static int animatorCount;
    public static Animator createAnimator(IValueUpdater updater, float startValue, float endValue) {
        int count = animatorCount;
        Animator ani = new Animator(DURATION, new DefaultTimingTarget(updater, startValue, endValue));
        if (UIProxy.switchFlag) {
            animatorCount = count+1;
        }
        return ani;
    }
}
