package com.solratro.jewellink;

/**
 * Easing curves: t is the time so far, b the start value, c the change and d the duration.
 */
public class Animation {
	/** Overshoots the end value a little, then settles back on it */
	public static float easeOutBack(double t, double b, double c, double d) {
		double s = 1.70158;
		t = t / d - 1;
		return (float) (c * (t * t * ((s + 1) * t + s) + 1) + b);
	}
}
