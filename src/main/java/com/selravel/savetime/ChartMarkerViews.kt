/*
 * Marker bubbles for the Dashboard charts. A single base view fills one text line from a lambda,
 * and each subclass only supplies that lambda, built on the chart's formatter.
 */
package com.selravel.savetime

import android.content.Context
import android.widget.TextView
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.highlight.Highlight

/** The bubble a Dashboard chart shows over a tapped value: one line that [describe] writes. */
open class ChartMarkerView(context: Context, private val describe: (Entry) -> String) :
    MarkerView(context, R.layout.marker_chart) {

    override fun refreshContent(e: Entry?, highlight: Highlight?) {
        // The text is set before super, which measures and lays out the marker, so the bubble is
        // sized to the new line. A null entry leaves the old text in place.
        if (e != null) findViewById<TextView>(R.id.tv_marker_content).text = describe(e)
        super.refreshContent(e, highlight)
    }
}

/** A day's unlock count: "解锁12次". */
class UnlockCountMarkerView(context: Context, formatter: ValueFormatter) :
    ChartMarkerView(context, { "解锁${formatter.getFormattedValue(it.y)}次" })

/** An unlock-length bucket and how many unlocks fell in it: "1-2min：3次". */
class UnlockTimeMarkerView(context: Context, formatter: ValueFormatter) :
    ChartMarkerView(context, { "${formatter.getFormattedValue(it.x)}：${it.y.toInt()}次" })

/** A day's usage in hours: "2.5小时". */
class UsageTimeMarkerView(context: Context, formatter: ValueFormatter) :
    ChartMarkerView(context, { "${formatter.getFormattedValue(it.y)}小时" })
