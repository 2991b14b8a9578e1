/*
 * Stand-in for MPAndroidChart's com.github.mikephil.charting.utils.MPPointF (the library is not
 * served here): a point in pixels. The library pools these; this stand-in makes new ones, so
 * recycling one does nothing.
 */
package com.github.mikephil.charting.utils;

public class MPPointF {
    public float x;
    public float y;

    public MPPointF(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public static MPPointF getInstance(float x, float y) {
        return new MPPointF(x, y);
    }

    public static void recycleInstance(MPPointF point) {
    }
}
