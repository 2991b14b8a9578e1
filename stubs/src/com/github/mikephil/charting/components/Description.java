/*
 * Stand-in for MPAndroidChart's Description (the library is not served here): a text in a corner
 * of the chart, empty unless the app sets one.
 */
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
    /**
     * Starts empty here, while MPAndroidChart starts it as "Description Label".
     */
    private String text = "";

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
