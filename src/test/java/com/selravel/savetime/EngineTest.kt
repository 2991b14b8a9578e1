/*
 * Robolectric tests of the lock engine end to end: CheckService under a ServiceController, lock
 * histories written through LockViewModel into Room, and the float windows found in the shadow
 * WindowManager's view list. lock starts the service once per test and inserts a history as the
 * lock sheets do, then waits for a condition. setUp resets CheckService's static fields and
 * deletes old histories, because both outlive a test. tearDown destroys the service and opened
 * screens and clears SPUtils. WallpaperManagerShadow applies to every test; OverlayCheckShadow
 * applies only where the overlay permission is tested.
 */
package com.selravel.savetime

import android.accessibilityservice.AccessibilityService
import android.app.Activity
import android.app.AppOpsManager
import android.app.Notification
import android.app.NotificationManager
import android.app.WallpaperManager
import android.app.usage.UsageEvents
import android.app.usage.UsageStatsManager
import android.content.Context
import android.content.ComponentName
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Looper
import android.os.Process
import android.provider.Settings
import android.content.pm.ResolveInfo
import android.content.pm.Signature
import android.media.AudioManager
import android.os.Vibrator
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.accessibility.AccessibilityEvent
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.list.getRecyclerView
import com.blankj.utilcode.util.SPUtils
import com.selravel.savetime.mvvm.model.db.LockConfig
import com.selravel.savetime.mvvm.model.db.Tomato
import com.selravel.savetime.mvvm.model.db.TomatoWithSub
import com.selravel.savetime.mvvm.view.LAUNCHER_ALIAS
import com.selravel.savetime.mvvm.view.PayForceUnlockActivity
import com.selravel.savetime.mvvm.view.PermissionActivity
import com.selravel.savetime.mvvm.view.PwdForceUnlockActivity
import com.selravel.savetime.service.CheckService
import com.selravel.savetime.service.MyAccessibility
import com.selravel.savetime.service.MyNotificationListenerService
import com.selravel.savetime.service.MyWallpaperService
import com.selravel.savetime.service.floatwindow.LockFloatWindow
import com.selravel.savetime.service.floatwindow.MonitorFloatWindow
import com.selravel.savetime.service.floatwindow.NoticeFloatWindow
import com.selravel.savetime.service.floatwindow.RestFloatWindow
import com.selravel.savetime.standin.StandInServer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowUsageStatsManager
import org.robolectric.shadows.ShadowWindowManagerImpl
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.io.IOException
import java.util.Calendar

/** The lock engine as the lock sheets start it: a LockHistory in Room, CheckService and its windows. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [WallpaperManagerShadow::class])
class EngineTest {
    /**
     * A getter rather than a stored value, so each use returns the current test's application.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Lazy, so the view model is created only once the application exists; the tests read and
     * write Room through the same repository calls the screens use.
     */
    private val vm by lazy { ViewModelFactories.getLockViewModelFactory(app).create(LockViewModel::class.java) }
    /**
     * Null until lock, or a test itself, builds the service; lock then reuses it, so later locks
     * in one test go to the same engine.
     */
    private var service: ServiceController<CheckService>? = null
    private val opened = mutableListOf<ActivityController<*>>()

    @Before
    fun setUp() {
        SPUtils.getInstance().clear()
        StandInServer.forApp
        // These statics outlive a test in the same process. Each test starts from runState 2,
        // lastMinute -1, removeNotify off and the init flag set, so state from an earlier run
        // cannot leak in.
        CheckService.runState = 2
        CheckService.lastMinute = -1
        CheckService.removeNotify = false
        CheckService.checkServiceInitOk = true
        // Runs on Dispatchers.IO and blocks until every earlier history is deleted, so later reads
        // see only this test's runs.
        runBlocking(Dispatchers.IO) { vm.getLockHistories().forEach { vm.lockRepository.deleteLockHistory(it) } }
        // The phone's home screen
        val home = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "com.launcher"; name = "Home" } }
        // A home activity is registered so that sending the user home resolves to an activity the
        // tests can find with nextStartedActivity.
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), home)
    }

    @After
    fun tearDown() {
        service?.destroy()
        opened.forEach { it.pause().stop().destroy() }
        SPUtils.getInstance().clear()
    }

    private fun <T : Activity> open(type: Class<T>): T = Robolectric.buildActivity(type).also { opened += it }.setup().get()

    /**
     * Every view added through the WindowManager, which is how the float windows appear; a removed
     * window drops out of this list.
     */
    private fun windows(): List<View> =
        Shadow.extract<ShadowWindowManagerImpl>(app.getSystemService(Context.WINDOW_SERVICE)).views

    /** Starts the engine and a lock run of [plan] ms that began [ago] ms ago, as the lock sheets write it. */
    private fun lock(plan: Long, type: Int = 1, ago: Long = 0, tomatoId: String = "", running: () -> Boolean = {
        CheckService.runState == 0 && service!!.get().lockFloatWindow.lockWindowShowing
    }): CheckService {
        // The service is created and started only once per test; onStartCommand runs with flags 0
        // and startId 0.
        if (service == null) service = Robolectric.buildService(CheckService::class.java).create().startCommand(0, 0)
        val start = System.currentTimeMillis() - ago
        // start fills both time arguments and plan both length arguments, followed by plan / 60000
        // rounded down: 8000 ms gives 0 and 420000 ms gives 7. ago moves start into the past, so
        // the run is already partly over.
        vm.createLockHistory(LockHistory(0, "锁机测试", start, start, plan, plan, type, (plan / 60000).toInt(), tomatoId, ""))
        // Waits up to 20 s for running, which by default means runState 0 with the lock window
        // showing.
        idleMainUntil(20000, running)
        return service!!.get()
    }

    /** Saves [tomato] as the tomato sheet does; its index id. */
    private fun save(tomato: Tomato): String {
        // The tomato is saved without sub rows. Its index id is assigned on saving, so it is read
        // back by title, which each test keeps unique.
        vm.createTomatoWithSub(TomatoWithSub(tomato, mutableListOf()))
        var saved: Tomato? = null
        idleMainUntil(5000) {
            saved = runBlocking(Dispatchers.IO) { vm.getTomatoes() }.firstOrNull { it.title == tomato.title }
            saved != null
        }
        return saved!!.tomatoIndexId
    }

    /**
     * findViewsWithText with FIND_VIEWS_WITH_TEXT matches, without regard to case, any view under
     * this one whose text contains the string.
     */
    private fun View.shows(text: String) =
        ArrayList<View>().also { findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }.isNotEmpty()

    private fun showing(text: String) = windows().any { it.shows(text) }

    private fun pressStop(engine: CheckService) {
        // Tapping stop offers choices in the window; rb_stop_1 is the one these tests take.
        engine.lockFloatWindow.containerLayout.findViewById<View>(R.id.iv_lock_view_stop).performClick()
        engine.lockFloatWindow.containerLayout.findViewById<View>(R.id.rb_stop_1).performClick()
    }

    @Test
    fun aQuickLockShowsItsWindowWithTheLeftTimeUntilItsEnd() {
        val window = lock(8000).lockFloatWindow.containerLayout
        // An 8000 ms run shows less than ten seconds left, as 00:00:0x; the wait allows time for
        // the first tick.
        idleMainUntil(5000) { window.findViewById<TextView>(R.id.tv_lock_view_time_left).text.startsWith("00:00:0") }
        assertTrue(window in windows())
        // The start of the run sends the user to the home screen registered in setUp.
        assertTrue(shadowOf(app).nextStartedActivity.hasCategory(Intent.CATEGORY_HOME))

        // When the plan runs out, runState returns to 2, the window is removed, and hasLocked is
        // stored as true.
        idleMainUntil(15000) { CheckService.runState == 2 && window !in windows() }
        assertTrue(SPUtils.getInstance().getBoolean("hasLocked"))
    }

    @Test
    fun anAppOffTheWhiteListIsSentHomeWithTheDenyCard() {
        val engine = lock(60_000)
        // The apps tab, which the window's tab bar knows by its fixed id, is the one lit
        val apps = engine.lockFloatWindow.containerLayout.findViewById<View>(R.id.iv_lock_view_apps)
        apps.performClick()
        // The tapped tab is drawn at alpha 0.6.
        assertEquals(0.6f, apps.alpha)
        // Cleared so that the next started activity can only come from the denied app, not from
        // the start of the lock.
        shadowOf(app).clearNextStartedActivities()
        val usage = app.getSystemService(UsageStatsManager::class.java)
        // A resumed activity of a package on no white list reaches the engine as a usage event.
        shadowOf(usage).addEvent(
            ShadowUsageStatsManager.EventBuilder.buildEvent().setPackage("com.game").setClass("com.game.Main")
                .setTimeStamp(System.currentTimeMillis()).setEventType(UsageEvents.Event.ACTIVITY_RESUMED).build()
        )
        val card = engine.lockFloatWindow.containerLayout.findViewById<View>(R.id.mcv_app_deny)
        idleMainUntil(5000) { card.visibility == View.VISIBLE }
        assertEquals("包名：com.game", card.findViewById<TextView>(R.id.tv_lock_app_lock_pkg).text)
        assertTrue(shadowOf(app).nextStartedActivity.hasCategory(Intent.CATEGORY_HOME))
    }

    @Test
    fun aTomatoLockRestsAfterItsWorkPeriod() {
        val tomato = save(Tomato(title = "读书", tomatoWorkLength = 1, tomatoRestLength = 5, tomatoCount = 2))
        // With work length 1 and a run that began 61 s ago, the first work minute ended 1 s ago.
        // Rest length 5 then leaves 4 min 59 s, so the label starts "休息中 00:04". The 7-minute plan
        // is work 1, rest 5, work 1 for the two tomatoes.
        lock(7 * 60_000L, type = 2, ago = 61_000, tomatoId = tomato) { CheckService.runState == 1 }
        idleMainUntil(5000) {
            windows().any { it.findViewById<TextView>(R.id.tv_lock_view_rest)?.text?.startsWith("休息中 00:04") == true }
        }
    }

    @Test
    fun aLockStartsWithItsToneAndVibrationAndKeepsThePhoneSilentUntilItsEnd() {
        // The start tone and vibration of the lock settings, which the plan follows; silent mode is the plan's own
        SPUtils.getInstance().put("jkjkljkl32323222222222222323kl2jklj2", 2)
        SPUtils.getInstance().put("jkjkljkl323232323kl2jklj2aaaa2", 2000L)
        // Policy access is granted so that the engine is allowed to change the ringer mode.
        shadowOf(app.getSystemService(NotificationManager::class.java)).setNotificationPolicyAccessGranted(true)
        // Media info for the tone's android.resource URI lets ShadowMediaPlayer accept that data
        // source and prepare it.
        ShadowMediaPlayer.addMediaInfo(
            DataSource.toDataSource("android.resource://${app.packageName}/${R.raw.ring2_dong}"), ShadowMediaPlayer.MediaInfo(1000, 0)
        )
        val players = mutableListOf<ShadowMediaPlayer>()
        // Every player the code creates is collected, so the one that started the tone can be
        // found.
        ShadowMediaPlayer.setCreateListener { _, player -> players += player }
        val tomato = save(Tomato(title = "静音", tomatoWorkLength = 1, tomatoCount = 1,
            lockConfig = LockConfig(isSilent = true, isSilentFollowGlobal = false)))
        val audio = app.getSystemService(AudioManager::class.java)

        // A 5 s run: its start plays the tone, vibrates and silences the ringer, and its end must
        // put the ringer back to normal.
        lock(5000, type = 2, tomatoId = tomato)
        assertTrue(players.any { it.sourceResId == R.raw.ring2_dong && it.state == ShadowMediaPlayer.State.STARTED })
        assertEquals(2000, shadowOf(app.getSystemService(Vibrator::class.java)).milliseconds)
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.ringerMode)
        idleMainUntil(15000) { CheckService.runState == 2 }
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.ringerMode)
    }

    @Test
    @Config(shadows = [OverlayCheckShadow::class])
    fun theFloatWindowsRefusedBeforeTheOverlayPermissionShowOnceItIsGranted() {
        // The four windows are built directly, outside the engine, so only the overlay check
        // decides whether each one appears.
        val lock = LockFloatWindow(app, listOf(), LockConfig())
        val rest = RestFloatWindow(app)
        val monitor = MonitorFloatWindow(app)
        val notice = NoticeFloatWindow(app)
        val show = {
            lock.showLockWindow()
            rest.showWindow()
            monitor.showWindow("剩余 00:05:00", null)
            notice.showDenyWindow("您设置了屏蔽语音助手", 60_000)
        }
        val ids = listOf(R.id.iv_lock_view_music, R.id.tv_lock_view_rest, R.id.tv_lock_view_monitor, R.id.tv_notice_text)
        // Lists which of the ids some window contains, in the order of ids, so the final check
        // also compares that order.
        fun shown() = ids.filter { id -> windows().any { it.findViewById<View>(id) != null } }
        ShadowSettings.setCanDrawOverlays(false)
        // With overlays refused, OverlayCheckShadow throws on every add; the test requires each
        // show call to return without throwing and to leave no window.
        show()
        assertEquals(listOf<Int>(), shown())
        ShadowSettings.setCanDrawOverlays(true)
        // The same objects are shown again after the grant and must all appear, so a refused first
        // attempt must not stop a later one.
        show()
        assertEquals(ids, shown())
    }

    @Test
    fun aNoiseTappedBeforeItHasLoadedPlaysOnceLoadedAndOneThatCannotLoadPlaysNothing() {
        // No noise has loaded yet, and the clock's can't be fetched
        val noise = "https://cdn-music.example/whiteNoise/white_noise_"
        // Every data source reports a 60 s length and a preparation delay of -1. That keeps each
        // player in PREPARING until the test calls invokePreparedListener.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(60_000, -1) }
        // The clock tile's source fails with an IOException as soon as it is set.
        ShadowMediaPlayer.addException(DataSource.toDataSource("${noise}3_clock.mp3"), IOException("timed out"))
        val players = mutableListOf<ShadowMediaPlayer>()
        ShadowMediaPlayer.setCreateListener { _, player -> players += player }
        val engine = lock(60_000)
        val window = engine.lockFloatWindow.containerLayout
        window.findViewById<View>(R.id.iv_lock_view_music).performClick()
        val tiles = window.findViewById<ViewGroup>(R.id.gl_lock_view)
        // Opening the music panel has already created a player for the rain source, which is still
        // loading.
        val loading = players.single { it.dataSource == DataSource.toDataSource("${noise}1_rain.mp3") }

        // The rain loads in a new player, off the click; the one still loading is let go
        tiles.getChildAt(1).performClick()
        // The newest player is the one the tap created; the earlier rain player, still loading,
        // has been released to END.
        val rain = players.last()
        assertEquals(ShadowMediaPlayer.State.PREPARING, rain.state)
        assertEquals(ShadowMediaPlayer.State.END, loading.state)
        // Completing the preparation by hand must start playback.
        rain.invokePreparedListener()
        assertEquals(ShadowMediaPlayer.State.STARTED, rain.state)

        // The clock, which cannot load, plays nothing
        tiles.getChildAt(3).performClick()
        // No player in the window's list is playing afterwards, so tapping a tile that fails to
        // load also stopped the rain.
        assertTrue(engine.lockFloatWindow.mediaPlayerList.none { it.isPlaying })
    }

    @Test
    fun thePasswordUnlocksAndAWrongOneDoesNot() {
        // The password the page accepts is stored before the lock starts.
        SPUtils.getInstance().put("jkjkljkljkljkjk2jkl2jklj2", "abc123")
        lock(60_000)
        val page = open(PwdForceUnlockActivity::class.java)
        val input = page.findViewById<EditText>(R.id.et_force_unlock_pwd)
        input.setText("abc")
        page.findViewById<View>(R.id.btn_force_unlock_pwd).performClick()
        // After pending work has run, a wrong password leaves runState 0 and the page open.
        idleMainUntil(1000) { true }
        assertEquals(0, CheckService.runState)
        assertFalse(page.isFinishing)

        input.setText("abc123")
        page.findViewById<View>(R.id.btn_force_unlock_pwd).performClick()
        // The right password finishes the page at once. The run then ends, and its history has an
        // endTime no later than now and a length still left.
        assertTrue(page.isFinishing)
        idleMainUntil(5000) { CheckService.runState == 2 }
        val history = runBlocking(Dispatchers.IO) { vm.getLockHistories() }.first()
        assertTrue(history.endTime <= System.currentTimeMillis() && history.leftLength > 0)
    }

    @Test
    fun theFreeQuotaUnlocksOnceThenThePenaltyIsDue() {
        val date = Calendar.getInstance()
        // Calendar.MONTH is zero-based, hence the +1, so the key reads as year and month without
        // padding. This counter and the next two settings are seeded before the first run.
        SPUtils.getInstance().put("${date.get(Calendar.YEAR)}-${date.get(Calendar.MONTH) + 1}", 0)
        SPUtils.getInstance().put("jhjkhjkh4jkh4jkh4jkh4", 0)
        SPUtils.getInstance().put("l;kl;k;lk;lk;lk;lk", 1)
        // The first stop ends the run without starting any payment screen.
        pressStop(lock(60_000))
        idleMainUntil(5000) { CheckService.runState == 2 }

        val engine = lock(60_000)
        shadowOf(app).clearNextStartedActivities()
        pressStop(engine)
        // The second stop starts PayForceUnlockActivity instead, and the value seeded at 0 is now
        // 5, the amount the page shows as its penalty.
        assertEquals(PayForceUnlockActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertEquals(5, SPUtils.getInstance().getInt("jhjkhjkh4jkh4jkh4jkh4"))

        // The penalty goes to an order at the server and to WeChat Pay, which pays nothing here
        phoneLogin()
        // A package under the payment app's name, with a one-byte signature, so that app counts as
        // installed.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.tencent.mm"
            signatures = arrayOf(Signature(byteArrayOf(1)))
        })
        val pay = open(PayForceUnlockActivity::class.java)
        assertEquals("罚金：5元", pay.findViewById<TextView>(R.id.tv_pay_force_unlock_amount).text)
        pay.findViewById<View>(R.id.btn_pay_force_unlock).performClick()
        // Idling lets the payment choice dialog appear; the tap then takes the item at position 1
        // of its list.
        shadowOf(Looper.getMainLooper()).idle()
        latestDialog().getRecyclerView().findViewHolderForAdapterPosition(1)!!
            .itemView.performClick()
        // The view model comes from the page's own provider, so wxOrder is the same LiveData the
        // page fills.
        val order = ViewModelProvider(pay, ViewModelFactories.getVipFactory(pay)).get(VIPViewModel::class.java).wxOrder
        idleMainUntil(10000) { order.value != null }
        // The order exists with state 0, and runState stays 0: nothing was paid, so the lock keeps
        // running.
        assertEquals(0, order.value!!.state)
        idleMainUntil(1000) { true }
        assertEquals(0, CheckService.runState)
    }

    @Test
    fun theAccessibilityServiceSendsAVoiceAssistantHomeDuringALock() {
        // deny_assist is on and runState is set to 0 by hand; no engine runs, so only the
        // accessibility service responds.
        SPUtils.getInstance().put("deny_assist", true)
        CheckService.runState = 0
        val accessibility = Robolectric.buildService(MyAccessibility::class.java).create().get()
        // onServiceConnected is called by reflection, since it is not public, as the system would
        // call it on binding.
        MyAccessibility::class.java.getDeclaredMethod("onServiceConnected").apply { isAccessible = true }.invoke(accessibility)
        accessibility.onAccessibilityEvent(AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED).apply {
            packageName = "com.miui.voiceassist"
        })
        // The service answers with exactly one GLOBAL_ACTION_HOME and a notice window, which goes
        // away again within 5 s.
        assertEquals(listOf(AccessibilityService.GLOBAL_ACTION_HOME), shadowOf(accessibility).globalActionsPerformed)
        assertTrue(showing("您设置了屏蔽语音助手"))
        idleMainUntil(5000) { !showing("您设置了屏蔽语音助手") }
    }

    @Test
    fun notificationsAreClearedDuringALockThatRemovesThem() {
        CheckService.runState = 0
        // With removeNotify on during a run, the listener cancels a posted notification, leaving
        // none active.
        CheckService.removeNotify = true
        val listener = Robolectric.buildService(MyNotificationListenerService::class.java).create().get()
        shadowOf(listener).addActiveNotification("com.chat", 1, Notification())
        listener.onNotificationPosted(listener.activeNotifications[0])
        assertEquals(0, listener.activeNotifications.size)
    }

    @Test
    fun theLiveWallpaperStartsTheEngineAndShieldsTheScreenUntilItIsUp() {
        // With the init flag false, the wallpaper service puts up its waiting window as soon as it
        // is created.
        CheckService.checkServiceInitOk = false
        val wallpaper = Robolectric.buildService(MyWallpaperService::class.java).create().get()
        assertTrue(showing("锁机服务启动中，请稍候…"))
        wallpaper.onCreateEngine()
        // onCreateEngine starts CheckService, which shows up as the next started service.
        assertEquals(CheckService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
        // The engine that the wallpaper started tells it is up (startOver), well before the shield's own 15 s
        service = Robolectric.buildService(CheckService::class.java).create().startCommand(0, 0)
        idleMainUntil(5000) { !showing("锁机服务启动中，请稍候…") }
    }

    @Test
    fun aPermissionRowOpensItsSettingsPage() {
        val page = open(PermissionActivity::class.java)
        // constraintLayout3 is the row whose tap must open the usage-access settings.
        page.findViewById<View>(R.id.constraintLayout3).performClick()
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(app).nextStartedActivity.action)
    }

    @Test
    fun hidingTheIconDisablesTheLauncherAlias() {
        // With the stored flag false, confirming the dialog must disable LAUNCHER_ALIAS, and the
        // row then reads 已开启.
        SPUtils.getInstance().put("lkjjkjkldjksjgfhjs", false)
        val page = open(PermissionActivity::class.java)
        page.findViewById<View>(R.id.constraintLayout8).performClick()
        latestDialog().click(WhichButton.POSITIVE)
        assertEquals(
            PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
            app.packageManager.getComponentEnabledSetting(ComponentName(app, LAUNCHER_ALIAS))
        )
        assertEquals("已开启", page.findViewById<TextView>(R.id.tv_icon_is_open).text)
    }

    @Test
    fun aPictureOfTheWallpaperGalleryBecomesTheLiveWallpaper() {
        phoneLogin()
        // Storage access is granted through the AppOps mode that the platform checks for
        // MANAGE_EXTERNAL_STORAGE, and shared storage is added.
        shadowOf(app.getSystemService(AppOpsManager::class.java)).setMode(
            AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(), app.packageName, AppOpsManager.MODE_ALLOWED
        )
        ShadowEnvironment.addExternalDir("storage")
        val page = open(PermissionActivity::class.java)
        page.findViewById<View>(R.id.constraintLayout5wallpaper).performClick()
        var gallery: RecyclerView? = null
        // Waits until the gallery exists, holds items and has laid out its first row.
        idleMainUntil(10000) {
            gallery = page.findViewById(R.id.rv_lock_bg)
            (gallery?.adapter?.itemCount ?: 0) > 0 && gallery!!.findViewHolderForAdapterPosition(0) != null
        }
        gallery!!.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // Choosing a picture must store it as a file whose path is saved, then ask the system to
        // set the live wallpaper.
        idleMainUntil(10000) { shadowOf(page).peekNextStartedActivityForResult() != null }
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, shadowOf(page).nextStartedActivityForResult.intent.action)
        assertTrue(File(SPUtils.getInstance().getString("ghjhjk3hjkh3jkh3jkh3hjklj22")).exists())
        // The loading dialog showed while the picture came, and is closed.
        val loading = ShadowDialog.getShownDialogs().filter { it.window!!.decorView.shows("加载中...") }
        // Exactly one loading dialog was shown while the picture came, and it is dismissed by the
        // end.
        assertFalse(loading.single().isShowing)
    }

    @Test
    fun reachingTheDayLimitLocksUntilMidnight() {
        // A 60 s day limit that also counts white-listed apps, against 110 s of use of one app
        // earlier today, so the limit is already exceeded before the service starts.
        ViewModelFactories.appLimitFactory(app).create(AppLimitViewModel::class.java)
            .saveDayLimit(DayLimit().apply { limitSeconds = 60; isIncludeWhite = true })
        val now = System.currentTimeMillis()
        used("com.game", now - 120_000, now - 10_000)

        service = Robolectric.buildService(CheckService::class.java).create().startCommand(0, 0)
        // The newly started service must detect the exceeded limit by itself and start a run.
        idleMainUntil(20000) { CheckService.runState == 0 }
        val history = runBlocking(Dispatchers.IO) { vm.getLockHistories() }.first()
        // The start of tomorrow in the default time zone. The run's endTime must equal it exactly,
        // and the run's type must be 4.
        val midnight = Calendar.getInstance().apply {
            add(Calendar.DAY_OF_MONTH, 1)
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
        assertEquals(4, history.type)
        assertEquals(midnight.timeInMillis, history.endTime)
    }
}

/** The system's refusal, which Robolectric leaves out, of an overlay window while the app may not draw over others. */
@Implements(className = "android.view.WindowManagerImpl", isInAndroidSdk = false)
class OverlayCheckShadow : ShadowWindowManagerImpl() {
    @Implementation
    override fun addView(view: View, params: ViewGroup.LayoutParams) {
        // Only TYPE_APPLICATION_OVERLAY windows are checked; every other window type is added
        // without the check.
        if ((params as WindowManager.LayoutParams).type == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY && !Settings.canDrawOverlays(view.context))
            // BadTokenException is what addView throws on a device when the app may not draw
            // overlays.
            throw WindowManager.BadTokenException("permission denied for window type ${params.type}")
        // Calling super keeps Robolectric's own record of the view, so windows() still lists it.
        super.addView(view, params)
    }
}
