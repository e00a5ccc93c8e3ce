/*
 * Timing target that turns an animation's elapsed fraction into a value between start and end. It
 * hands that value to an IValueUpdater on each tick, and hands over the exact end value when the
 * animation finishes.
 */
package com.solvozo.base.client.chart.animator;

import com.valnevo.common.AssertUtilities;

import org.jdesktop.animation.timing.TimingTargetAdapter;

public final class DefaultTimingTarget extends TimingTargetAdapter {

	private final IValueUpdater updater;
	private final float start;
	private final float end;

	public DefaultTimingTarget(final IValueUpdater updater, final Number start, final Number end) {
		this(updater, toFloat(start), toFloat(end));
	}

	public DefaultTimingTarget(final IValueUpdater updater, final float start, final float end) {
		super();
		AssertUtilities.assertNotNull(updater, "");
		this.updater = updater;
		this.start = start;
		this.end = end;
	}

	/**
	 * A missing bound counts as 0, so an animation from null to 10 runs from 0 to 10.
	 */
	private static float toFloat(final Number number) {
		if (number != null) {
			return number.floatValue();
		}
		return 0.0f;
	}

	private float interpolate(final float fraction) {
		// Linear interpolation, for example start 10, end 20 and fraction 0.25 give 10 + 10 × 0.25
		// = 12.5.
		return start + (end - start) * fraction;
	}

	@Override
	public void timingEvent(float fraction) {
		updater.updateValue(interpolate(fraction));
	}

	@Override
	public void end() {
		// Sends end itself rather than the last interpolated value, so the final value is exact
		// even if no tick landed on fraction 1.
		updater.updateValue(end);
	}
}
