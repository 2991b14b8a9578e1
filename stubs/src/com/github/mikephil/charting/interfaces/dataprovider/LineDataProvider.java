/*
 * Stand-in for MPAndroidChart's LineDataProvider (the library is not served here): a chart that
 * holds line data, as a fill formatter is handed it. The plain drawing calls no fill formatter, so
 * it has no members here.
 */
package com.github.mikephil.charting.interfaces.dataprovider;

public interface LineDataProvider {
}
