/*
 * Stand-in for MPAndroidChart's com.github.mikephil.charting.utils.ColorTemplate (the library is
 * not served here): the chart colours the app asks for by name.
 */
package com.github.mikephil.charting.utils;

import android.graphics.Color;

public final class ColorTemplate {
    private ColorTemplate() {
    }

    /** The light blue of Android's Holo theme. */
    public static int getHoloBlue() {
        return Color.rgb(51, 181, 229);
    }
}
