// Stand-in: the timing framework's bounce interpolator, which the framework's 1.0 jar lacks.
package org.jdesktop.animation.timing.interpolation;

/**
 * Maps the elapsed fraction of an animation to a fraction that bounces like a dropped ball before it settles at 1
 * ({@link BouncingType#BOUNCE_OUT}), leaves 0 with such bounces ({@link BouncingType#BOUNCE_IN}) or both.
 */
public class BounceInterpolator implements Interpolator {

    private final BouncingType bouncingType;

    public BounceInterpolator(BouncingType bouncingType) {
        this.bouncingType = bouncingType;
    }

    public BouncingType getBouncingType() {
        return bouncingType;
    }

    public float interpolate(float fraction) {
        switch (bouncingType) {
            case BOUNCE_IN:
                return 1f - bounceOut(1f - fraction);
            case BOUNCE_IN_OUT:
                return fraction < 0.5f ? (1f - bounceOut(1f - 2f * fraction)) / 2f : (1f + bounceOut(2f * fraction - 1f)) / 2f;
            default:
                return bounceOut(fraction);
        }
    }

    private static float bounceOut(float t) {
        if (t < 1f / 2.75f) {
            return 7.5625f * t * t;
        } else if (t < 2f / 2.75f) {
            t -= 1.5f / 2.75f;
            return 7.5625f * t * t + 0.75f;
        } else if (t < 2.5f / 2.75f) {
            t -= 2.25f / 2.75f;
            return 7.5625f * t * t + 0.9375f;
        }
        t -= 2.625f / 2.75f;
        return 7.5625f * t * t + 0.984375f;
    }
}
