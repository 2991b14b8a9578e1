/*
 * Stand-in for MPAndroidChart's com.github.mikephil.charting.highlight.Highlight (the library is
 * not served here): the selection handed to a marker and the selection listener, which read
 * nothing of it.
 */
package com.github.mikephil.charting.highlight;

public class Highlight {
}
