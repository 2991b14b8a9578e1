/*
 * Stand-in for MPAndroidChart's com.github.mikephil.charting.animation.Easing (the library is not
 * served here): the easing curves a chart animation can take.
 */
package com.github.mikephil.charting.animation;

import android.animation.TimeInterpolator;

public final class Easing {
    private Easing() {
    }

    /** A curve from time 0..1 to progress 0..1. */
    public interface EasingFunction extends TimeInterpolator {
    }

    /** Slow at both ends: quadratic in, quadratic out. */
    public static final EasingFunction EaseInOutQuad = t -> t < 0.5f ? 2 * t * t : 1 - 2 * (1 - t) * (1 - t);
}
