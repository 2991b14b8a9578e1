/*
 * Drives the Monitor, Dashboard and Analyze fragments, and the screens they open, inside
 * Robolectric. Usage and screen events come through the shadow UsageStatsManager, lock sessions
 * through StandInServer.forApp, and limits through the app's database. Every time is today's
 * midnight plus some tenths of the day so far, so events fall today and before now at whatever
 * hour the test runs. show hosts a fragment in a bare activity, and each test then waits on the
 * main looper until the views loaded in the background are filled. rows and dialog lay out list
 * rows and tagged dialogs so they can be read, and the @Before home resolve and @After cleanup
 * frame every test.
 */
package com.selravel.savetime

import android.app.AppOpsManager
import android.app.usage.UsageEvents
import android.app.usage.UsageStatsManager
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.ResolveInfo
import android.os.Looper
import android.os.Process
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.charts.PieChart
import com.selravel.savetime.mvvm.model.db.AppDatabase
import com.selravel.savetime.mvvm.view.tab3analyze.appusageanalyze.AppUsageAnalyzeActivity
import com.selravel.savetime.mvvm.view.tab3analyze.todayappusage.TodayAppUsageActivity
import com.selravel.savetime.mvvm.view.tab3analyze.todaylocktrend.TodayLockTrendActivity
import com.selravel.savetime.mvvm.view.tab5me.vip.VIP2Activity
import com.selravel.savetime.standin.StandInServer
import com.selravel.savetime.utils.TimeUtil
import com.selravel.savetime.utils.secondFormat
import com.selravel.savetime.utils.secondToHm
import com.selravel.savetime.utils.secondToHmEnglish
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.util.Calendar

/**
 * The Monitor, Dashboard and Analyze tabs and their screens, with usage events given through
 * ShadowUsageStatsManager and lock sessions kept by the stand-in server.
 */
@RunWith(RobolectricTestRunner::class)
class StatsTest {
    /**
     * One server instance shared by every test here; the tests record lock sessions on it.
     */
    private val server = StandInServer.forApp
    private val app = RuntimeEnvironment.getApplication()
    /**
     * An hour in milliseconds, the scale of every timestamp below.
     */
    private val hour = 3600_000L
    /**
     * Today's local midnight in epoch milliseconds: hour, minute, second and millisecond are all
     * zeroed, so an offset from it names a time of day.
     */
    private val midnight = Calendar.getInstance().apply {
        set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
    }.timeInMillis
    /** A tenth of today so far: the usage events below are placed in these units from midnight. */
    private val unit = (System.currentTimeMillis() - midnight) / 10
    /**
     * Lazy, so the database is opened only by tests that read limits, the first time they do.
     */
    private val limits by lazy { AppLimitRepository.getOrCreate(AppDatabase.getDatabase(app).whiteListDao) }

    /** The reading app, used today from one unit to three. */
    private fun readTwoUnits() {
        allowUsageAccess()
        install("com.example.read", "阅读")
        // Two units of reading, the figure the Monitor assertions turn into unit * 2 / 1000
        // seconds.
        used("com.example.read", midnight + unit, midnight + 3 * unit)
    }

    /** A phone user made at the stand-in server: its phone and name; the token is kept when [current]. */
    private fun user(current: Boolean): Pair<String, String> =
        newPhone().let { it to phoneLogin(it, current).username }

    /** An installed app with a launcher name, and the home screen the usage screens leave out. */
    private fun install(pkg: String, name: String) {
        // nonLocalizedLabel gives the app the display name the lists show, with no string resource
        // needed.
        val info = PackageInfo().apply {
            packageName = pkg
            applicationInfo = ApplicationInfo().apply { packageName = pkg; nonLocalizedLabel = name }
        }
        // Registers the package with the shadow package manager, so the app's own package lookups
        // find it.
        shadowOf(app.packageManager).installPackage(info)
    }

    @Before
    fun launcher() {
        // Runs before every test, so resolving ACTION_MAIN with CATEGORY_HOME finds this activity,
        // in a package apart from the installed apps.
        val home = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "com.example.home"; name = "Home" } }
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), home)
    }

    private fun <T : Fragment> show(fragment: T): AppCompatActivity {
        // setup() takes the activity through create, start and resume, so the fragment added next
        // goes straight to resumed.
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // commitNow runs the transaction at once, so the fragment's view exists when show returns.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return activity
    }

    /**
     * An empty result means the data has not arrived yet, which the waits below rely on.
     */
    private fun text(root: View, id: Int) = root.findViewById<TextView>(id).text.toString()

    @Test
    fun rankingsAndWeekTrendComeFromTheServersSessions() {
        // The rival is made first and not kept as current; the second user is the one whose token
        // the fragment's requests use.
        val (rival, rivalName) = user(false)
        val (me, _) = user(true)
        server.recordLock(rival, midnight - 16 * hour, midnight - 6 * hour) // yesterday 08:00-18:00
        server.recordLock(me, midnight - 15 * hour, midnight - 6 * hour)
        server.recordLock(me, midnight + 60_000, midnight + 60_000 + 9 * hour) // today, 9 hours
        val activity = show(AnalyzeFragment())
        val root = activity.window.decorView

        // The two ranks fill separately, so both are awaited before either is read.
        idleMainUntil(10_000) { text(root, R.id.tv_my_trend_yesterday).isNotEmpty() && text(root, R.id.tv_my_trend).isNotEmpty() }
        assertEquals("No.1", text(root, R.id.tv_my_trend))
        assertEquals("Me : No.2", text(root, R.id.tv_my_trend_yesterday))
        idleMainUntil(10_000) { text(root, R.id.tv_analyze_name_yesterday_1).isNotEmpty() }
        assertEquals(rivalName, text(root, R.id.tv_analyze_name_yesterday_1))
        // 600 minutes: the rival's 10 hours yesterday.
        assertEquals(TimeUtil.formatHHMM(600), text(root, R.id.tv_time_name_yesterday_1))

        // This week's line ends today at 9 hours (540 minutes), labelled so.
        val chart = root.findViewById<LineChart>(R.id.trend_chart_time)
        idleMainUntil(10_000) { chart.data != null }
        // Data set 1 is this week's line, and its last entry is today.
        val thisWeek = chart.data.getDataSetByIndex(1)
        assertEquals("本周", thisWeek.label)
        assertEquals(540f, thisWeek.getEntryForIndex(thisWeek.entryCount - 1).y)
        // The formatter turns minutes into hours with one decimal: 540 / 60 = 9.0.
        assertEquals("9.0小时", thisWeek.valueFormatter.getFormattedValue(540f))

        // "See all" opens today's whole ranking.
        root.findViewById<View>(R.id.tv_analyze_today_see_all).performClick()
        // The intent is taken from the activity's shadow and passed to buildActivity, so the
        // screen runs with whatever extras it was started with.
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(TodayLockTrendActivity::class.java.name, intent.component!!.className)
        val trend = Robolectric.buildActivity(TodayLockTrendActivity::class.java, intent).setup().get()
        val list = trend.findViewById<RecyclerView>(R.id.rv_today_lock_trend)
        // The list fills in the background; its first row exists only once that holder is bound.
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
        used("com.example.read", midnight + unit, midnight + 5 * unit)
        used("com.example.game", midnight + 6 * unit, midnight + 8 * unit)
        // Each past session starts at a midnight three or four days back, and ten units is today's
        // length so far, so each stays within its day. At ten hours into today a unit is an hour:
        // reading 4 h today, games 2 h today and 10 h on each past day.
        used("com.example.game", midnight - 72 * hour, midnight - 72 * hour + 10 * unit)
        used("com.example.game", midnight - 96 * hour, midnight - 96 * hour + 10 * unit)
        val activity = show(AnalyzeFragment())
        val root = activity.window.decorView

        idleMainUntil(10_000) { text(root, R.id.tv_today_length_item_appname).isNotEmpty() }
        val today = root.findViewById<ViewGroup>(R.id.ll_data_today_length)
        // Today's list runs by time used: reading's 4 units before games' 2.
        assertEquals(listOf("阅读", "游戏"), (0..1).map { text(today.getChildAt(it), R.id.tv_today_length_item_appname) })
        val change = root.findViewById<ViewGroup>(R.id.ll_data_app_usage_change)
        idleMainUntil(10_000) { text(change, R.id.tv_analyze_item_appname).isNotEmpty() }
        // Largest drop first.
        assertEquals(listOf("游戏", "阅读"), (0..1).map { text(change.getChildAt(it), R.id.tv_analyze_item_appname) })

        root.findViewById<View>(R.id.tv_analyze_app_time_see_all).performClick()
        // Each see-all link starts its screen, and that intent builds the screen.
        val usage = Robolectric.buildActivity(TodayAppUsageActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        assertEquals(listOf("阅读", "游戏"), rows(usage.findViewById(R.id.rv_today_app_usage)).map { text(it, R.id.tv_app_name) })

        root.findViewById<View>(R.id.tv_analyze_app_usage_see_all).performClick()
        val analyze = Robolectric.buildActivity(AppUsageAnalyzeActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        val changed = rows(analyze.findViewById(R.id.rv_app_usage_analyze))
        assertEquals(listOf("游戏", "阅读"), changed.map { text(it, R.id.tv_analyze_item_appname) })
        // The change is the seven-day daily average less today: games (10 + 10 + 2) / 7 - 2 units.
        // With a 3,600 s unit that is 11314 - 7200 = 4114 s of drop. Reading's average of 4 / 7 is
        // below its 4 today, so it rose and comes second.
        assertEquals(secondToHm(unit * 22 / 7 / 1000 - unit * 2 / 1000), text(changed[0], R.id.tv_analyze_app_usage_change_time))
    }

    /** The rows a list screen shows once its data has come. */
    private fun rows(list: RecyclerView): List<View> {
        // Waiting on the adapter's data shows only that the data has come, not that any row is
        // bound.
        idleMainUntil(10_000) { (list.adapter as BaseQuickAdapter<*, *>).data.isNotEmpty() }
        list.measure(0, 0)
        // Measuring and laying out over 1080 x 1920 makes the list bind a holder for each position
        // that fits; every position must fit for the lookups below to find a row.
        list.layout(0, 0, 1080, 1920)
        return (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
    }

    /** Usage access granted, as the Monitor tab asks for it. */
    private fun allowUsageAccess() {
        // Sets the usage-stats app op to allowed for this process's uid and the app's package.
        shadowOf(app.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager)
            .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.packageName, AppOpsManager.MODE_ALLOWED)
    }

    private fun dialog(activity: AppCompatActivity, tag: String): View {
        // A dialog fragment is added in the background; its view, not just the fragment, must
        // exist before views inside it can be found.
        idleMainUntil(10_000) { activity.supportFragmentManager.findFragmentByTag(tag)?.view != null }
        return activity.supportFragmentManager.findFragmentByTag(tag)!!.requireView()
    }

    @Test
    fun dayLimitIsSavedForTheLockAndUnderHalfAnHourRefused() {
        // Two units of reading and usage access, with no day limit yet.
        readTwoUnits()
        val activity = show(MonitorFragment())
        val root = activity.window.decorView
        idleMainUntil(10_000) { text(root, R.id.tv_home_time_all_left).isNotEmpty() }
        assertEquals("已用：" + secondToHmEnglish(unit * 2 / 1000), text(root, R.id.tv_home_used_all_time))
        // With no day limit set, the remainder reads as unlimited.
        assertEquals("无限制", text(root, R.id.tv_home_time_all_left))

        // 00:20 is refused and nothing is saved.
        root.findViewById<View>(R.id.tv_home_set_global_limit).performClick()
        var limitDialog = dialog(activity, "NormalDialog")
        // From the dialog's 08:00, hours back 8 and minutes forward 20 give 00:20, under the
        // half-hour minimum.
        limitDialog.findViewById<View>(R.id.tpv_lock_fast_hour).scrollBy(-8)
        limitDialog.findViewById<View>(R.id.tpv_lock_fast_minute).scrollBy(20)
        limitDialog.findViewById<View>(R.id.tv_dialog_home_all_time_ok).performClick()
        // Idling lets any save run before the check, so the null means refused, not merely
        // unwritten yet.
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(limits.getDayLimit())

        // The 08:00 the dialog starts at is saved where the lock engine reads it.
        root.findViewById<View>(R.id.tv_home_set_global_limit).performClick()
        limitDialog = dialog(activity, "NormalDialog")
        limitDialog.findViewById<View>(R.id.tv_dialog_home_all_time_ok).performClick()
        idleMainUntil(10_000) { text(root, R.id.tv_home_time_all_left).startsWith("还剩") }
        // 08:00 is saved as 8 * 3600 = 28800 seconds, and the tab then shows the time left.
        assertEquals(8 * 3600L, limits.getDayLimit()!!.limitSeconds)

        // Cancel clears the limit.
        root.findViewById<View>(R.id.tv_home_set_global_limit).performClick()
        dialog(activity, "NormalDialog").findViewById<View>(R.id.tv_dialog_home_all_time_cancel).performClick()
        idleMainUntil(10_000) { text(root, R.id.tv_home_time_all_left) == "无限制" }
        // Cancel keeps a record with limitSeconds -1 rather than deleting it, so getDayLimit is
        // not null.
        assertEquals(-1L, limits.getDayLimit()!!.limitSeconds)
    }

    @Test
    fun appLimitIsAddedThroughThePickerAndTheSixthOpensVip() {
        allowUsageAccess()
        install("com.example.read", "阅读")
        // The picker lists launcher activities, so the reading app also needs a CATEGORY_LAUNCHER
        // resolve carrying its label and package.
        val launcher = ResolveInfo().apply {
            nonLocalizedLabel = "阅读"
            activityInfo = ActivityInfo().apply {
                packageName = "com.example.read"; name = "Main"
                applicationInfo = ApplicationInfo().apply { packageName = "com.example.read" }
            }
        }
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), launcher)
        // Limits persist in the database, so earlier records are removed to start from an empty
        // grid.
        runBlocking { limits.getAll().forEach { limits.delete(it) } }
        val activity = show(MonitorFragment())
        val grid = activity.findViewById<ViewGroup>(R.id.gl_home)
        // An empty grid holds only the add tile.
        idleMainUntil(10_000) { grid.childCount == 1 }

        grid.getChildAt(0).performClick()
        val apps = dialog(activity, "AppPickerDialog").findViewById<RecyclerView>(R.id.rv_app_picker)
        rows(apps).single { text(it, R.id.tv_app_name) == "阅读" }.performClick()
        dialog(activity, "AppLimitDialog").findViewById<View>(R.id.tv_app_limit_ok).performClick()
        // The new record comes first and the add tile moves to the end.
        idleMainUntil(10_000) { grid.childCount == 2 }
        assertEquals("阅读", text(grid.getChildAt(0), R.id.tv_item_app_name))
        assertEquals("全天", text(grid.getChildAt(0), R.id.tv_item_app_time_range))
        // The dialog's defaults give an all-day limit of 3600 seconds.
        assertEquals(3600L, runBlocking { limits.getAll() }.single().limitSeconds)

        // Four more make five, the most without VIP: the add tile then opens the VIP page.
        runBlocking { repeat(4) { limits.insert(AppRecord(packageName = "com.example.app$it", isAllDay = true, limitSeconds = 600)) } }
        // The grid follows the database without a manual refresh: five records plus the add tile.
        idleMainUntil(10_000) { grid.childCount == 6 }
        // With five limits present, the add tile at index 5 starts the VIP page instead of the
        // picker, and names its source.
        grid.getChildAt(5).performClick()
        val vip = shadowOf(activity).nextStartedActivity
        assertEquals(VIP2Activity::class.java.name, vip.component!!.className)
        assertEquals("5MonitorLimit", vip.getStringExtra(IntentKeys.sourceKey))
    }

    @Test
    fun dashboardShowsTheUnlocksUseAndSleepOfTheGivenEvents() {
        install("com.example.read", "阅读")
        val usage = shadowOf(app.getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager)
        // Two unlocks today, 2 and 1 units long, the second ending now; the screen was off from
        // 20:00 yesterday until the first, its longest time off at any hour of the day.
        for ((at, type) in listOf(6 to UsageEvents.Event.SCREEN_INTERACTIVE, 8 to UsageEvents.Event.SCREEN_NON_INTERACTIVE,
                9 to UsageEvents.Event.SCREEN_INTERACTIVE, 10 to UsageEvents.Event.SCREEN_NON_INTERACTIVE)) {
            // Screen events go under the system package "android" at units 6, 8, 9 and 10, so the
            // screen is on for units 6-8 and 9-10.
            usage.addEvent("android", midnight + at * unit, type)
        }
        used("com.example.read", midnight + unit, midnight + 3 * unit)
        val page = DashboardFragment()
        val root = show(page).window.decorView
        idleMainUntil(10_000) { text(root, R.id.tv_analyse_sleep_time).isNotEmpty() && text(root, R.id.tv_analyse_usage_time).isNotEmpty() }

        // Two screen-on spells give two unlocks.
        assertEquals("2", text(root, R.id.tv_analyse_unlock_count))
        // The average unlock is (2 + 1) / 2 = 1.5 units.
        assertEquals(secondFormat((3 * unit / 2 / 1000).toInt()), text(root, R.id.tv_analyse_unlock_time))
        // Usage is reading's two units; screen events do not count as app use.
        assertEquals(secondFormat((2 * unit / 1000).toInt()), text(root, R.id.tv_analyse_usage_time))
        // Sleep is the 4 hours from 20:00 yesterday to midnight, plus the 6 units to the first
        // unlock; with a 3,600 s unit that is 14400 + 21600 = 36000 s.
        assertEquals(secondFormat(((4 * hour + 6 * unit) / 1000).toInt()), text(root, R.id.tv_analyse_sleep_time))
        // Today is the last bar of the week's unlocks; the app leads today's pie.
        val week = root.findViewById<BarChart>(R.id.chart1)
        idleMainUntil(10_000) { week.data != null && root.findViewById<PieChart>(R.id.chart5).data != null }
        // Index 6 is the seventh and last bar, today, with its 2 unlocks.
        assertEquals(2f, week.data.getDataSetByIndex(0).getEntryForIndex(6).y)
        assertEquals("阅读", root.findViewById<PieChart>(R.id.chart5).data.getDataSetByIndex(0).getEntryForIndex(0).label)

        // Leaving the page and coming back keeps one observer on each chart's data.
        repeat(2) {
            for (state in listOf(Lifecycle.State.STARTED, Lifecycle.State.RESUMED)) {
                // Capping at STARTED pauses the page and RESUMED resumes it, twice over.
                page.parentFragmentManager.beginTransaction().setMaxLifecycle(page, state).commitNow()
            }
        }
        val chart = ViewModelProvider(page)[DashboardViewModel::class.java].observeChart1()
        // LiveData's private mObservers map is read by reflection; its size is the number of
        // observers, so 1 shows that resuming added none.
        val observers = LiveData::class.java.getDeclaredField("mObservers").apply { isAccessible = true }.get(chart)
        assertEquals(1, observers.javaClass.getMethod("size").invoke(observers))
    }

    @Test
    fun ranksFallBackTo999PlusWhenTheServerRefuses() {
        // With no one logged in, the rank requests fail.
        val root = show(AnalyzeFragment()).window.decorView // not logged in: the server answers 20002
        idleMainUntil(10_000) { text(root, R.id.tv_my_trend).isNotEmpty() && text(root, R.id.tv_my_trend_yesterday).isNotEmpty() }
        // Neither rank can be fetched, so both show the fallback.
        assertEquals("No.999+", text(root, R.id.tv_my_trend))
        assertEquals("Me : No.999+", text(root, R.id.tv_my_trend_yesterday))
    }

    @Test
    fun limitsAreNotChangedNearOrOverThem() {
        readTwoUnits()
        runBlocking {
            limits.getAll().forEach { limits.delete(it) }
            // A one-second limit, already exceeded by the two units of reading.
            limits.insert(AppRecord(packageName = "com.example.read", isAllDay = true, limitSeconds = 1))
        }
        // Ten minutes left of a day limit that may not change within twenty.
        limits.saveDayLimit(DayLimit().apply { limitSeconds = 2 * unit / 1000 + 600; isDenyChange = true })
        val activity = show(MonitorFragment())
        val grid = activity.findViewById<ViewGroup>(R.id.gl_home)
        // One record and the add tile.
        idleMainUntil(10_000) { grid.childCount == 2 }
        // Clicks a view, waits for a toast, checks that no dialog with the tag opened, and returns
        // the toast's error text; resetting first keeps an earlier toast from passing the wait.
        fun refused(view: View, tag: String): String {
            ShadowToast.reset()
            view.performClick()
            idleMainUntil(10_000) { ShadowToast.getLatestToast() != null }
            assertNull(activity.supportFragmentManager.findFragmentByTag(tag))
            return ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.tv_toast_error).text.toString()
        }
        // Used time plus 600 s leaves ten minutes, inside the twenty-minute window, so the
        // day-limit dialog is refused.
        assertEquals("您设置了监督任务在到达限时前20分钟内禁止修改", refused(activity.findViewById(R.id.tv_home_set_global_limit), "NormalDialog"))
        // The record's one second is exceeded, so its limit dialog is refused.
        assertEquals("该应用因使用超时已被禁用，解禁后才能修改", refused(grid.getChildAt(0), "AppLimitDialog"))
    }

    /** Settings and toasts of a test do not outlast it. */
    @After
    fun forgetSettings() {
        // SPUtils keeps its store between the tests of a run, so it is emptied.
        SPUtils.getInstance().clear()
        ToastUtils.cancel()
        // Idling runs the cancel, and anything still posted, before the next test.
        shadowOf(Looper.getMainLooper()).idle()
    }
}
