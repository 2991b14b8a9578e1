/*
 * Shows the analysis tab: yesterday's and today's top three users, the ranks held in myTrend and
 * myTrendYesterday, a two-week line chart of lockLength values, today's three longest-used apps
 * and up to five apps whose usage changed. Each resume asks the AnalyzeViewModel to reload all
 * seven data sets. observeData binds each LiveData to its own bind method, and each bind method
 * writes into fixed slots of the inflated layout, found by id. The swipe-refresh spinner is
 * switched on in observeData and switched off only in bindYesterdayTop. Three "see all" links open
 * detail activities.
 */
package com.selravel.savetime

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.palette.graphics.Palette
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bumptech.glide.Glide
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.google.android.material.card.MaterialCardView
import com.selravel.savetime.mvvm.model.net.api.MyTrend
import com.selravel.savetime.mvvm.model.net.api.OffTimeDetail
import com.selravel.savetime.mvvm.view.tab3analyze.appusageanalyze.AppUsageAnalyzeActivity
import com.selravel.savetime.mvvm.view.tab3analyze.todayappusage.TodayAppUsageActivity
import com.selravel.savetime.mvvm.view.tab3analyze.todaylocktrend.TodayLockTrendActivity
import com.selravel.savetime.utils.TimeUtil
import com.selravel.savetime.utils.drawableToBitmap
import com.selravel.savetime.utils.getColorFromTheme
import com.selravel.savetime.utils.secondToHm
import com.umeng.analytics.MobclickAgent
import de.hdodenhof.circleimageview.CircleImageView

/**
 * A simple [Fragment] subclass.
 * Use the [AnalyzeFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class AnalyzeFragment : BaseFragment() {
    /**
     * Filled from the "param1" argument in onCreate, as secondParam is from "param2"; both stay
     * null when no arguments were set.
     */
    private var firstParam: String? = null
    private var secondParam: String? = null
    /**
     * Set in onCreateView to the inflated layout and returned as the fragment's view; the bind
     * methods reach their views through requireView() instead.
     */
    private lateinit var rootView: View
    /**
     * Created lazily on first access through the factory, which calls requireContext(), so it must
     * not be touched before the fragment is attached.
     */
    private val viewModel by viewModels<AnalyzeViewModel> {
        ViewModelFactories.provideAnalyzeViewModelFactory(
            requireContext()
        )
    }
    /**
     * Assigned only in setupChart; because it is lateinit, bindWeekTrendChart throws if it runs
     * before setupChart.
     */
    private lateinit var lineChart: LineChart

    companion object {
        /**
         * Packs both strings into the arguments bundle, so they survive the fragment being
         * recreated; onCreate reads them back under the same keys.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String) = AnalyzeFragment().apply {
            arguments = Bundle().apply {
                putString("param1", param1)
                putString("param2", param2)
            }
        }
    }

    /**
     * Copies the two factory arguments into fields; a fragment created without arguments leaves
     * both null.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            firstParam = it.getString("param1")
            secondParam = it.getString("param2")
        }
    }

    /**
     * Inflates without attaching to the container, because the fragment manager attaches the
     * returned view itself.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.fragment_analyze, container, false)
        return rootView
    }

    /**
     * Closes the Umeng page session that onResume opened under the same page name, so each visible
     * period is counted once.
     */
    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd("AnalyzeFragment")
    }

    /**
     * Starts page tracking and reloads every data set each time the fragment becomes visible, so
     * returning from a detail activity shows fresh numbers.
     */
    override fun onResume() {
        super.onResume()
        MobclickAgent.onPageStart("AnalyzeFragment")
        refreshData()
    }

    /**
     * Runs on the swipe gesture and does the same reload as onResume.
     */
    private fun onRefresh() {
        refreshData()
    }

    /**
     * Only starts the seven loads; their results are bound by the observers registered in
     * observeData.
     */
    private fun refreshData() {
        viewModel.refreshYesterdayTop()
        viewModel.refreshTodayTop()
        viewModel.refreshAppUsageTimeToday()
        viewModel.refreshAppAnalyzeToday()
        viewModel.refreshMyTrend()
        viewModel.refreshMyTrendYesterday()
        viewModel.refreshLockLength()
    }

    /**
     * The spinner is turned on before anything is bound, and only bindYesterdayTop turns it off,
     * so it stops when yesterday's list arrives, whatever the other six loads do. setupChart runs
     * before the lockLength observer is added, because a LiveData that already holds a value
     * delivers it once the observer is active, and bindWeekTrendChart needs lineChart. The
     * observers use viewLifecycleOwner, so they are removed with the view.
     */
    override fun observeData() {
        val layout = requireView().findViewById<SwipeRefreshLayout>(R.id.srl_analyze)
        layout.isRefreshing = true
        setupChart()
        viewModel.yesterdayTop.observe(viewLifecycleOwner) {
            bindYesterdayTop(layout, it)
        }
        viewModel.todayTop.observe(viewLifecycleOwner) {
            bindTodayTop(it)
        }
        viewModel.myTrend.observe(viewLifecycleOwner) {
            bindMyTrendNo(it)
        }
        viewModel.myTrendYesterday.observe(viewLifecycleOwner) {
            bindYesterdayTrendNo(it)
        }
        viewModel.lockLength.observe(viewLifecycleOwner) {
            bindWeekTrendChart(it)
        }

        viewModel.appUsageTimeToday.observe(viewLifecycleOwner) {
            bindTodayLengthList(it)
        }

        viewModel.appAnalyzeToday.observe(viewLifecycleOwner) {
            bindAppUsageChange(it)
        }
        layout.setOnRefreshListener { onRefresh() }
        requireView().findViewById<TextView>(R.id.tv_analyze_today_see_all)
            .setOnClickListener { openTodayLockTrend(it) }
        requireView().findViewById<TextView>(R.id.tv_analyze_app_time_see_all)
            .setOnClickListener { openTodayAppUsage(it) }
        requireView().findViewById<TextView>(R.id.tv_analyze_app_usage_see_all)
            .setOnClickListener { openAppUsageAnalyze(it) }
    }

    /**
     * Fills at most the first five children of ll_data_app_usage_change, one item per child in
     * list order. Items past five are ignored, and children without an item keep what they showed
     * before. Durations are divided by 1000 before secondToHm, so the items carry milliseconds.
     * The layout must have a child for each index that gets bound, or getChildAt returns null.
     */
    @SuppressLint("SetTextI18n")
    private fun bindAppUsageChange(it: MutableList<AppAnalyzeItem>) {
        for (i in 0..4) {
            if (it.size > i) {
                var bean = it[i]
                val view =
                    requireView().findViewById<LinearLayoutCompat>(R.id.ll_data_app_usage_change)
                        .getChildAt(i)
                view.findViewById<ImageView>(R.id.iv_analyze_item_icon)
                    .setImageDrawable(bean.iconDrawable)
                view.findViewById<TextView>(R.id.tv_analyze_item_appname)
                    .text = bean.appName
                view.findViewById<TextView>(R.id.tv_analyze_app_usage_3days)
                    .text = "近24小时" + secondToHm(bean.recentAverage / 1000)
                view.findViewById<TextView>(R.id.tv_analyze_app_usage_7days)
                    .text = "近7天日均" + secondToHm(bean.lastWeekAverage / 1000)
                view.findViewById<ImageView>(R.id.iv_analyze_is_up)
                    .setImageResource(
                        if (bean.isUp) R.drawable.ic_go_up
                        else R.drawable.ic_go_down)
                view.findViewById<TextView>(R.id.tv_analyze_app_usage_change_time)
                    .text = secondToHm(bean.changeDuration / 1000)
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun bindTodayLengthList(it: MutableList<AppTime>) {
        // Sums every item, not only the three shown, so each bar is scaled against the whole
        // total.
        var sumTime = 0L
        for (bean in it) {
            sumTime += bean.duration
        }
        // Only the first three items get a row, in list order; rows without an item are left
        // unchanged.
        for (i in 0..2) {
            if (it.size > i) {
                var bean = it[i]
                val view = requireView().findViewById<LinearLayoutCompat>(R.id.ll_data_today_length)
                    .getChildAt(i)
                view.findViewById<ImageView>(R.id.iv_today_length_item_icon)
                    .setImageDrawable(bean.iconDrawable)
                view.findViewById<TextView>(R.id.tv_today_length_item_appname)
                    .text = bean.appName
                view.findViewById<TextView>(R.id.tv_today_length_item_time)
                    .text = secondToHm(bean.duration / 1000)
                val emptyView =
                    view.findViewById<TextView>(R.id.tv_today_length_item_line_empty)
                val layoutParams =
                    emptyView.layoutParams as LinearLayout.LayoutParams
                // The empty part takes the rest of the total, so the bar shows this app's share
                layoutParams.weight = (sumTime.toFloat() - bean.duration) / bean.duration
                emptyView.layoutParams = layoutParams
                val tvLine = view.findViewById<TextView>(R.id.tv_today_length_item_line)
                if (bean.iconDrawable != null) {
                    // Tint the bar with a color taken from the app icon
                    Palette.from(drawableToBitmap(bean.iconDrawable!!)).generate {
                        if (it != null) {
                            tvLine.setBackgroundResource(R.drawable.shape_item_line1)
                            val bgShape = tvLine.background as GradientDrawable
                            it.dominantSwatch?.let { it1 -> bgShape.setColor(it1.rgb) }
                        }
                    }
                }
            }
        }
    }

    /**
     * Each value is divided by 60, and the formatters then read the points as minutes, so the
     * values are seconds. The first seven points sit at x 0 to 6, which setupChart labels Monday
     * to Sunday. An empty list leaves the chart as it was. A non-empty list shorter than seven
     * throws on it[i].
     */
    private fun bindWeekTrendChart(it: MutableList<Int>) {
        if (it.isNotEmpty()) {
            // The first seven values belong to last week, the rest to this week
            val lastWeekLength = mutableListOf<Entry>()
            for (i in 0..6) {
                // Integer division here drops leftover seconds: 150 becomes 2.0. The this-week set
                // below divides as a float and keeps 2.5.
                lastWeekLength.add(Entry(i.toFloat(), (it[i] / 60).toFloat()))
            }
            val set1 =
                LineDataSet(lastWeekLength, "上周").apply {
                    setColor(getColorFromTheme(requireContext(), R.attr.custom_attr_app_text_5))
                    setCircleColor(getColorFromTheme(requireContext(), R.attr.custom_attr_app_text_5))
                    setCircleRadius(5f)
                    setMode(LineDataSet.Mode.CUBIC_BEZIER)
                    setDrawCircleHole(false)
                    setDrawFilled(true)
                    setFillColor(
                        getColorFromTheme(
                            requireContext(),
                            R.attr.custom_attr_app_text_7
                        )
                    )
                    setFillAlpha(85)
                    // Once a value reaches 60 minutes it is shown in hours with one truncated
                    // decimal. For example, 135 gives hour 2 and a decimal of 15 / 6 = 2, so
                    // "2.2小时", while 45 gives "45分钟".
                    setValueFormatter(object : ValueFormatter() {
                        override fun getFormattedValue(value: Float): String {
                            val hour = (value.toInt() / 60)
                            return if (hour > 0) "${hour}.${(value.toInt() % 60) / 6}小时"
                            else "${value.toInt() % 60}分钟"
                        }
                    })
                    setValueTextColor(
                        getColorFromTheme(requireContext(), R.attr.custom_attr_app_text_3)
                    )
                }
            val thisWeekLength = mutableListOf<Entry>()
            // The range 0..size-8 covers indices 7 to the end. With exactly seven values it is
            // 0..-1 and adds nothing. With ten values it adds points at x 0, 1 and 2 from it[7],
            // it[8] and it[9], lined up under last week's same weekdays.
            for (i in 0..it.size - 8) {
                thisWeekLength.add(Entry(i.toFloat(), it[i + 7].toFloat() / 60))
            }
            val set2 =
                LineDataSet(thisWeekLength, "本周").apply {
                    setColor(getColorFromTheme(requireContext(), R.attr.custom_attr_app_fg_dark))
                    setCircleColor(getColorFromTheme(requireContext(), R.attr.custom_attr_app_fg_dark))
                    setCircleRadius(5f)
                    setMode(LineDataSet.Mode.CUBIC_BEZIER)
                    setDrawCircleHole(false)
                    setDrawFilled(true)
                    setFillColor(getColorFromTheme(requireContext(), R.attr.custom_attr_app_fg))
                    setFillAlpha(85)
                    // Formats the same way as last week; the fractional minutes kept here are cut
                    // off by value.toInt() before formatting.
                    setValueFormatter(object : ValueFormatter() {
                        override fun getFormattedValue(value: Float): String {
                            val hour = (value.toInt() / 60)
                            return if (hour > 0) "${hour}.${(value.toInt() % 60) / 6}小时"
                            else "${value.toInt() % 60}分钟"
                        }
                    })
                    setValueTextColor(
                        getColorFromTheme(requireContext(), R.attr.custom_attr_app_fg_dark)
                    )
                }

            val list = mutableListOf<ILineDataSet>()
            list.add(set1)
            list.add(set2)
            val data = LineData(list)
            // setData replaces the two sets drawn before, and invalidate redraws the chart with
            // the new data.
            lineChart.setData(data)
            lineChart.invalidate()
        }
    }

    /**
     * Caps the displayed rank: 1000 shows "No.999+", 42 shows "No.42".
     */
    private fun bindMyTrendNo(it: MyTrend) {
        val no = it.myTrendNo.toString()
        val dealNo = if (it.myTrendNo > 999) "999+" else no
        requireView().findViewById<TextView>(R.id.tv_my_trend).text = "No.$dealNo"
    }

    /**
     * Applies the same 999 cap as bindMyTrendNo and writes the result into the yesterday text view
     * with a "Me : " prefix.
     */
    private fun bindYesterdayTrendNo(it: MyTrend) {
        val no = it.myTrendNo.toString()
        val dealNo = if (it.myTrendNo > 999) "999+" else no
        requireView().findViewById<TextView>(R.id.tv_my_trend_yesterday).text = "Me : No.$dealNo"
    }

    /**
     * Shows up to three entries. For each present index it reveals that index's template view and
     * fills child i of ll_today_top. Indexes beyond the list keep their earlier visibility and
     * content.
     */
    @SuppressLint("SetTextI18n")
    private fun bindTodayTop(it: MutableList<OffTimeDetail>) {
        for (i in 0..2) {
            if (it.size > i) {
                when (i) {
                    0 ->
                        requireView().findViewById<View>(R.id.template_analyze_today_1)
                            .visibility = View.VISIBLE
                    1 ->
                        requireView().findViewById<View>(R.id.template_analyze_today_2)
                            .visibility = View.VISIBLE
                    2 ->
                        requireView().findViewById<View>(R.id.template_analyze_today_3)
                            .visibility = View.VISIBLE
                }
                val view =
                    requireView().findViewById<LinearLayoutCompat>(R.id.ll_today_top).getChildAt(i)
                view.findViewById<TextView>(R.id.tv_analyze_today_name).text = it[i].username
                view.findViewById<TextView>(R.id.tv_analyze_today_time).text =
                    TimeUtil.formatHHMM(it[i].length / 60)
                view.findViewById<TextView>(R.id.tv_time_brand_today).text = it[i].brand
                // The rank label comes from the position: the first entry shows "1.".
                view.findViewById<TextView>(R.id.tv_trend).text = "${i + 1}."
                // Glide.with(this) binds the request to this fragment's lifecycle, so the load
                // follows the fragment's start, stop and destroy.
                Glide.with(this)
                    .load(it[i].avatar)
                    .into(view.findViewById<CircleImageView>(R.id.civ_item_analyze_today))

                // State 0 hides the badge but keeps its space (INVISIBLE). States 1 and 2 show a
                // VIP or SVIP badge, each with its own text color and background. Any other value
                // leaves the badge as it was.
                when (it[i].vipState) {
                    0 -> view.findViewById<TextView>(R.id.tv_time_vip_today).visibility = View.INVISIBLE
                    1 -> {
                        view.findViewById<TextView>(R.id.tv_time_vip_today).apply {
                            visibility = View.VISIBLE
                            text = "VIP"
                            setTextColor(resources.getColor(R.color.colorBackText))
                            setBackgroundResource(R.drawable.shape_get_vip_gradient_2dp)
                        }
                    }
                    2 -> {
                        view.findViewById<TextView>(R.id.tv_time_vip_today).apply {
                            visibility = View.VISIBLE
                            text = "SVIP"
                            setTextColor(resources.getColor(R.color.colorWhiteText))
                            setBackgroundResource(R.drawable.shape_get_vip_black_gradient_2dp)
                        }
                    }
                }
            }
        }
    }

    /**
     * Yesterday's three slots are separate views with numbered ids rather than children of one
     * container, so each index has its own branch. Each present entry reveals its card and avatar,
     * then fills the name, the time (length / 60 through formatHHMM), the brand and the avatar
     * image.
     */
    @SuppressLint("SetTextI18n")
    private fun bindYesterdayTop(layout: SwipeRefreshLayout, it: MutableList<OffTimeDetail>) {
        for (i in 0..2) {
            if (it.size > i) {
                when (i) {
                    0 -> {
                        requireView().findViewById<MaterialCardView>(R.id.mcv_analyze_yesterday_1)
                            .visibility = View.VISIBLE
                        requireView().findViewById<CircleImageView>(R.id.civ_analyze_yesterday_1)
                            .visibility = View.VISIBLE
                        requireView().findViewById<TextView>(R.id.tv_analyze_name_yesterday_1).text =
                            it[i].username
                        requireView().findViewById<TextView>(R.id.tv_time_name_yesterday_1).text =
                            TimeUtil.formatHHMM(it[i].length / 60)
                        requireView().findViewById<TextView>(R.id.tv_time_brand_yesterday_1).text =
                            it[i].brand
                        Glide.with(this).load(it[i].avatar).into(
                            requireView().findViewById<CircleImageView>(
                                R.id.civ_analyze_yesterday_1
                            )
                        )
                    }
                    1 -> {
                        requireView().findViewById<MaterialCardView>(R.id.mcv_analyze_yesterday_2)
                            .visibility = View.VISIBLE
                        requireView().findViewById<CircleImageView>(R.id.civ_analyze_yesterday_2)
                            .visibility = View.VISIBLE
                        requireView().findViewById<TextView>(R.id.tv_analyze_name_yesterday_2).text =
                            it[i].username
                        requireView().findViewById<TextView>(R.id.tv_time_name_yesterday_2).text =
                            TimeUtil.formatHHMM(it[i].length / 60)
                        requireView().findViewById<TextView>(R.id.tv_time_brand_yesterday_2).text =
                            it[i].brand
                        Glide.with(this).load(it[i].avatar).into(
                            requireView().findViewById<CircleImageView>(
                                R.id.civ_analyze_yesterday_2
                            )
                        )
                    }
                    2 -> {
                        requireView().findViewById<MaterialCardView>(R.id.mcv_analyze_yesterday_3)
                            .visibility = View.VISIBLE
                        requireView().findViewById<CircleImageView>(R.id.civ_analyze_yesterday_3)
                            .visibility = View.VISIBLE
                        requireView().findViewById<TextView>(R.id.tv_analyze_name_yesterday_3).text =
                            it[i].username
                        requireView().findViewById<TextView>(R.id.tv_time_name_yesterday_3).text =
                            TimeUtil.formatHHMM(it[i].length / 60)
                        requireView().findViewById<TextView>(R.id.tv_time_brand_yesterday_3).text =
                            it[i].brand
                        Glide.with(this).load(it[i].avatar).into(
                            requireView().findViewById<CircleImageView>(
                                R.id.civ_analyze_yesterday_3
                            )
                        )
                    }
                }
            }
        }
        // Runs after the loop even for an empty list; this is the only place that stops the
        // spinner started in observeData.
        layout.isRefreshing = false
    }

    /**
     * Starts TodayAppUsageActivity from the host activity, with no extras.
     */
    private fun openTodayAppUsage(view: View) {
        val todayAppUsage = Intent(requireActivity(), TodayAppUsageActivity::class.java)
        startActivity(todayAppUsage)
    }

    /**
     * Starts TodayLockTrendActivity from the host activity, with no extras.
     */
    private fun openTodayLockTrend(view: View) {
        val todayLockTrendActivity =
            Intent(requireActivity(), TodayLockTrendActivity::class.java)
        startActivity(todayLockTrendActivity)
    }

    /**
     * Starts AppUsageAnalyzeActivity from the host activity, with no extras.
     */
    private fun openAppUsageAnalyze(view: View) {
        val appUsageAnalyze =
            Intent(requireActivity(), AppUsageAnalyzeActivity::class.java)
        startActivity(appUsageAnalyze)
    }

    /**
     * Assigns lineChart, so it must run before bindWeekTrendChart. Both y axes are disabled,
     * leaving the value labels on the points as the only amounts shown. Touch is disabled, so the
     * chart cannot be dragged or zoomed. The description text is emptied, the legend and x axis
     * take the theme's text color, and the y animation lasts 1500 ms.
     */
    private fun setupChart() {
        lineChart = requireView().findViewById(R.id.trend_chart_time)
        val leftAxis = lineChart.getAxisLeft()
        val rightAxis = lineChart.getAxisRight()
        val xAxis = lineChart.getXAxis()
        lineChart.description.setText("")
        lineChart.legend.setTextColor(
            getColorFromTheme(requireContext(), R.attr.custom_attr_app_text_2)
        )

        lineChart.animateY(1500)
        lineChart.setTouchEnabled(false)


        leftAxis.setEnabled(false)
        rightAxis.setEnabled(false)
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM)
        xAxis.setTextColor(getColorFromTheme(requireContext(), R.attr.custom_attr_app_text_2))

        xAxis.setDrawGridLines(false)
        xAxis.setAxisLineColor(getColorFromTheme(requireContext(), R.attr.custom_attr_app_text_2))
        // Labels the x positions 0..6 with the days of the week, Monday first
        xAxis.setValueFormatter(object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String {
                return when {
                    value == 0f -> "一"
                    value == 1f -> "二"
                    value == 2f -> "三"
                    value == 3f -> "四"
                    value == 4f -> "五"
                    value == 5f -> "六"
                    value == 6f -> "日"
                    else -> ""
                }
            }
        })
    }
}
