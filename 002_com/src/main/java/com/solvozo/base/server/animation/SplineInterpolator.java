package com.solvozo.base.server.animation;

import org.jdesktop.animation.timing.interpolation.Interpolator;

/**
 * <p>
 * Interpolator described by a cubic spline curve. The fractions
 * themselves are not computed here.
 * </p>
 * <p>The curve for this interpolator is defined by the end points
 * (0,0) and (1,1) along with two arbitrary control points
 * specified by the developer (x1, y1, x2, y2), each coordinate in [0,1].</p>
 */
public class SplineInterpolator implements Interpolator {

    private static final long serialVersionUID = 1L;

    private static final String[] messages = new String[]{
            decode(""),
            decode("") };
	private final float x1;
	private final float x2;
	private final float y1;
	private final float y2;

    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 74;
                    break;
                case 1:
                    key = 42;
                    break;
                case 2:
                    key = 23;
                    break;
                case 3:
                    key = 57;
                    break;
                default:
                    key = 60;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

	public SplineInterpolator(float x1, float y1, float x2, float y2)
    {
    	if ((x1 < 0) || (x1 > 1) || (y1 < 0) || (y1 > 1) || (x2 < 0) || (x2 > 1) || (y2 < 0) || (y2 > 1)) {
    		throw new IllegalArgumentException(messages[0]);
    	}
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
    }

    public float interpolate(float fraction) {
    	throw new UnsupportedOperationException(messages[1]);
    }

	public float getX1() {
		return x1;
	}

	public float getX2() {
		return x2;
	}

	public float getY1() {
		return y1;
	}

	public float getY2() {
		return y2;
	}
}
