/*
 * Runs the lock engine as a lifecycle-aware foreground service. Room's lock-history LiveData
 * reaches onLockHistoryChanged under historyMutex, and checkLockHistory settles the running
 * history, config and white-list. A one-second loop on the main thread calls tick, which compares
 * lockActive with isLockRunning to call startLock or stopLock, refreshes the running lock's phase
 * and windows, and polices the foreground app. Once a minute it also handles due schedules and the
 * day limit. Those two only insert LockHistory rows; starting the lock itself is left to the
 * history observer and tick.
 */
package com.selravel.savetime.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.drawable.Drawable
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Build
import android.provider.Settings
import android.widget.TextView
import androidx.core.app.NotificationCompat
import androidx.lifecycle.LifecycleService
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.VibrateUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.selravel.savetime.AppLimit
import com.selravel.savetime.AppLimitViewModel
import com.selravel.savetime.ApiClient
import com.selravel.savetime.DayLimit
import com.selravel.savetime.LockHistory
import com.selravel.savetime.LockViewModel
import com.selravel.savetime.R
import com.selravel.savetime.ScheduleGuard
import com.selravel.savetime.UpdateLockHistorySyncCoroutine
import com.selravel.savetime.UpdateScheduleSyncCoroutine
import com.selravel.savetime.ViewModelFactories
import com.selravel.savetime.mvvm.model.db.LockConfig
import com.selravel.savetime.mvvm.model.db.Schedule
import com.selravel.savetime.mvvm.model.db.ScheduleWithSub
import com.selravel.savetime.mvvm.model.db.Tomato
import com.selravel.savetime.mvvm.model.db.TomatoWithSub
import com.selravel.savetime.mvvm.model.db.WhiteApp
import com.selravel.savetime.service.floatwindow.DenyDropFloatWindow
import com.selravel.savetime.service.floatwindow.LockFloatWindow
import com.selravel.savetime.service.floatwindow.MonitorFloatWindow
import com.selravel.savetime.service.floatwindow.NoticeFloatWindow
import com.selravel.savetime.service.floatwindow.RestFloatWindow
import com.selravel.savetime.utils.PermissionUtil
import com.selravel.savetime.utils.TimeUtil
import com.selravel.savetime.utils.UsageUtil
import com.selravel.savetime.utils.formatRelativeTime
import com.selravel.savetime.utils.getAppIcon
import com.selravel.savetime.utils.getAppName
import com.selravel.savetime.utils.isLockRunning
import com.selravel.savetime.utils.isWorkState
import com.selravel.savetime.utils.performHome
import com.selravel.savetime.utils.startActivityCompatible
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import java.util.Calendar
import kotlin.jvm.internal.Ref

/**
 * The lock engine, a foreground service that ServiceUtil starts. It follows the lock runs kept in
 * Room: the latest LockHistory whose time covers now is the running lock (type 1 a quick lock,
 * 2 a tomato plan, 3 a schedule, 4 the day limit), and the end of that time stops it. Each second
 * it refreshes the lock or rest window, sends a foreground app that is not on the running white-list
 * home and watches the app limits; each minute it starts the schedules that are due.
 */
class CheckService : LifecycleService() {
    /**
     * All five windows are built in onCreate before any receiver or loop can use them; only
     * lockFloatWindow is replaced, at each startLock, with the running white-list and config.
     */
    lateinit var lockFloatWindow: LockFloatWindow
    lateinit var restFloatWindow: RestFloatWindow
    lateinit var monitorFloatWindow: MonitorFloatWindow
    lateinit var noticeFloatWindow: NoticeFloatWindow
    lateinit var denyDropFloatWindow: DenyDropFloatWindow

    /** The running lock, its settings, and the schedule or tomato plan it runs. */
    var runningLockHistory = LockHistory()
    var runningLockConfig = LockConfig()
    /**
     * Empty placeholders stand for no schedule and no tomato plan; checkLockHistory resets both
     * before loading a new run, so a quick lock never inherits an earlier run's plan.
     */
    var runningScheduleWithSub = ScheduleWithSub(null, mutableListOf(), Schedule())
    var runningTomatoWithSub = TomatoWithSub(Tomato(), mutableListOf())
    /**
     * The running lock's white-list, either the global one or the plan's own; checkForeground
     * looks up the foreground package in it.
     */
    private var runningWhiteApps: List<WhiteApp> = emptyList()

    /** Whether the pull-down menu is blocked during the running lock. */
    var ifShouldShowDenyWindow = false

    /** Seconds between two online pings, and the countdown of runSecondCountdown. */
    var syncOnlineMax = 60
    var second60Index = 0
    private var syncOnlineCount = 0

    private val model by lazy {
        ViewModelFactories.getLockViewModelFactory(this).create(LockViewModel::class.java)
    }
    private val limits by lazy {
        ViewModelFactories.appLimitFactory(this).create(AppLimitViewModel::class.java)
    }
    /**
     * Empty until the first emission; while it is empty and no lock works, checkForeground skips
     * the foreground lookup.
     */
    private var appLimits: List<AppLimit> = emptyList()
    /**
     * Orders history checks against forceUnlock, so a check cannot restart a run that forceUnlock
     * is ending.
     */
    private val historyMutex = Mutex()

    /** Whether the windows of a lock are up; the tick takes them down once the lock has ended. */
    private var lockActive = false
    private var lastDenied: WhitePkgInfo? = null
    /**
     * The package whose left-time window is showing, or empty; together with its cached icon it
     * lets showLeftTime refresh the window without reloading the icon every second.
     */
    private var lastLimited = ""
    private var lastLimitedIcon: Drawable? = null

    /** The ringer mode from before the running lock silenced the phone; -1 while it has not. */
    private var ringerBeforeLock = -1
    private val audio by lazy { getSystemService(Context.AUDIO_SERVICE) as AudioManager }

    private val screenOnReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (isWorkState()) onScreenOn()
        }
    }
    private val userPresentReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (isWorkState()) onUserPresent()
        }
    }

    /** Home and recents close the system dialogs: the lock window comes back over the white app. */
    private val homeKeyReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // The system puts the cause in the reason extra; other causes, such as an ordinary
            // dialog closing, leave the timestamps alone.
            val reason = intent.getStringExtra("reason")
            if (reason == "homekey" || reason == "recentapps") {
                // Both timestamps are set even when no lock works; lastClickHomeTime drives the
                // five-second countdown card in refreshSameView.
                lastClickHomeOrRecent = System.currentTimeMillis()
                lastClickHomeTime = lastClickHomeOrRecent
                if (isWorkState()) onHomeOrRecents()
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        // startForeground is called at once through initNotification, as a service started in the
        // foreground must do promptly.
        initNotification(AppUtils.getAppName(), 0)
        lockFloatWindow = LockFloatWindow(this, emptyList(), runningLockConfig)
        restFloatWindow = RestFloatWindow(this)
        monitorFloatWindow = MonitorFloatWindow(this)
        noticeFloatWindow = NoticeFloatWindow(this)
        denyDropFloatWindow = DenyDropFloatWindow(this)
        registerReceiver(screenOnReceiver, IntentFilter(Intent.ACTION_SCREEN_ON))
        registerReceiver(userPresentReceiver, IntentFilter(Intent.ACTION_USER_PRESENT))
        registerReceiver(homeKeyReceiver, IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS))

        // Both events end the run through forceUnlock; the user-initiated one first stores a flag
        // in SPUtils under its own key.
        LiveEventBus.get("forceQuite", String::class.java).observe(this) { forceUnlock() }
        LiveEventBus.get("userForceUnlock", String::class.java).observe(this) {
            SPUtils.getInstance().put("23jklj2k3jkjklj", true)
            forceUnlock()
        }
        LiveEventBus.get("uploadDeny", String::class.java).observe(this) {
            // Reports only if some app has been denied since the service started.
            lastDenied?.let { info -> lifecycleScope.launch { reportDenyPkg(info) } }
        }
        limits.appLimitData.observe(this) { appLimits = it }
        model.lockHistoryList.observe(this) { list -> onLockHistories(list) }

        // The loop waits on Default but runs each tick on Main, because tick touches float windows
        // and views. The delay follows the tick, so the period is one second plus the tick's own
        // time, and lifecycleScope cancels the loop when the service is destroyed.
        lifecycleScope.launch(Dispatchers.Default) {
            while (isActive) {
                withContext(Dispatchers.Main) { tick() }
                delay(1000)
            }
        }
    }

    override fun onDestroy() {
        unregisterReceiver(screenOnReceiver)
        unregisterReceiver(userPresentReceiver)
        unregisterReceiver(homeKeyReceiver)
        stopLock(false)
        super.onDestroy()
    }

    /**
     * A change of the lock runs: a new or ended run goes through onLockHistoryChanged (the next
     * tick puts up or takes down its windows); once the first check is done the start-up
     * protection may end.
     */
    private fun onLockHistories(list: List<LockHistory>) = lifecycleScope.launch {
        // Only the first row is compared, so the list must come newest first. The change handler
        // is skipped when the same run with the same end is already active, since Room re-emits
        // after any write to the table.
        historyMutex.withLock {
            val latest = list.firstOrNull()
            val unchanged = lockActive && latest?.id == runningLockHistory.id &&
                    latest.endTime == runningLockHistory.endTime
            if (!unchanged) onLockHistoryChanged()
        }
        // startOver is posted once per process, after the first check, whether or not a lock was
        // found; the flag lives in the companion, so a restarted service in the same process does
        // not post it again.
        if (!checkServiceInitOk) {
            checkServiceInitOk = true
            LiveEventBus.get("startOver", String::class.java).post("")
        }
    }

    /**
     * Loads the latest lock run; true while it covers now, with its plan, settings and white-list.
     * A run the sheets have just written ends where it started: its end is set to the planned one.
     */
    suspend fun checkLockHistory(): Boolean {
        val history = model.lockRepository.getLatestLockHistory() ?: return false
        // A row whose end equals its start and whose plan length is positive is a fresh insert, in
        // the form startDueSchedules and checkDayLimit write. Its end becomes start plus
        // planLength and is saved back: a start of 10:00:00 with 1,800,000 ms ends at 10:30:00.
        if (history.endTime == history.startTime && history.planLength > 0) {
            history.endTime = history.startTime + history.planLength
            runningLockHistory = history
            model.lockRepository.updateLockHistory(history)
        }
        val now = System.currentTimeMillis()
        // The end is exclusive: at exactly endTime the run no longer counts, and a run starting in
        // the future does not count yet.
        if (now < history.startTime || now >= history.endTime) return false
        // For a run that is already active, only the row is refreshed (its end may have moved),
        // and the config reload is skipped.
        if (lockActive && history.id == runningLockHistory.id) {
            runningLockHistory = history
            return true
        }
        val global = model.loadLockConfig()
        val globalWhite = model.loadWhiteApps()
        var config = global
        var white = globalWhite
        runningScheduleWithSub = ScheduleWithSub(null, mutableListOf(), Schedule())
        runningTomatoWithSub = TomatoWithSub(Tomato(), mutableListOf())
        // A schedule id wins over the type. A plan that no longer exists leaves the global config
        // and white-list in place.
        if (history.scheduleIndexId.isNotEmpty()) {
            withContext(Dispatchers.IO) { model.getScheduleWithSub(history.scheduleIndexId) }?.let {
                runningScheduleWithSub = it
                config = it.schedule.lockConfig
                white = if (config.isWhiteFollowGlobal) globalWhite else it.whiteApps
            }
        } else if (history.type == 2) {
            model.getTomatoWithSubByIndexId(history.tomatoIndexId)?.let {
                runningTomatoWithSub = it
                config = it.tomato.lockConfig
                white = if (config.isWhiteFollowGlobal) globalWhite else it.whiteApps
            }
        }
        // When no plan applies, config is the global object itself, so these copies change
        // nothing.
        if (config.isBgUrlFollowGlobal || config.bgUrl.isEmpty()) config.bgUrl = global.bgUrl
        // The other settings a plan leaves to the global ones, as loadLockConfig carries them
        if (config.isRemoveNotificationFollowGlobal) config.isRemoveNotification = global.isRemoveNotification
        if (config.isSilentFollowGlobal) config.isSilent = global.isSilent
        if (config.isStartVoiceNotifyFollowGlobal) config.startVoiceNotify = global.lockLevel
        if (config.isEndVoiceNotifyFollowGlobal) config.endVoiceNotify = global.unlockLevel
        if (config.isStartShakeNotifyFollowGlobal) config.startShakeNotify = global.startTime
        if (config.isEndShakeNotifyFollowGlobal) config.endShakeNotify = global.endTime
        runningLockHistory = history
        runningLockConfig = config
        runningWhiteApps = white
        return true
    }

    /** Readies the windows of the lock that onLockHistoryChanged has found; its start tone and vibration, and silent mode. */
    private fun startLock() {
        // The old window is hidden before being replaced, because the new object would not know
        // about a view the old one still shows.
        lockFloatWindow.hideLockWindow()
        lockFloatWindow = LockFloatWindow(this, runningWhiteApps, runningLockConfig)
        lockFloatWindow.initWakeLock()
        lockFloatWindow.initMediaSource()
        lockFloatWindow.initWhiteNoise()
        restFloatWindow.showRest = true
        // Setting this before the next tick keeps tick's start check from calling startLock a
        // second time for the same run.
        lockActive = true
        syncOnlineCount = 0
        lifecycleScope.launch { runSecondCountdown() }
        cue(runningLockConfig.startVoiceNotify, runningLockConfig.startShakeNotify)
        // The access to silent mode is what VolumePermissionClickListener asks the user for
        if (runningLockConfig.isSilent && PermissionUtil.hasPermissionVolume(this)) {
            ringerBeforeLock = audio.ringerMode
            audio.ringerMode = AudioManager.RINGER_MODE_SILENT
        }
    }

    /**
     * Takes the windows of the running lock down and gives the ringer back; at the lock's end the
     * notification tells the service is watching again, and the end tone and vibration sound.
     */
    private fun stopLock(notify: Boolean = true) {
        // runState becomes 2 even when no lock was active, so onDestroy and any extra call always
        // leave the no-lock state.
        runState = 2
        // A second call returns here, so the windows, ringer and end cue are handled once per
        // lock.
        if (!lockActive) return
        lockActive = false
        stopAllWhitePlaying()
        // The lock's white-noise players go with it
        lockFloatWindow.mediaPlayerList.forEach { it.release() }
        lockFloatWindow.wakeLockType = 0
        lockFloatWindow.removeWakeLock()
        lastClickHomeOrRecent = 0L
        hideLockWindow()
        hideRestWindow()
        denyDropFloatWindow.hideDenyWindow()
        // The ringer is put back only while volume access is still granted; either way the saved
        // mode is dropped.
        if (ringerBeforeLock >= 0 && PermissionUtil.hasPermissionVolume(this)) audio.ringerMode = ringerBeforeLock
        ringerBeforeLock = -1
        // Only the end of a lock passes true; onDestroy passes false, so no cue sounds as the
        // service goes down.
        if (notify) {
            initNotification(AppUtils.getAppName(), 0)
            cue(runningLockConfig.endVoiceNotify, runningLockConfig.endShakeNotify)
        }
    }

    /** A lock's start or end: tone [tone] of AppConstants.toneNames (0 is none) and a vibration of [shake] ms. */
    private fun cue(tone: Int, shake: Long) {
        // Tones are 1-based: tone 1 plays TONES[0] and tone 7 plays TONES[6]; 0 or anything above
        // 7 plays nothing. MediaPlayer.create returns null on failure, which the safe call skips,
        // and each player releases itself when it completes.
        if (tone in 1..TONES.size) MediaPlayer.create(this, TONES[tone - 1])?.run {
            setOnCompletionListener { it.release() }
            start()
        }
        if (shake > 0) VibrateUtils.vibrate(shake)
    }

    /** The lock has run its whole time: the first lock is done, and the app may come back with the punch card. */
    private fun finishLock() {
        val history = runningLockHistory
        stopLock()
        SPUtils.getInstance().put("hasLocked", true)
        // Both stored flags default to true, so on a fresh install the first finished lock stores
        // its full span (end minus start, 1,800,000 ms for 30 minutes) and calls
        // startActivityCompatible with this package.
        if (SPUtils.getInstance().getBoolean("hjkhjhjh4jh3jk4hjk3h2", true)) {
            if (SPUtils.getInstance().getBoolean("hfhdshfjkhserbebre", true)) {
                SPUtils.getInstance().put("kklkekwkelkrjejr", true)
                SPUtils.getInstance().put("jkjeklwjklejklwjekljw", history.endTime - history.startTime)
            }
            startActivityCompatible(packageName)
        }
        // leftLength 0 marks a run served in full, unlike forceUnlock, which stores the time that
        // was left.
        history.leftLength = 0
        model.updateLockHistory(history)
    }

    /**
     * The user unlocked by force (free quota, password or penalty): the run ends now, in Room before
     * the windows go, so that no check of the runs under way finds it running and starts it again.
     */
    private fun forceUnlock() = lifecycleScope.launch {
        historyMutex.withLock {
            // Rechecked while holding the mutex: if a second event or a natural end got there
            // first, nothing happens and forceUnlockPageFinish is not posted.
            if (!isLockRunning()) return@launch
            val history = runningLockHistory
            val now = System.currentTimeMillis()
            // leftLength keeps the unserved time, clamped at 0: ten minutes before the planned end
            // it stores 600,000. Moving the end to now makes checkLockHistory's exclusive end
            // check treat the run as over.
            history.leftLength = (history.endTime - now).coerceAtLeast(0)
            history.endTime = now
            UpdateLockHistorySyncCoroutine(model, history)
            stopLock()
        }
        LiveEventBus.get("forceUnlockPageFinish", String::class.java).post("")
    }

    /** One second of the engine. */
    private suspend fun tick() {
        val now = System.currentTimeMillis()
        val calendar = Calendar.getInstance()
        // The minute of the day, 0 to 1439. The per-minute work runs on the first tick after it
        // changes, and lastMinute -1 forces it on the very first tick.
        val minute = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE)
        if (minute != lastMinute) {
            lastMinute = minute
            refreshWordAndDestiny()
            startDueSchedules(calendar)
            checkDayLimit(calendar)
        }
        // Ending is checked before starting, so one run ending and another beginning in the same
        // second are handled within a single tick.
        if (lockActive && !isLockRunning()) stopLock()
        if (!lockActive && isLockRunning()) startLock()
        if (lockActive) refreshLock(now)
        checkForeground()
    }

    /** The phase of the running lock, and its texts in the lock or rest window. */
    private suspend fun refreshLock(now: Long) {
        val history = runningLockHistory
        val result = Ref.IntRef()
        val restLeftTime = Ref.LongRef()
        val showLeftTime = Ref.LongRef()
        val str = Ref.ObjectRef<String>()
        val percent = Ref.FloatRef()
        // For type 2 the plan comes from the run itself, otherwise from the schedule's linked
        // plan; with neither, the run is a plain countdown.
        val tomato = if (history.type == 2) runningTomatoWithSub.tomato else runningScheduleWithSub.tomatoWithSub?.tomato
        if (tomato != null) {
            tomatoPhase(tomato, now - history.startTime, result, restLeftTime, showLeftTime, str, percent)
        } else {
            // Plain countdown: a 60-minute run 15 minutes in shows 45 minutes left and percent 25.
            showLeftTime.element = history.endTime - now
            percent.element = (now - history.startTime) * 100f / (history.endTime - history.startTime)
            str.element = "预计结束时间：" + formatRelativeTime(Calendar.getInstance(), now, history.endTime)
        }
        // A tomato plan finishes after its last work period, and any run finishes once now reaches
        // endTime.
        if (now >= history.endTime || result.element == 2) {
            finishLock()
            return
        }
        // The white noise pauses while the tomato rests
        if (result.element == 1 && runState == 0) {
            // runState makes each switch between work and rest happen once rather than every
            // second.
            runState = 1
            restFloatWindow.showRest = true
            stopLockWhiteNoise()
        } else if (result.element == 0 && runState == 1) {
            runState = 0
            hideRestWindow()
            startLockWhiteNoise()
        }
        if (runState == 1) refreshFloatWindows()
        if (history.type == 2) {
            refreshTomatoWindow(result, restLeftTime, showLeftTime, str, percent)
        } else {
            refreshScheduleWindow(result, restLeftTime, showLeftTime, str, percent)
        }
        // With syncOnlineMax 60, the server is pinged on every 60th refresh, about once a minute;
        // failures are swallowed, so the lock does not depend on the network.
        if (++syncOnlineCount >= syncOnlineMax) {
            syncOnlineCount = 0
            lifecycleScope.launch {
                try {
                    ApiClient.api.syncOnline()
                } catch (e: Exception) {
                    // The next ping tries again.
                }
            }
        }
    }

    /**
     * Where a tomato plan stands [elapsed] ms after its start: result 0 in a work period (time left
     * in it, its progress, what comes next), 1 in a rest (time left in it), 2 past its end. Rests
     * follow the rule of the tomato sheet: a long rest after every tomatoLongRestPerCount periods.
     */
    private fun tomatoPhase(
        tomato: Tomato, elapsed: Long, result: Ref.IntRef, restLeftTime: Ref.LongRef,
        showLeftTime: Ref.LongRef, str: Ref.ObjectRef<String>, percent: Ref.FloatRef
    ) {
        // Walks the plan period by period, with start as the offset in ms where the current period
        // begins; no rest follows the last period.
        var start = 0L
        for (i in 1..tomato.tomatoCount) {
            val work = tomato.tomatoWorkLength * MINUTE
            val restMinutes = tomato.restAfter(i)
            // With 3 periods of 25 minutes, 5-minute rests and no long rest among them: an elapsed
            // 27 min is in the first rest (25 to 30), giving result 1 with 3 minutes left. An
            // elapsed 40 min is in the second period (30 to 55), giving result 0, 15 minutes left
            // and percent 40.
            if (elapsed < start + work) {
                result.element = 0
                showLeftTime.element = start + work - elapsed
                percent.element = (elapsed - start) * 100f / work
                str.element = if (i < tomato.tomatoCount) {
                    "第${i}/${tomato.tomatoCount}个番茄，之后休息${restMinutes}分钟"
                } else {
                    "最后一个番茄"
                }
                return
            }
            start += work
            if (i < tomato.tomatoCount) {
                if (elapsed < start + restMinutes * MINUTE) {
                    result.element = 1
                    restLeftTime.element = start + restMinutes * MINUTE - elapsed
                    return
                }
                start += restMinutes * MINUTE
            }
        }
        // A tomatoCount of 0 arrives here at once; the other outputs are left untouched.
        result.element = 2
    }

    /**
     * Refreshes what both kinds of lock window show alike: the run's title (a tomato's window names
     * its tomato itself), the countdown card for five seconds after a home or recents press, and
     * the deny card until the user closes it.
     */
    fun refreshSameView() {
        if (runningLockHistory.type != 2 && runningScheduleWithSub.tomatoWithSub == null) {
            lockFloatWindow.containerLayout.findViewById<TextView>(R.id.tv_lock_view_name).text =
                runningLockHistory.title
        }
        val now = System.currentTimeMillis()
        if (now - lastClickHomeTime < 5000) showCountdown(now) else hideNotifyCard()
        // The deny card stays until shouldShowDeny is cleared; checkForeground sets it whenever it
        // sends an app home.
        if (!lockFloatWindow.shouldShowDeny) hideDenyCard()
    }

    /**
     * The foreground app: during a lock's work period it is either allowed (this app, a white app,
     * the settings pages the lock window opens), where the lock window steps aside, or sent home
     * with the deny card; any app with a limit gets its left time or the over-limit notice.
     */
    private suspend fun checkForeground() {
        // With no lock at work and no app limit, no foreground app needs looking up
        if (!isWorkState() && appLimits.isEmpty()) return checkAppLimit("")
        val top = UsageUtil.getTopPkgInfo(this)
        val pkg = top.pkgName
        if (isWorkState()) {
            if (ifShouldShowDenyWindow) showDenyDropWindow()
            val white = runningWhiteApps.firstOrNull { it.pkg == pkg }
            when {
                // An empty package name, meaning nothing was found, is treated like the launcher:
                // the lock window covers it.
                pkg.isEmpty() || pkg == UsageUtil.getLauncherPackageName(this) -> showLockWindow()
                // The lock window steps aside for allowed apps. A white app whose maxLen is above
                // 0 is checked against its own daily budget, and the app-limit check below is
                // skipped for it.
                pkg == packageName || white != null || isShortcutSettings(pkg) -> {
                    hideLockWindow()
                    if (white != null && white.maxLen > 0) {
                        checkWhiteAppLimit(white)
                        return
                    }
                }
                else -> {
                    // Any other app is sent home and covered. It is remembered for the uploadDeny
                    // event, and the app-limit check is skipped.
                    performHome()
                    showLockWindow()
                    lastDenied = top
                    lockFloatWindow.shouldShowDeny = true
                    showDenyApp(getAppIcon(pkg), getAppName(pkg), top)
                    return
                }
            }
        }
        // Outside a work period, and for allowed apps without a white-app budget, the Monitor
        // tab's limits still apply.
        checkAppLimit(pkg)
    }

    /** The system settings the lock window opens when the user has allowed those shortcuts. */
    private fun isShortcutSettings(pkg: String): Boolean =
        SPUtils.getInstance().getBoolean("jfiwkeyrkijhsdjkfh", false) &&
                Intent(Settings.ACTION_SETTINGS).resolveActivity(packageManager)?.packageName == pkg

    /** A white app with a daily maximum (maxLen minutes) during a lock. */
    private suspend fun checkWhiteAppLimit(app: WhiteApp) {
        // maxLen minutes become seconds, minus today's use from 00:00 up to now: maxLen 30 with
        // 1,500 s used leaves 300 s.
        val left = app.maxLen * 60L - withContext(Dispatchers.IO) { limits.queryAppUsed(app.pkg, 0, secondOfDay()) }
        if (left > 0) {
            showLeftTime(app.pkg, left)
        } else {
            // At 0 or below this repeats every tick for as long as the app stays in front.
            notifyWhiteAppOverLimit(app)
            performHome()
            showLockWindow()
        }
    }

    /** An app limit of the Monitor tab, counted all day or inside its time of day. */
    private suspend fun checkAppLimit(pkg: String) {
        val second = secondOfDay()
        // The first limit for the package wins. A timed limit covers startSeconds inclusive to
        // endSeconds exclusive, so 9:00 to 12:00 is 32400 until 43200, and 12:00:00 itself falls
        // outside.
        val limit = appLimits.firstOrNull {
            it.packageName == pkg && (it.isAllDay || second in it.startSeconds until it.endSeconds)
        }
        if (limit == null) {
            lastLimited = ""
            hideMonitorWindow()
            return
        }
        // Counted up to now, as the Monitor tab counts it
        val used = withContext(Dispatchers.IO) {
            // Timed limits count use from their own start; all-day limits count from midnight.
            limits.queryAppUsed(pkg, if (limit.isAllDay) 0 else limit.startSeconds, second)
        }
        if (used < limit.limitSeconds) {
            showLeftTime(pkg, limit.limitSeconds - used)
        } else {
            lastLimited = ""
            notifyAppLimitOverLimit(limit)
            // The app is sent home, but unlike the white-app case no lock window is shown.
            performHome()
        }
    }

    /**
     * Seconds since local midnight from the calendar fields, 0 to 86399: 13:05:09 gives 47109.
     */
    private fun secondOfDay(): Long {
        val now = Calendar.getInstance()
        return now.get(Calendar.HOUR_OF_DAY) * 3600L + now.get(Calendar.MINUTE) * 60L + now.get(Calendar.SECOND)
    }

    private suspend fun showLeftTime(pkg: String, left: Long) {
        // For the same app as last time, the window is refreshed with the cached icon; a new app
        // loads its icon once and opens the window anew.
        if (pkg == lastLimited) {
            showLeftTimeWindowAgain(left, lastLimitedIcon)
        } else {
            lastLimited = pkg
            lastLimitedIcon = getAppIcon(pkg)
            showLeftTimeWindow(left, lastLimitedIcon)
        }
    }

    /**
     * Starts the active schedule that begins at this minute, on one of its weekdays or, when it
     * does not repeat, once (it is then switched off). A schedule already started in this minute is
     * not started again.
     */
    private suspend fun startDueSchedules(now: Calendar) {
        // No schedule starts while a lock runs, so a due schedule is skipped rather than queued.
        if (isLockRunning()) return
        val weekday = now.get(Calendar.DAY_OF_WEEK)
        // Only the first match starts, in the order getSchedules returns. A non-repeating schedule
        // matches on any weekday; a repeating one matches only where ScheduleGuard.runsOn allows
        // it.
        val schedule = model.getSchedules().firstOrNull {
            it.validate && it.startHour == now.get(Calendar.HOUR_OF_DAY) &&
                    it.startMinute == now.get(Calendar.MINUTE) && (!it.isRecycle || ScheduleGuard.runsOn(it, weekday))
        } ?: return
        // minuteStart is the current minute floored to :00.000, so 08:30:41.250 gives
        // 08:30:00.000. A run of this schedule started at or after it means this minute was
        // already handled.
        val minuteStart = now.timeInMillis - now.get(Calendar.SECOND) * 1000L - now.get(Calendar.MILLISECOND)
        val latest = model.lockRepository.getLatestLockHistory()
        if (latest != null && latest.scheduleIndexId == schedule.scheduleIndexId && latest.startTime >= minuteStart) return
        val tomato = if (schedule.useTomato) {
            model.getTomatoWithSubByIndexId(schedule.tomatoIndexId)?.tomato
        } else {
            null
        }
        // The span wraps past midnight: 22:00 to 06:00 gives -960 + 1440 = 480 minutes. Equal
        // start and end count as a full day, 1440.
        var minutes = schedule.endHour * 60 + schedule.endMinute - schedule.startHour * 60 - schedule.startMinute
        if (minutes <= 0) minutes += 24 * 60
        val title: String
        if (tomato != null) {
            // A found plan replaces the clock span with its own length, rests included; a deleted
            // plan falls back to the clock span and its title.
            minutes = tomatoMinutes(tomato)
            title = "定时锁机【${tomato.title}】"
        } else {
            title = "定时锁机中：${TimeUtil.formatHHMM(schedule.startHour, schedule.startMinute)}-" +
                    TimeUtil.formatHHMM(schedule.endHour, schedule.endMinute)
        }
        val length = minutes * MINUTE
        val time = System.currentTimeMillis()
        // The insert time is passed for both time fields, the form checkLockHistory completes from
        // the plan length; type 3 marks a schedule run.
        model.lockRepository.insertLockHistory(
            LockHistory(
                0, title, time, time, length, length, 3, minutes,
                tomato?.tomatoIndexId ?: "", schedule.scheduleIndexId
            )
        )
        // A one-off schedule is switched off after its single start, so it is not matched again.
        if (!schedule.isRecycle) {
            schedule.validate = false
            UpdateScheduleSyncCoroutine(schedule, model)
        }
    }

    /**
     * Today's use past the day limit of the Monitor tab starts a lock until 00:00, as the tab tells;
     * a day-limit lock the user has ended is not started again that day.
     */
    private suspend fun checkDayLimit(now: Calendar) {
        if (isLockRunning()) return
        // The !! makes it a precondition that reloadDayLimit sets dayLimitData before it returns;
        // a negative limitSeconds means no day limit.
        limits.reloadDayLimit(DayLimit())
        val limit = limits.dayLimitData.value!!
        if (limit.limitSeconds < 0) return
        val midnight = (now.clone() as Calendar).apply {
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }.timeInMillis
        val latest = model.lockRepository.getLatestLockHistory()
        // A day-limit run (type 4) started since today's midnight, ended or not, blocks a second
        // one.
        if (latest != null && latest.type == 4 && latest.startTime >= midnight) return
        val used = withContext(Dispatchers.IO) {
            // In all-apps mode the whole day's use counts; otherwise queryDayUsedByApps is given
            // the global white-list.
            if (limit.isAllAppsMode) limits.queryDayUsed() else limits.queryDayUsedByApps(model.loadWhiteApps())
        }
        if (used < limit.limitSeconds) return
        val time = System.currentTimeMillis()
        // The run lasts until the next midnight: at 22:30 the length is 5,400,000 ms, and
        // planLength is 90 minutes.
        val length = midnight + DAY_SECONDS * 1000 - time
        model.lockRepository.insertLockHistory(
            LockHistory(0, "今日使用已达上限，锁机至0点", time, time, length, length, 4, (length / MINUTE).toInt(), "", "")
        )
    }

    /** The rest in minutes after a plan's [i]-th period: the long one after every tomatoLongRestPerCount-th. */
    private fun Tomato.restAfter(i: Int) =
        if (tomatoLongRestPerCount > 0 && i % tomatoLongRestPerCount == 0) tomatoLongRestLength else tomatoRestLength

    /** A tomato plan's whole length in minutes, rests included. */
    private fun tomatoMinutes(tomato: Tomato): Int {
        // The same walk as tomatoPhase without an elapsed time. Four 25-minute periods with
        // 5-minute rests and a 15-minute long rest after every 2nd give 25+5+25+15+25+5+25 = 125.
        var minutes = 0
        for (i in 1..tomato.tomatoCount) {
            minutes += tomato.tomatoWorkLength
            if (i < tomato.tomatoCount) {
                minutes += tomato.restAfter(i)
            }
        }
        return minutes
    }

    /**
     * The service's ongoing notification: the running lock and when it ends, or, with [endTime] 0,
     * that the service is watching.
     */
    fun initNotification(title: String, endTime: Long) {
        val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Channels exist from API 26 on. Creating one that already exists with the same values
        // does nothing, so repeating this on every call is allowed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, "锁机服务", NotificationManager.IMPORTANCE_LOW)
            )
        }
        val now = System.currentTimeMillis()
        val text = if (endTime > now) {
            "锁机中，预计结束时间：" + formatRelativeTime(Calendar.getInstance(), now, endTime)
        } else {
            "守护中"
        }
        val builder = NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(android.R.drawable.ic_lock_idle_lock)
            .setContentTitle(title)
            .setContentText(text)
            .setOngoing(true)
        // A tap opens the app's launch activity when one exists; PendingIntent requires a
        // mutability flag from Android 12 on.
        packageManager.getLaunchIntentForPackage(packageName)?.let {
            builder.setContentIntent(PendingIntent.getActivity(this, 0, it, PendingIntent.FLAG_IMMUTABLE))
        }
        // The same id each time replaces the single notification instead of adding another.
        startForeground(NOTIFICATION_ID, builder.build())
    }

    /**
     * These fields can be read from outside the service and keep their values for the life of the
     * process, across service restarts.
     */
    companion object {
        private const val CHANNEL_ID = "lock"
        private const val NOTIFICATION_ID = 1
        private const val MINUTE = 60_000L
        private const val DAY_SECONDS = 24 * 3600L

        /** The sounds of the tones 1..7 of AppConstants.toneNames, in RingChooseDialog's order. */
        private val TONES = intArrayOf(
            R.raw.ring1_ding, R.raw.ring2_dong, R.raw.ring3_complete, R.raw.ring4_clear,
            R.raw.ring5_piano, R.raw.ring6_kanoon, R.raw.ring7_box
        )

        /** 0 while a lock works, 1 while a tomato lock rests, 2 while no lock runs. */
        var runState = 2

        /** Whether the running lock clears notifications. */
        var removeNotify = false

        /** The minute of the day the schedules were last checked in; -1 makes the next check run them again. */
        var lastMinute = -1

        /** Set once the service has checked the lock runs (or the lock window has shown). */
        var checkServiceInitOk = false

        /** Whether the lock window is laid out in portrait. */
        var isPortrait = true

        /** When home or recents was last pressed: the lock window's countdown card runs five seconds from it. */
        var lastClickHomeTime = 0L
        /**
         * Set together with lastClickHomeTime, but cleared by stopLock when a lock ends.
         */
        var lastClickHomeOrRecent = 0L
    }
}
