/*
 * Stand-in for MPAndroidChart's ComponentBase (the library is not served here): a part of a chart
 * (axis, legend, description) that can be turned off and has a text colour and offset.
 */
package com.github.mikephil.charting.components;

import android.graphics.Color;

public abstract class ComponentBase {
    private boolean enabled = true;
    private int textColor = Color.BLACK;
    private float yOffset;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public float getYOffset() {
        return yOffset;
    }

    public void setYOffset(float offset) {
        // Stored as given here, while MPAndroidChart converts the offset from dp to pixels.
        yOffset = offset;
    }
}
