/*
 * Watches window-state changes and sends the user to the home screen when a listed assistant or
 * menu package comes to the front, but only while isLockRunning() and isWorkState() both hold and
 * the matching SPUtils switch is on; it shows a 2000 ms notice first. onCreate builds the two
 * float windows and starts CheckService. onServiceConnected publishes the static instance and may
 * show the protect window for up to 15 seconds. It also subscribes to the "startOver" event that
 * hides that window and fills the package lists. Until the service connects the lists are empty,
 * so earlier events match nothing.
 */
package com.selravel.savetime.service

import android.accessibilityservice.AccessibilityService
import android.content.Intent
import android.view.accessibility.AccessibilityEvent
import androidx.lifecycle.Observer
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.selravel.savetime.AppScopes
import com.selravel.savetime.service.floatwindow.NoticeFloatWindow
import com.selravel.savetime.service.floatwindow.ProtectStartFloatWindow
import com.selravel.savetime.utils.ServiceUtil
import com.selravel.savetime.utils.isLockRunning
import com.selravel.savetime.utils.isWorkState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MyAccessibility : AccessibilityService() {

    /**
     * Read by onAccessibilityEvent and filled in onServiceConnected.
     */
    private val assistPkgList = ArrayList<String>()
    private val menuPkgList = ArrayList<String>()

    private lateinit var noticeFloatWindow: NoticeFloatWindow
    lateinit var mStartFloat: ProtectStartFloatWindow
    /**
     * mStartFloat is assigned in onCreate, before onServiceConnected registers this observer, so
     * the lateinit field is set when it runs.
     */
    private val startOver = Observer<String> { mStartFloat.hideProtectWindow() }

    override fun onAccessibilityEvent(event: AccessibilityEvent?) {
        // Also publishes the static instance on an event, in case it is still null.
        if (instance == null) {
            instance = this
        }
        // Only window-state changes, where a new window comes to the front, are checked; event!!
        // throws if the system passes null.
        if (event!!.eventType == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) {
            LogUtils.d(
                "MyAccessibility onAccessibilityEvent:" + event.eventType + " " + event.packageName +
                        " " + event.className + " " + event.action + " " + event.contentChangeTypes + " " + event.movementGranularity + " " + event.recordCount
            )
            // Both checks run on each event, so outside a running lock in work state nothing is
            // blocked.
            if (isLockRunning() && isWorkState()) {

                if (assistPkgList.contains(event.packageName)) {
                    // Blocking is opt-in: with the default false the assistant stays open.
                    if (SPUtils.getInstance().getBoolean("deny_assist", false)) {
                        noticeFloatWindow.showDenyWindow("您设置了屏蔽语音助手", 2000)
                        // Pressing home moves the assistant out of the foreground.
                        performGlobalAction(GLOBAL_ACTION_HOME)
                    }
                } else if (menuPkgList.contains(event.packageName)) {
                    if (SPUtils.getInstance().getBoolean("drop_down", false)) {
                        noticeFloatWindow.showDenyWindow("您设置了禁止下（上）拉菜单栏", 2000)
                        performGlobalAction(GLOBAL_ACTION_HOME)
                    }
                }
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        LogUtils.d("MyAccessibility onCreate")

        mStartFloat = ProtectStartFloatWindow(this)
        noticeFloatWindow = NoticeFloatWindow(this)

        ServiceUtil.checkAndStartService(this, CheckService::class.java)
    }

    override fun onServiceConnected() {
        super.onServiceConnected()

        instance = this
        // If CheckService is not ready, the protect window covers the screen until the first
        // "startOver" post or 15000 ms, whichever comes first.
        if (!CheckService.checkServiceInitOk) {
            mStartFloat.showProtectWindow()
            // The wait runs on IO, but the window is touched only on Main.
            AppScopes.launch(Dispatchers.IO) {
                delay(15000)
                withContext(Dispatchers.Main) {
                    mStartFloat.hideProtectWindow()
                }
            }
        }
        // A sticky observer also fires at once if "startOver" was already posted. onDestroy
        // removes it.
        LiveEventBus.get("startOver", String::class.java).observeStickyForever(startOver)

        // Six assistant package names, checked only when deny_assist is on.
        assistPkgList.add("com.huawei.vassistant")
        assistPkgList.add("com.miui.voiceassist")
        assistPkgList.add("com.coloros.speechassist")
        assistPkgList.add("com.heytap.speechassist")
        assistPkgList.add("com.vivo.assistant")
        assistPkgList.add("com.vivo.agent")

        // The single menu package, checked only when drop_down is on.
        menuPkgList.add("com.vivo.upslide")

    }

    override fun onInterrupt() {

    }

    override fun onDestroy() {
        // Removes the forever observer so the bus stops calling into this destroyed service.
        LiveEventBus.get("startOver", String::class.java).removeObserver(startOver)
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        // START_STICKY asks the system to recreate the service if it is killed.
        return START_STICKY
    }

    companion object {
        /**
         * Static handle to this service, set in onServiceConnected or on an event.
         */
        var instance: AccessibilityService? = null
    }
}
