/*
 * Builds timing-framework Animators that run for a fixed time and feed interpolated values to an
 * IValueUpdater. The caller still has to start each returned animator.
 */
package com.solvozo.base.client.chart.animator;

import org.jdesktop.animation.timing.Animator;

public final class AnimatorFactory {
	/**
	 * Duration in milliseconds.
	 */
	private static final int DURATION = 500;

	private AnimatorFactory() {
		super();
	}

	/**
	 * Null bounds become 0 inside the timing target.
	 */
	public static Animator createAnimator(final IValueUpdater updater, final Number start, final Number end) {
		return new Animator(DURATION, new DefaultTimingTarget(updater, start, end));
	}

	public static Animator createAnimator(final IValueUpdater updater, final float start, final float end) {
		final Animator answer = new Animator(DURATION, new DefaultTimingTarget(updater, start, end));
		return answer;
	}
}
