/*
 * Stand-in for MPAndroidChart's com.github.mikephil.charting.animation.Easing (the library is not
 * served here): the easing curves a chart animation can take. Animations redraw at once here, so
 * a chart accepts the curve and runs none.
 */
package com.github.mikephil.charting.animation;

/**
 * EasingFunction lacks the library's getInterpolation; curves compute nothing.
 */
public final class Easing {
    private Easing() {
    }

    /** A curve from time 0..1 to progress 0..1. */
    public interface EasingFunction {
    }

    /** Slow at both ends: quadratic in, quadratic out. */
    public static final EasingFunction EaseInOutQuad = new EasingFunction() {
    };
}
