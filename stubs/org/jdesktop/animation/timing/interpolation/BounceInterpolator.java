// Stand-in: the timing framework's bounce interpolator, which the framework's 1.0 jar lacks.
package org.jdesktop.animation.timing.interpolation;

/**
 * Maps the elapsed fraction of an animation to a fraction that bounces like a dropped ball before it settles at 1
 * ({@link BouncingType#BOUNCE_OUT}).
 */
public class BounceInterpolator implements Interpolator {

    public BounceInterpolator(BouncingType bouncingType) {
    }

    public float interpolate(float t) {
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
