/*
 * Builds a dashboard screen of four summary numbers and five MPAndroidChart charts, all fed by
 * LiveData from DashboardViewModel. onCreateView inflates and keeps the root view. initViews sets
 * up each chart's axes, formatters, markers and listeners and wires pull-to-refresh. lazyInit
 * attaches observers that route each emitted value to an update or apply method. Each apply method
 * hands the entries to a render method, animates the chart and hides its loading view. Bar and
 * line charts reuse their first data set when one exists, while the scatter and pie charts get new
 * data objects every time.
 */
package com.selravel.savetime

import android.graphics.Color
import android.graphics.RectF
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.blankj.utilcode.util.LogUtils
import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.charts.HorizontalBarChart
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.charts.ScatterChart
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.data.ScatterData
import com.github.mikephil.charting.data.ScatterDataSet
import com.github.mikephil.charting.formatter.PercentFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.github.mikephil.charting.interfaces.datasets.IScatterDataSet
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.github.mikephil.charting.utils.ColorTemplate
import com.github.mikephil.charting.utils.MPPointF
import com.selravel.savetime.utils.dpToPixel
import com.selravel.savetime.utils.secondFormat
import com.selravel.savetime.utils.startAnimation
import kotlinx.android.synthetic.main.fragment_dashboard.view.*

class DashboardFragment : BaseFragment() {
    // Set in onCreateView; every other method reads views through it, so none of them may run
    // before onCreateView, or the lateinit access throws.
    private lateinit var root: View
    // Assigned in initViews and read in applySleepData, so sleep data must not arrive before
    // initViews has run.
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout

    private val tag = "DashboardFragment"
    // The factory comes from ViewModelUtils, and the lambda runs only on first access. By then
    // requireContext() needs the fragment to be attached.
    private val viewModel: DashboardViewModel by viewModels {
        ViewModelUtils.provideViewModelFactory(requireContext())
    }
    // One rectangle shared by both bar-chart selection listeners and refilled on each selection,
    // so tapping a bar does not allocate a new RectF.
    private val highlightRect = RectF()

    // The parameter is nullable, and Kotlin's toString on a null Int gives the text "null" rather
    // than throwing.
    private fun updateUnlockCount(integer: Int?) {
        root.tv_analyse_unlock_count.startAnimation()
        root.tv_analyse_unlock_count.text = integer.toString()
    }

    // The raw Int is shown through secondFormat. The same pattern is used for the usage and sleep
    // summaries below.
    private fun updateUnlockTime(integer: Int) {
        root.tv_analyse_unlock_time.startAnimation()
        root.tv_analyse_unlock_time.text = integer.secondFormat()
    }

    private fun updateUsageTime(integer: Int) {
        root.tv_analyse_usage_time.startAnimation()
        root.tv_analyse_usage_time.text = integer.secondFormat()
    }

    private fun updateSleepTime(integer: Int) {
        root.tv_analyse_sleep_time.startAnimation()
        root.tv_analyse_sleep_time.text = integer.secondFormat()
    }

    // Chart entries arrive here from observeChart1. The apply methods share one order: log, render
    // the data, animate, then hide the matching liv_chart view.
    private fun applyUnlockCountData(list: List<BarEntry>) {
        LogUtils.d("data1=$list")
        renderUnlockCountBars(root.chart1, list)
        root.chart1.startAnimation()
        root.liv_chart1.hide()
    }

    private fun applyUnlockTimeData(list: List<BarEntry>) {
        LogUtils.d("data2=$list")
        renderUnlockTimeBars(root.chart2, list)
        root.chart2.startAnimation()
        root.liv_chart2.hide()
    }

    private fun applyUsageTimeData(list: List<Entry>) {
        LogUtils.d("data3=$list")
        renderUsageLine(root.chart3, list)
        root.chart3.startAnimation()
        root.liv_chart3.hide()
    }

    // Unlike the other apply methods, this one also stops the pull-to-refresh spinner, so the
    // spinner clears once sleep data arrives, whatever state the other charts are in.
    private fun applySleepData(sleepData: WeekSleepData) {
        LogUtils.d("data4=$sleepData")
        renderSleepScatter(root.chart4, sleepData.screenOffEntries, sleepData.screenOnEntries)
        root.chart4.startAnimation()
        root.liv_chart4.hide()
        // The spinner is turned off only if it is running, so data that arrives without a pull
        // leaves the layout as it is.
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false)
        }
    }

    private fun applyCategoryData(list: List<PieEntry>) {
        LogUtils.d("data5=$list")
        renderCategoryPie(root.chart5, list)
        root.chart5.startAnimation()
        root.liv_chart5.hide()
    }

    // On the first call the chart has no data, so the else branch builds a BarDataSet. Later calls
    // take the first data set, swap in the new entries, and notify both the data and the chart so
    // that min/max and axis ranges are worked out again before redraw.
    private fun renderUnlockCountBars(chart: BarChart, list: List<BarEntry>) {
        if (chart.data != null && chart.data.dataSetCount > 0) {
            // The cast assumes index 0 holds a BarDataSet, which holds as long as the else branch
            // is the only place data is set on this chart.
            val set1 = chart.data.getDataSetByIndex(0) as BarDataSet
            set1.values = list
            chart.data.notifyDataChanged()
            chart.notifyDataSetChanged()
            LogUtils.d("chart1          1")
        } else {
            val set1 = BarDataSet(list, "The year 2020")
            set1.setDrawIcons(false)
            // The unlock-count colour is applied only when the set is first created. Refreshes
            // keep that colour and the draw flags, because they reuse the same set.
            set1.setColor(resources.getColor(R.color.colorAnalyseUnlockCountFg))
            set1.setDrawValues(false)

            val dataSets = ArrayList<IBarDataSet>()
            dataSets.add(set1)
            val data = BarData(dataSets)
            chart.setData(data)
            // setFitBars widens the x range by half a bar width on each side, so the first and
            // last bars are not cut off at the chart edge.
            chart.setFitBars(true)
            LogUtils.d("chart1          2")
        }
    }

    // Same reuse-or-create logic as renderUnlockCountBars, differing only in the bar colour, and
    // it is also used for the horizontal chart2.
    private fun renderUnlockTimeBars(chart: BarChart, list: List<BarEntry>) {
        if (chart.data != null && chart.data.dataSetCount > 0) {
            val set1 = chart.data.getDataSetByIndex(0) as BarDataSet
            set1.values = list
            chart.data.notifyDataChanged()
            chart.notifyDataSetChanged()
        } else {
            val set1 = BarDataSet(list, "The year 2020")
            set1.setDrawIcons(false)
            set1.setColor(resources.getColor(R.color.colorAnalyseUnlockTimeFg))
            set1.setDrawValues(false)
            val dataSets = ArrayList<IBarDataSet>()
            dataSets.add(set1)
            val data = BarData(dataSets)
            chart.setData(data)
            chart.setFitBars(true)
        }
    }

    // Same reuse-or-create logic for the usage line chart. Cubic mode, the fill and the fill
    // drawable are set only when the set is first built.
    private fun renderUsageLine(chart: LineChart, list: List<Entry>) {
        if (chart.data != null && chart.data.dataSetCount > 0) {
            val set1 = chart.data.getDataSetByIndex(0) as LineDataSet
            set1.values = list
            chart.data.notifyDataChanged()
            chart.notifyDataSetChanged()
        } else {
            val dataSets = ArrayList<ILineDataSet>()

            val set1 = LineDataSet(list, "The year 2020")
            set1.setMode(LineDataSet.Mode.CUBIC_BEZIER)
            // Cubic intensity sets how far the Bezier control points reach toward neighbouring
            // entries. A value of 0.2 gives gentle curves without large overshoot between points.
            set1.setCubicIntensity(.2f)
            set1.setDrawFilled(true)
            set1.setDrawCircles(false)
            set1.setLineWidth(1f)
            set1.setColor(resources.getColor(R.color.colorAnalyseUsageTimeFg))
            set1.setDrawHighlightIndicators(true)
            // The fill formatter is asked for the y value the filled area extends to.
            // resolveFillLevel returns the left axis minimum, which is 0 after setupUsageChart.
            set1.setFillFormatter { dataSet, dataProvider -> resolveFillLevel(chart, dataSet, dataProvider) }
            // With a fill drawable set, the library paints the area under the line with this
            // drawable instead of a flat fill colour.
            set1.setFillDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.fade_usage_time))

            dataSets.add(set1)
            val data = LineData(dataSets)
            data.setDrawValues(false)
            chart.setData(data)
        }
    }

    // Always builds a new ScatterData from two series: list0 in the sleep foreground colour and
    // list1 in the sleep background colour. Any earlier data on the chart is replaced rather than
    // updated.
    private fun renderSleepScatter(chart: ScatterChart, list0: List<Entry>, list1: List<Entry>) {
        val set0 = ScatterDataSet(list0, "息屏")
        set0.setScatterShape(ScatterChart.ScatterShape.SQUARE)
        set0.setColor(resources.getColor(R.color.colorAnalyseSleepTimeFg))
        set0.setDrawValues(false)


        val set1 = ScatterDataSet(list1, "亮屏")
        set1.setScatterShape(ScatterChart.ScatterShape.SQUARE)
        set1.setColor(resources.getColor(R.color.colorAnalyseSleepTimeBg))
        set1.setDrawValues(false)


        // The shape size is given in pixels, so 10 dp is converted first to keep the squares the
        // same physical size at any screen density.
        set0.setScatterShapeSize(10f.dpToPixel())
        set1.setScatterShapeSize(10f.dpToPixel())

        val dataSets0 = ArrayList<IScatterDataSet>()
        dataSets0.add(set0) // add the data sets
        dataSets0.add(set1) // add the data sets
        val data = ScatterData(dataSets0) // create a data object with the data sets
        chart.setData(data)
    }

    // Rebuilds the pie data on every call. Values go through PercentFormatter, and together with
    // setUsePercentValues(true) in setupCategoryChart the labels read as shares of the whole.
    private fun renderCategoryPie(chart: PieChart, list: List<PieEntry>) {
        val dataSet = PieDataSet(list, "Election Results")
        dataSet.setDrawIcons(false)
        dataSet.setSliceSpace(3f)
        dataSet.setIconsOffset(MPPointF(0f, 40f))
        dataSet.setSelectionShift(5f)

        // add a lot of colors
        val colors = ArrayList<Int>()
        colors.add(resources.getColor(R.color.colorAnalyseUnlockCountFg))
        colors.add(resources.getColor(R.color.colorAnalyseUnlockTimeFg))
        colors.add(resources.getColor(R.color.colorAnalyseUsageTimeFg))
        colors.add(resources.getColor(R.color.colorAnalyseSleepTimeFg))
        colors.add(resources.getColor(R.color.colorAnalyseCategoryTimeFg))
        // Only five colours are given. The library picks slice colours by index modulo the list
        // size, so a sixth slice reuses the first colour.
        dataSet.setColors(colors)
        // Value labels are drawn outside their slices, which is why setupCategoryChart adds 20 px
        // of extra left and right offset.
        dataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE)
        val data = PieData(dataSet)
        data.setValueFormatter(PercentFormatter(chart))
        data.setValueTextSize(10f)
        data.setValueTextColor(resources.getColor(R.color.colorTextLabel))
        chart.setData(data)
        // Clears any highlight left from earlier data, so a selected slice does not stay raised
        // after new values arrive.
        chart.highlightValues(null)
    }

    // The text is 30 characters, and s.length - 9 is 21. Indices 0–9 "AppCenter" are drawn 1.7×
    // larger. Indices 9–21 (the newline plus "Analyzed by") are normal, grey and 0.8× size. The
    // last 9 characters, " SaveTime", are italic in holo blue.
    private fun buildCenterText(): SpannableString {
        val s = SpannableString("AppCenter\nAnalyzed by SaveTime")
        s.setSpan(RelativeSizeSpan(1.7f), 0, 9, 0)
        s.setSpan(StyleSpan(Typeface.NORMAL), 9, s.length - 9, 0)
        s.setSpan(ForegroundColorSpan(Color.GRAY), 9, s.length - 9, 0)
        s.setSpan(RelativeSizeSpan(.8f), 9, s.length - 9, 0)
        s.setSpan(StyleSpan(Typeface.ITALIC), s.length - 9, s.length, 0)
        s.setSpan(
            ForegroundColorSpan(ColorTemplate.getHoloBlue()),
            s.length - 9, s.length, 0
        )
        return s
    }

    // Sets up the vertical unlock-count bar chart. Only the x direction may be zoomed, and the y
    // axis is pinned at 0 with three labels.
    private fun setupUnlockCountChart(view: View) {
        val chart = view.findViewById<BarChart>(R.id.chart1)
        chart?.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
            // Gets the selected bar's screen bounds into highlightRect, then returns the pooled
            // MPPointF from getPosition to its pool with recycleInstance.
            override fun onValueSelected(entry: Entry?, highlight: Highlight?) {
                if (entry == null) return
                val bounds = highlightRect
                // The cast is valid because a bar chart only reports BarEntry values.
                chart.getBarBounds(entry as BarEntry, bounds)
                MPPointF.recycleInstance(chart.getPosition(entry, YAxis.AxisDependency.LEFT))
            }

            override fun onNothingSelected() {}
        })

        // region Init
        with(chart) {
            setNoDataText("暂无数据")
            setNoDataTextColor(this@DashboardFragment.resources.getColor(R.color.colorTextIntroduce))
            setScaleXEnabled(true)
            setScaleYEnabled(false)
            setDoubleTapToZoomEnabled(false)
            setDrawBarShadow(false)
            // With auto-scale on, the y range is recalculated from the entries visible after each
            // horizontal zoom or scroll.
            setAutoScaleMinMaxEnabled(true)
        }

        with(chart.description) {
            setEnabled(false)
        }

        with(chart) {
            // animateY only works once data is present. Later animations start from the apply
            // methods through startAnimation.
            animateY(1500)
        }

        with(chart.legend) {
            setEnabled(false)
        }

        with(chart) {
            setPinchZoom(false)
            setDrawGridBackground(false)
        }
        // endregion

        // region X轴
        val xAxisFormatter = DayAxisValueFormatter()
        with(chart.xAxis) {
            setTextColor(resources.getColor(R.color.colorTextAssist))
            setAxisLineColor(resources.getColor(R.color.colorTextAssist))
            setGridColor(resources.getColor(R.color.colorTextAssist))
            setPosition(XAxis.XAxisPosition.BOTTOM)
            setDrawGridLines(false)
            // A granularity of 1 keeps x labels on whole-number positions, so zooming in cannot
            // produce fractional day positions for DayAxisValueFormatter to format.
            setGranularity(1f)
            setLabelCount(7)
            setValueFormatter(xAxisFormatter)
        }
        // endregion

        // region y轴
        val customFormatter = NumberAxisValueFormatter()
        with(chart.axisLeft) {
            setTextColor(resources.getColor(R.color.colorTextAssist))
            setAxisLineColor(resources.getColor(R.color.colorTextAssist))
            setZeroLineColor(resources.getColor(R.color.colorTextAssist))
            setGridColor(resources.getColor(R.color.colorTextAssist))
            // A label count of 3 with force set to false lets the library round the label spacing
            // rather than force exactly three evenly spaced values.
            setLabelCount(3, false)
            setValueFormatter(customFormatter)
            setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART)
            // A top space of 0 and a minimum of 0 make the tallest bar reach the top of the axis
            // and the bars start at the baseline.
            setSpaceTop(0f)
            setAxisMinimum(0f)
        }
        // endregion

        with(chart.axisRight) {
            setEnabled(false)
        }

        // The marker gets the MarkerValueFormatter through run. setChartView lets the marker shift
        // itself so it stays inside the chart's bounds.
        val mv = MarkerValueFormatter().run {
            UnlockCountMarkerView(requireContext(), this)
        }
        mv.setChartView(chart) // For bounds control
        chart.marker = mv // Set the marker to the chart
    }

    // Sets up chart2, a HorizontalBarChart. Here the x axis runs vertically with 11 category
    // labels, and the right axis carries the values with seven labels.
    private fun setupUnlockTimeChart(view: View) {
        val chart = view.findViewById<HorizontalBarChart>(R.id.chart2)
        chart?.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
            override fun onValueSelected(entry: Entry?, highlight: Highlight?) {
                if (entry == null) return
                // Same bounds lookup and MPPointF recycling as the unlock-count listener, and it
                // reuses the same shared rectangle.
                val bounds = highlightRect
                chart.getBarBounds(entry as BarEntry, bounds)
                MPPointF.recycleInstance(chart.getPosition(entry, YAxis.AxisDependency.LEFT))
            }

            override fun onNothingSelected() {}
        })

        // region Init
        with(chart) {
            setNoDataText("暂无数据")
            setNoDataTextColor(this@DashboardFragment.resources.getColor(R.color.colorTextIntroduce))
            // Zoom is off in both directions, so the 11 categories always stay fully in view.
            setScaleXEnabled(false)
            setScaleYEnabled(false)
            setDoubleTapToZoomEnabled(false)
            setDrawBarShadow(false)
            setAutoScaleMinMaxEnabled(true)
        }

        with(chart.description) {
            setEnabled(false)
        }

        with(chart) {
            animateY(1500)
        }

        with(chart.legend) {
            setEnabled(false)
        }

        with(chart) {
            setPinchZoom(false)
            setPadding(0, 0, 0, 0)
            setDrawGridBackground(false)
        }
        // endregion

        val xAxisFormatter = UnlockTimeAxisValueFormatter()
        with(chart.xAxis) {
            setTextColor(resources.getColor(R.color.colorTextAssist))
            setAxisLineColor(resources.getColor(R.color.colorTextAssist))
            setGridColor(resources.getColor(R.color.colorTextAssist))
            setPosition(XAxis.XAxisPosition.BOTTOM)
            setDrawGridLines(false)
            setGranularity(1f)
            setLabelCount(11)
            setValueFormatter(xAxisFormatter)
        }

        // The left axis is hidden but still given a minimum of 0. With both value axes starting at
        // zero, the bars keep a zero baseline whichever axis the data set scales against.
        with(chart.axisLeft) {
            setAxisMinimum(0f)
            setEnabled(false)
        }

        val customFormatter = NumberAxisValueFormatter()
        with(chart.axisRight) {
            setTextColor(resources.getColor(R.color.colorTextAssist))
            setAxisLineColor(resources.getColor(R.color.colorTextAssist))
            setZeroLineColor(resources.getColor(R.color.colorTextAssist))
            setGridColor(resources.getColor(R.color.colorTextAssist))
            setLabelCount(7, false)
            setValueFormatter(customFormatter)
            setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART)
            setSpaceTop(0f)
            // Space top and bottom of 0 remove padding at both ends of the value range, so the
            // longest bar reaches the full width.
            setSpaceBottom(0f)
            setAxisMinimum(0f)
        }

        // The run block just returns the marker itself. The marker gets its own
        // UnlockTimeAxisValueFormatter, separate from the one on the x axis.
        val mv = UnlockTimeMarkerView(requireContext(), UnlockTimeAxisValueFormatter()).run {
            this
        }
        mv.setChartView(chart) // For bounds control
        chart.marker = mv // Set the marker to the chart
    }

    // Sets up the usage line chart. The y range is fixed from 0 to 24 with three labels through
    // UsageAxisValueFormatter.
    private fun setupUsageChart(view: View) {
        val chart = view.findViewById<LineChart>(R.id.chart3)
        chart?.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
            override fun onValueSelected(entry: Entry?, highlight: Highlight?) {}

            override fun onNothingSelected() {}
        })

        // region Init
        with(chart) {
            setNoDataText("暂无数据")
            setNoDataTextColor(this@DashboardFragment.resources.getColor(R.color.colorTextIntroduce))
            // Only y scaling is turned off here, so the x direction keeps the library default and
            // can still be scaled.
            setScaleYEnabled(false)
            setDoubleTapToZoomEnabled(false)
            setAutoScaleMinMaxEnabled(true)
        }

        with(chart.description) {
            setEnabled(false)
        }

        with(chart) {
            animateY(1500)
        }

        with(chart.legend) {
            setEnabled(false)
        }

        with(chart) {
            setPinchZoom(false)
            setDrawGridBackground(false)
        }
        // endregion

        // region X轴
        val xAxisFormatter = DayAxisValueFormatter()
        with(chart.xAxis) {
            setTextColor(resources.getColor(R.color.colorTextAssist))
            setAxisLineColor(resources.getColor(R.color.colorTextAssist))
            setGridColor(resources.getColor(R.color.colorTextAssist))
            setPosition(XAxis.XAxisPosition.BOTTOM)
            setDrawGridLines(false)
            setGranularity(1f)
            setLabelCount(7)
            setValueFormatter(xAxisFormatter)
        }
        // endregion

        // region y轴
        val customFormatter = UsageAxisValueFormatter()
        with(chart.axisLeft) {
            setTextColor(resources.getColor(R.color.colorTextAssist))
            setAxisLineColor(resources.getColor(R.color.colorTextAssist))
            setZeroLineColor(resources.getColor(R.color.colorTextAssist))
            setGridColor(resources.getColor(R.color.colorTextAssist))
            setLabelCount(3, false)
            setValueFormatter(customFormatter)
            setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART)
            setSpaceTop(0f)
            // With a fixed maximum and minimum, auto-scale cannot stretch the y axis, so the same
            // values always map to the same height.
            setAxisMaximum(24f)
            setAxisMinimum(0f)
        }
        // endregion

        with(chart.axisRight) {
            setEnabled(false)
        }

        val mv = UsageTimeMarkerView(requireContext(), MarkerValueFormatter()).run {
            this
        }
        mv.setChartView(chart) // For bounds control
        chart.marker = mv // Set the marker to the chart
    }

    // Sets up the sleep scatter chart with no marker. The y axis is fixed from 0 to 29 with eight
    // labels, and both axes get the Sleep formatters.
    private fun setupSleepChart(view: View) {
        val chart = view.findViewById<ScatterChart>(R.id.chart4)
        chart?.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
            override fun onValueSelected(entry: Entry?, highlight: Highlight?) {}

            override fun onNothingSelected() {}
        })

        // region Init
        with(chart) {
            setNoDataText("暂无数据")
            setNoDataTextColor(this@DashboardFragment.resources.getColor(R.color.colorTextIntroduce))
            setScaleXEnabled(false)
            setScaleYEnabled(false)
            setDoubleTapToZoomEnabled(false)
            // Touch is off, so no entry can be selected by tapping and the empty listener above
            // never sees a selection.
            setTouchEnabled(false)
            setAutoScaleMinMaxEnabled(true)
        }

        with(chart.description) {
            setEnabled(false)
        }

        with(chart) {
            // This chart animates along x, while the others animate along y.
            animateX(1500)
        }

        with(chart) {
            setPinchZoom(false)
            setDrawGridBackground(false)
        }
        // endregion

        // region X轴
        val xAxisFormatter = SleepXAxisValueFormatter()
        with(chart.xAxis) {
            setTextColor(resources.getColor(R.color.colorTextAssist))
            setAxisLineColor(resources.getColor(R.color.colorTextAssist))
            setGridColor(resources.getColor(R.color.colorTextAssist))
            setPosition(XAxis.XAxisPosition.BOTTOM)
            setDrawGridLines(false)
            setGranularity(1f)
            setLabelCount(7)
            setValueFormatter(xAxisFormatter)
        }
        // endregion

        // region y轴
        val customFormatter = SleepYAxisValueFormatter()
        with(chart.axisLeft) {
            setTextColor(resources.getColor(R.color.colorTextAssist))
            setAxisLineColor(resources.getColor(R.color.colorTextAssist))
            setZeroLineColor(resources.getColor(R.color.colorTextAssist))
            setGridColor(resources.getColor(R.color.colorTextAssist))
            setLabelCount(8, false)
            setValueFormatter(customFormatter)
            setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART)
            setSpaceTop(0f)
            // The fixed maximum of 29 together with setSpaceTop(0f) keeps the top of the range at
            // exactly 29, whatever the entries contain.
            setAxisMaximum(29f)
            setAxisMinimum(0f)
        }
        // endregion

        with(chart.axisRight) {
            setEnabled(false)
        }
    }

    // Sets up the category pie as a donut with centre text from buildCenterText. The legend stays
    // disabled, so its alignment settings below have no visible effect unless it is turned back
    // on.
    private fun setupCategoryChart(view: View) {
        val chart = view.findViewById<PieChart>(R.id.chart5)
        chart?.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
            override fun onValueSelected(entry: Entry?, highlight: Highlight?) {}

            override fun onNothingSelected() {}
        })

        // region init
        with(chart) {
            setNoDataText("暂无数据")
            setNoDataTextColor(this@DashboardFragment.resources.getColor(R.color.colorTextIntroduce))
            setExtraOffsets(20f, 0f, 20f, 0f)
            // Percent mode makes the chart turn each slice value into its share of the total
            // before the PercentFormatter set in renderCategoryPie formats it.
            setUsePercentValues(true)
            description.setEnabled(false)
            // A coefficient close to 1 makes a drag rotation keep spinning and slow down
            // gradually.
            setDragDecelerationFrictionCoef(.95f)
            /* set circle region text */
            var s: SpannableString = buildCenterText()
            setCenterText(s)
            setDrawHoleEnabled(true)
            /* hole color */
            setHoleColor(Color.WHITE)
            /* inner circle color */
            setTransparentCircleColor(Color.WHITE)
            // The transparent ring radius of 61 sits just outside the hole radius of 58, and both
            // are percentages of the pie radius, so a thin white band shows at alpha 110 of 255.
            setTransparentCircleAlpha(110)
            /* set inner circle radius */
            setHoleRadius(58f)
            setTransparentCircleRadius(61f)
            /* set the center text of the circle */
            setDrawCenterText(true)
            setRotationAngle(0f)
            // Rotation and per-tap highlight are on, so slices can be selected even though the
            // listener ignores the selection.
            setRotationEnabled(true)
            setHighlightPerTapEnabled(true)

            with(chart.legend) {
                setEnabled(false)
            }
        }
        // EaseInOutQuad starts and ends the grow-in slowly.
        chart.animateY(1500, Easing.EaseInOutQuad)

        with(chart.legend) {
            setVerticalAlignment(Legend.LegendVerticalAlignment.TOP)
            setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT)
            setOrientation(Legend.LegendOrientation.VERTICAL)
            setDrawInside(false)
            setEnabled(false)
            setYEntrySpace(0f)
            setYOffset(0f)
        }

        with(chart) {
            /* entry label color of pie chart */
            setEntryLabelColor(Color.WHITE)
            /* entry label font size of pie chart */
            setEntryLabelTextSize(12f)
        }
        // endregion
    }

    // Each observer is tied to viewLifecycleOwner and is removed when the view is destroyed. This
    // method must still be called only once per view, or every emission would run the handler
    // several times.
    private fun observeViewModel() {
        viewModel.observeTodayUnlockCount().observe(viewLifecycleOwner) {
            updateUnlockCount(it)
        }
        // observeEveryUnlockLength feeds the unlock-time summary and observeTodayUnlockLength
        // feeds the usage summary. The mapping follows the view ids, not the observer names.
        viewModel.observeEveryUnlockLength().observe(viewLifecycleOwner) {
            updateUnlockTime(it)
        }
        viewModel.observeTodayUnlockLength().observe(viewLifecycleOwner) {
            updateUsageTime(it)
        }
        viewModel.observeLastNightSleepLength().observe(viewLifecycleOwner) {
            updateSleepTime(it)
        }
        // The chart observers run only after initViews has set up the charts. Otherwise the render
        // methods would work on charts with no axis formatters, listeners or markers.
        viewModel.observeChart1().observe(viewLifecycleOwner) {
            applyUnlockCountData(it)
        }
        viewModel.observeChart2().observe(viewLifecycleOwner) {
            applyUnlockTimeData(it)
        }
        viewModel.observeChart3().observe(viewLifecycleOwner) {
            applyUsageTimeData(it)
        }
        viewModel.observeChart4().observe(viewLifecycleOwner) {
            applySleepData(it)
        }
        viewModel.observeChart5().observe(viewLifecycleOwner) {
            applyCategoryData(it)
        }

    }

    // Reads root, so it has to run after onCreateView. The swipe layout is assigned only at the
    // end, and applySleepData reads it.
    override fun initViews() {
        LogUtils.d( "init start")

        setupUnlockCountChart(root)
        setupUnlockTimeChart(root)
        setupUsageChart(root)
        setupSleepChart(root)
        setupCategoryChart(root)

        LogUtils.d("init end")
        swipeRefreshLayout = root.srl_dashboard
        // A pull starts a reload through the view model. The spinner started here is cleared only
        // in applySleepData.
        swipeRefreshLayout.setOnRefreshListener { requestRefresh() }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The view is inflated with attachToRoot set to false, so the fragment framework adds it
        // to the container itself.
        root = inflater.inflate(R.layout.fragment_dashboard, container, false)
        return root
    }

    // Once per view, on its first resume: observers added on every resume would pile up.
    override fun lazyInit() {
        LogUtils.d("refreshLayout()")
        observeViewModel()
    }

    // Fill the area under the usage line down to the left axis minimum
    private fun resolveFillLevel(chart: LineChart, dataSet: ILineDataSet, dataProvider: LineDataProvider): Float =
        chart.axisLeft.axisMinimum

    // Reloads all dashboard data at once. The results come back through the LiveData observers
    // registered in observeViewModel.
    private fun requestRefresh() {
        viewModel.refreshAll()
    }
}
