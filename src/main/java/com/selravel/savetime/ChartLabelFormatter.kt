package com.selravel.savetime

import com.github.mikephil.charting.formatter.ValueFormatter

/**
 * A chart's labels: the app's axis and marker formatters say in [formatLabel] what text a value or
 * an axis position shows.
 */
abstract class ChartLabelFormatter : ValueFormatter() {
    abstract fun formatLabel(value: Float): String

    override fun getFormattedValue(value: Float): String = formatLabel(value)
}
