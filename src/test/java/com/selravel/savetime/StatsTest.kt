package com.selravel.savetime

import android.app.usage.UsageEvents
import android.app.usage.UsageStatsManager
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.ResolveInfo
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SPUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.github.mikephil.charting.charts.LineChart
import com.selravel.savetime.mvvm.view.tab3analyze.appusageanalyze.AppUsageAnalyzeActivity
import com.selravel.savetime.mvvm.view.tab3analyze.todayappusage.TodayAppUsageActivity
import com.selravel.savetime.mvvm.view.tab3analyze.todaylocktrend.TodayLockTrendActivity
import com.selravel.savetime.standin.StandInServer
import com.selravel.savetime.utils.TimeUtil
import com.selravel.savetime.utils.secondToHm
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowUsageStatsManager
import java.util.Calendar
import kotlin.random.Random

/**
 * The Monitor, Dashboard and Analyze tabs and their screens, with usage events given through
 * ShadowUsageStatsManager and lock sessions kept by the stand-in server.
 */
@RunWith(RobolectricTestRunner::class)
class StatsTest {
    private val server = StandInServer.forApp
    private val api get() = ApiClient.getApi()
    private val app = RuntimeEnvironment.getApplication()
    private val hour = 3600_000L
    private val midnight = Calendar.getInstance().apply {
        set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
    }.timeInMillis

    /** A phone user made at the stand-in server: its phone and name; the token is kept when [current]. */
    private fun user(current: Boolean): Pair<String, String> = runBlocking {
        val phone = "136" + (10_000_000 + Random.nextInt(89_999_999))
        api.sendVerifyCode(1, phone)
        val login = api.loginByPhone(phone, server.issuedCode(phone)!!).data!!
        if (current) SPUtils.getInstance().put("jmhkjhkvmvgbdhtfj", login.token)
        phone to login.username
    }

    /** An installed app with a launcher name, and the home screen the usage screens leave out. */
    private fun install(pkg: String, name: String) {
        val info = PackageInfo().apply {
            packageName = pkg
            applicationInfo = ApplicationInfo().apply { packageName = pkg; nonLocalizedLabel = name }
        }
        shadowOf(app.packageManager).installPackage(info)
    }

    /** The app was in the foreground from [from] to [to]. */
    private fun used(pkg: String, from: Long, to: Long) {
        val usage = shadowOf(app.getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager)
        for ((time, type) in listOf(from to UsageEvents.Event.ACTIVITY_RESUMED, to to UsageEvents.Event.ACTIVITY_PAUSED)) {
            usage.addEvent(ShadowUsageStatsManager.EventBuilder.buildEvent().setPackage(pkg).setClass("$pkg.Main")
                .setTimeStamp(time).setEventType(type).build())
        }
    }

    @Before
    fun launcher() {
        val home = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "com.example.home"; name = "Home" } }
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), home)
    }

    private fun <T : Fragment> show(fragment: T): AppCompatActivity {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return activity
    }

    private fun text(root: View, id: Int) = root.findViewById<TextView>(id).text.toString()

    @Test
    fun rankingsAndWeekTrendComeFromTheServersSessions() {
        val (rival, rivalName) = user(false)
        val (me, _) = user(true)
        server.recordLock(rival, midnight - 16 * hour, midnight - 6 * hour) // yesterday 08:00-18:00
        server.recordLock(me, midnight - 15 * hour, midnight - 6 * hour)
        server.recordLock(me, midnight + 60_000, midnight + 60_000 + 9 * hour) // today, 9 hours
        val activity = show(AnalyzeFragment())
        val root = activity.window.decorView

        idleMainUntil(10_000) { text(root, R.id.tv_my_trend_yesterday).isNotEmpty() && text(root, R.id.tv_my_trend).isNotEmpty() }
        assertEquals("No.1", text(root, R.id.tv_my_trend))
        assertEquals("Me : No.2", text(root, R.id.tv_my_trend_yesterday))
        idleMainUntil(10_000) { text(root, R.id.tv_analyze_name_yesterday_1).isNotEmpty() }
        assertEquals(rivalName, text(root, R.id.tv_analyze_name_yesterday_1))
        assertEquals(TimeUtil.formatHHMM(600), text(root, R.id.tv_time_name_yesterday_1))

        // This week's line ends today at 9 hours (540 minutes), labelled so.
        val chart = root.findViewById<LineChart>(R.id.trend_chart_time)
        idleMainUntil(10_000) { chart.data != null }
        val thisWeek = chart.data.getDataSetByIndex(1)
        assertEquals("本周", thisWeek.label)
        assertEquals(540f, thisWeek.getEntryForIndex(thisWeek.entryCount - 1).y)
        assertEquals("9.0小时", thisWeek.valueFormatter.getFormattedValue(540f))

        // N6: "see all" opens today's whole ranking.
        root.findViewById<View>(R.id.tv_analyze_today_see_all).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(TodayLockTrendActivity::class.java.name, intent.component!!.className)
        val trend = Robolectric.buildActivity(TodayLockTrendActivity::class.java, intent).setup().get()
        val list = trend.findViewById<RecyclerView>(R.id.rv_today_lock_trend)
        idleMainUntil(10_000) { (list.adapter as BaseQuickAdapter<*, *>).data.isNotEmpty() }
        idleMainUntil(10_000) { list.findViewHolderForAdapterPosition(0) != null }
        val first = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("1.", text(first, R.id.tv_trend))
        assertEquals(TimeUtil.formatHHMM(540), text(first, R.id.tv_analyze_today_time))
    }

    @Test
    fun todaysAppUseAndItsChangeAreListedOnTheTabAndTheirScreens() {
        install("com.example.read", "阅读")
        install("com.example.game", "游戏")
        // In units of a tenth of today so far: reading 4 today, games 2 today and 10 on each of
        // two days this week, so reading went up and games went down against their daily average.
        val unit = (System.currentTimeMillis() - midnight) / 10
        used("com.example.read", midnight + unit, midnight + 5 * unit)
        used("com.example.game", midnight + 6 * unit, midnight + 8 * unit)
        used("com.example.game", midnight - 72 * hour, midnight - 72 * hour + 10 * unit)
        used("com.example.game", midnight - 96 * hour, midnight - 96 * hour + 10 * unit)
        val activity = show(AnalyzeFragment())
        val root = activity.window.decorView

        idleMainUntil(10_000) { text(root, R.id.tv_today_length_item_appname).isNotEmpty() }
        val today = root.findViewById<ViewGroup>(R.id.ll_data_today_length)
        assertEquals(listOf("阅读", "游戏"), (0..1).map { text(today.getChildAt(it), R.id.tv_today_length_item_appname) })
        val change = root.findViewById<ViewGroup>(R.id.ll_data_app_usage_change)
        idleMainUntil(10_000) { text(change, R.id.tv_analyze_item_appname).isNotEmpty() }
        // Largest drop first.
        assertEquals(listOf("游戏", "阅读"), (0..1).map { text(change.getChildAt(it), R.id.tv_analyze_item_appname) })

        root.findViewById<View>(R.id.tv_analyze_app_time_see_all).performClick()
        val usage = Robolectric.buildActivity(TodayAppUsageActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        assertEquals(listOf("阅读", "游戏"), rows(usage.findViewById(R.id.rv_today_app_usage)).map { text(it, R.id.tv_app_name) })

        root.findViewById<View>(R.id.tv_analyze_app_usage_see_all).performClick()
        val analyze = Robolectric.buildActivity(AppUsageAnalyzeActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        val changed = rows(analyze.findViewById(R.id.rv_app_usage_analyze))
        assertEquals(listOf("游戏", "阅读"), changed.map { text(it, R.id.tv_analyze_item_appname) })
        assertEquals(secondToHm(unit * 22 / 7 / 1000 - unit * 2 / 1000), text(changed[0], R.id.tv_analyze_app_usage_change_time))
    }

    /** The rows a list screen shows once its data has come. */
    private fun rows(list: RecyclerView): List<View> {
        idleMainUntil(10_000) { (list.adapter as BaseQuickAdapter<*, *>).data.isNotEmpty() }
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        return (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
    }
}
