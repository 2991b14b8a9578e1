/*
 * Stand-in for MPAndroidChart's Legend (the library is not served here): the data sets' labels in
 * their colours. This stand-in lays them out in one row at the top; the placement settings are
 * accepted and not used.
 */
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
    /**
     * MPAndroidChart also has CENTER and BOTTOM, and this stub keeps only TOP.
     */
    public enum LegendVerticalAlignment { TOP }

    public enum LegendHorizontalAlignment { RIGHT }

    public enum LegendOrientation { VERTICAL }

    public void setVerticalAlignment(LegendVerticalAlignment alignment) {
    }

    public void setHorizontalAlignment(LegendHorizontalAlignment alignment) {
    }

    public void setOrientation(LegendOrientation orientation) {
    }

    public void setDrawInside(boolean inside) {
    }

    public void setYEntrySpace(float space) {
    }
}
