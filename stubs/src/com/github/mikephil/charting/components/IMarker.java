/*
 * Stand-in for MPAndroidChart's IMarker (the library is not served here): what a chart shows over a
 * selected value.
 */
package com.github.mikephil.charting.components;

import android.graphics.Canvas;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

/**
 * Lacks the library's getOffset and getOffsetForDrawingAtPoint.
 */
public interface IMarker {
    /** Fills the marker for the selected entry before it is drawn. */
    void refreshContent(Entry e, Highlight highlight);

    /** Draws the marker with its bottom centre at the given point. */
    void draw(Canvas canvas, float posX, float posY);
}
