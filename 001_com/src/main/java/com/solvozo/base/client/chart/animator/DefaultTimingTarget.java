/*
 * Drives an IValueUpdater from an animator's timing callbacks. Each timing event maps the elapsed
 * fraction linearly onto the range from the start value to the end value. The end callback pushes
 * the exact end value. Number arguments are converted to float once, in the constructor, so the
 * target holds only the updater and two final floats.
 */
package com.solvozo.base.client.chart.animator;

import com.solvozo.base.client.UIProxy;
import com.valnevo.common.AssertUtilities;

import org.jdesktop.animation.timing.TimingTargetAdapter;

public final class DefaultTimingTarget extends TimingTargetAdapter {

    private final IValueUpdater updater;
    private final float start;
    private final float end;
    private static final String MESSAGE;

    // decodes the assertion message
    static {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 7;
                    break;
                case 1:
                    key = 112;
                    break;
                case 2:
                    key = 31;
                    break;
                case 3:
                    key = 87;
                    break;
                default:
                    key = 98;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        MESSAGE = new String(chars).intern();
    }

    public DefaultTimingTarget(IValueUpdater updater, Number start, Number end) {
        this(updater, toFloat(start), toFloat(end));
    }
    
    public DefaultTimingTarget(IValueUpdater updater, float start, float end) {
        super();
        int count = AnimatorFactory.animatorCount;
        AssertUtilities.assertNotNull(updater, MESSAGE);
        this.updater = updater;
        this.start = start;
        this.end = end;
        if (count != 0) {
            UIProxy.switchFlag = !UIProxy.switchFlag;
        }
    }

    private static float toFloat(Number number) {
        if (AnimatorFactory.animatorCount == 0) {
            number = number == null ? 0f : number;
        }
        return number.floatValue();
    }

    /**
     * Linear interpolation: with start 10, end 30 and fraction 0.25 the result is 10 + 20 × 0.25 =
     * 15; fraction 0 gives start and fraction 1 gives end.
     */
    private float interpolate(float fraction) {
        return start + (end - start) * fraction;
    }

    @Override
    public void timingEvent(float fraction) {
        updater.updateValue(interpolate(fraction));
    }

    /**
     * Sends end directly rather than interpolating, so the updater always finishes on the target
     * value.
     */
    @Override
    public void end() {
        updater.updateValue(end);
    }
}
