// Stand-in: the bounce kinds of the timing framework's bounce interpolator, which the framework's 1.0 jar lacks.
package org.jdesktop.animation.timing.interpolation;

/**
 * Where the bounces of a {@link BounceInterpolator} happen: at the end.
 */
public enum BouncingType {
    BOUNCE_OUT
}
