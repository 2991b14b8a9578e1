/*
 * Shows a full-screen overlay window above other apps, with five tabbed pages: a home page with a
 * date countdown and personal text, a grid that launches allowed apps, looping white noise tiles,
 * screen-awake modes and routes to PayForceUnlockActivity or PwdForceUnlockActivity.
 * showLockWindow builds the view through createLockView on first use and adds it to the
 * WindowManager; hideLockWindow removes it, and refreshLockView clears the build state so the next
 * show inflates a new layout, as the orientation toggle does. Every page but home sits in a
 * ViewStub that its tab inflates once, guarded by an init flag that refreshLockView clears. Audio
 * needs initMediaSource before any player is made, and getWakeLock needs initWakeLock first;
 * players and the wake lock live outside the view, so a rebuild only pauses and releases them.
 * Orientation and the time of the last home or recents press are shared with CheckService, and
 * most switches and counters are read from SPUtils.
 */
package com.selravel.savetime.service.floatwindow

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.PixelFormat
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.PowerManager
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewStub
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.children
import androidx.gridlayout.widget.GridLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ScreenUtils
import com.bumptech.glide.Glide
import com.jeremyliao.liveeventbus.LiveEventBus
import com.selravel.savetime.AppInfo
import com.selravel.savetime.IntentKeys
import com.selravel.savetime.MyApp
import com.selravel.savetime.R
import com.selravel.savetime.mvvm.model.db.LockConfig
import com.selravel.savetime.mvvm.model.db.WhiteApp
import com.selravel.savetime.mvvm.view.PayForceUnlockActivity
import com.selravel.savetime.mvvm.view.PwdForceUnlockActivity
import com.selravel.savetime.mvvm.view.tab1lock.whiteapp.AppInfoAdapter
import com.selravel.savetime.mvvm.view.tab5me.vip.VIP2Activity
import com.selravel.savetime.service.CheckService
import com.selravel.savetime.utils.MyToastUtil
import com.selravel.savetime.utils.MyUtil
import com.selravel.savetime.utils.getAppIcon
import com.selravel.savetime.utils.getAppName
import com.selravel.savetime.utils.startActivityCompatible
import com.selravel.savetime.utils.startActivityCompatibleWithIntent
import com.selravel.savetime.utils.startActivityForVIVO
import de.hdodenhof.circleimageview.CircleImageView
import java.text.SimpleDateFormat
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * The constructor values are read only while a view is built: runningLockConfig gives the
 * background in createLockView, and runningWhiteAppList fills the app grid the first time the apps
 * tab opens after a build, so a reassigned value appears only after refreshLockView.
 */
class LockFloatWindow(
    val context: Context,
    var runningWhiteAppList: List<WhiteApp>,
    var runningLockConfig: LockConfig
) {

    /**
     * Assigned when the apps tab is first inflated, and used only inside that setup.
     */
    private lateinit var adapter: AppInfoAdapter


    /**
     * Root of the portrait or landscape layout, replaced by every createLockView; each
     * findViewById in this class searches it, so views of an earlier build cannot be reached after
     * a rebuild.
     */
    lateinit var containerLayout: View

    /**
     * Tile index of the chosen white noise, 0 to 11, where 0 is the silent tile; that tile's
     * player is at index whiteNoiseIndex - 1 in mediaPlayerList.
     */
    var whiteNoiseIndex = 0
    /**
     * One looping player per noise, indexed by tile minus one; initNoiseFromN replaces entries in
     * place, and stopAllWhitePlaying only pauses them and never empties the list.
     */
    val mediaPlayerList = mutableListOf<MediaPlayer>()
    /**
     * Proxied sound URIs filled by initMediaSource; index 0 is the source for tile 1.
     */
    private val mediaSource = mutableListOf<Uri>()

    /**
     * Grid of noise tiles, set when the music tab is first inflated; while it is null,
     * startWhiteNoise and stopAllWhitePlaying do nothing.
     */
    private var gridLayout: GridLayout? = null

    /**
     * Made anew in createLockView; showLockWindow writes size and orientation into these same
     * params before each addView.
     */
    private lateinit var lockParams: WindowManager.LayoutParams
    /**
     * Fetched from the application context and used for both addView and removeView, so one
     * manager holds the overlay.
     */
    private lateinit var lockWindowManager: WindowManager


    /**
     * Current screen wake lock, null until getWakeLock first makes one; a released lock stays
     * referenced here until the next one replaces it.
     */
    private var wakeLock: PowerManager.WakeLock? = null
    /**
     * Set only by initWakeLock, which must run before getWakeLock.
     */
    private lateinit var pm: PowerManager
    /**
     * 0 means no lock, 1 a bright screen lock and 2 a dim screen lock; the light tab radio buttons
     * set it and refreshLockView resets it to 0.
     */
    var wakeLockType = 0

    /**
     * True while the overlay is attached; set only after addView succeeds and cleared just before
     * removeView.
     */
    var lockWindowShowing = false
    /**
     * True from createLockView until the next refreshLockView; hideLockWindow, stopAllWhitePlaying
     * and refreshWordAndDestiny do nothing while it is false.
     */
    var lockWindowCreated = false
    /**
     * Each of these four flags records that its tab's ViewStub has been inflated into the current
     * containerLayout; a ViewStub inflates only once, so the flags must be cleared whenever
     * containerLayout is replaced.
     */
    var initViewApps = false
    var initViewMusic = false
    var initViewLight = false
    var initViewStop = false
    /**
     * Obtained from MyApp with this context and used only by proxyUrl to rewrite the noise URLs.
     */
    val proxy =
        MyApp.getOrCreateManager(
            context
        )
    /**
     * Readiness of each player, indexed like mediaPlayerList; the prepared listener sets it and
     * nothing here clears it, so a paused player is started again directly.
     */
    val isPreparedArray = Array(12) { false }
    /**
     * Both buttons on the apps page write false here; this class never reads it.
     */
    var shouldShowDeny = true


    /**
     * 切换Tab
     */
    private fun changePage(pageId: Int, tabId: Int) {
        // findViewById returns null for pages whose ViewStub was never inflated; the loop below
        // skips those entries, so an unopened page is not touched.
        val layoutArray = arrayOf(
            containerLayout.findViewById<View>(R.id.cl_lock_view_home_inflate),
            containerLayout.findViewById<View>(R.id.cl_lock_view_apps_inflate),
            containerLayout.findViewById<View>(R.id.cl_lock_view_music_inflate),
            containerLayout.findViewById<View>(R.id.cl_lock_view_light_inflate),
            containerLayout.findViewById<View>(R.id.cl_lock_view_stop_inflate)
        ) // 用于显示Tab页
        val tabLayoutArray = arrayOf(
            R.id.iv_lock_view_home,
            R.id.iv_lock_view_apps,
            R.id.iv_lock_view_music,
            R.id.iv_lock_view_light,
            R.id.iv_lock_view_stop
        ) //作为页面上的Tab按钮
        // Shows only the page whose id equals pageId: opening the music tab passes
        // R.id.cl_lock_view_music_inflate, which leaves that page VISIBLE and sets every other
        // inflated page GONE.
        layoutArray.forEachIndexed { index, _ ->
            layoutArray[index]?.run {

                if (layoutArray[index].id == pageId) {
                    visibility = View.VISIBLE
                } else {
                    visibility = View.GONE
                }
            }
        }
        // Highlights the chosen tab icon at 0.6 alpha and dims the other four to 0.3.
        tabLayoutArray.forEachIndexed { index, _ ->
            containerLayout.findViewById<View>(tabLayoutArray[index])?.run {
                alpha = if (tabLayoutArray[index] == tabId) {
                    .6f
                } else {
                    .3f
                }
            }
        }
    }

    /**
     * 创建悬浮窗
     */
    private fun createLockView() {
        LogUtils.d("createLockView start")
        // New params on every build; the window type depends on the SDK because overlays must use
        // TYPE_APPLICATION_OVERLAY from Android O on, with TYPE_SYSTEM_ALERT before it.
        lockParams = WindowManager.LayoutParams()

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            lockParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        } else {
            lockParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT
        }

        lockWindowManager =
            context.applicationContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        lockParams.format = PixelFormat.TRANSLUCENT
        // The flags are ORed onto the defaults of new params and make the window full screen, laid
        // out in screen coordinates past the usual limits, and hardware accelerated.
        lockParams.flags =
            (lockParams.flags or WindowManager.LayoutParams.FLAG_FULLSCREEN or WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN or WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS or WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED)
        // Anchored at the top-left with zero offset, so the width and height set in showLockWindow
        // alone decide the covered area.
        lockParams.gravity = Gravity.START or Gravity.TOP
        lockParams.x = 0
        lockParams.y = 0


        // CheckService.isPortrait chooses the layout here; the same flag later sets the window
        // size in showLockWindow and the column counts of the app and noise grids.
        containerLayout = if (CheckService.isPortrait) {
            LayoutInflater.from(context.applicationContext)
                .inflate(R.layout.layout_lock_window, null)
        } else {
            LayoutInflater.from(context.applicationContext)
                .inflate(R.layout.layout_lock_window_land, null)
        }
        LogUtils.d("runningWhiteAppList size=${runningWhiteAppList.size}")
        // Flipping the shared flag and calling refreshLockView throws this view away; if the
        // overlay is showing it is re-added at once with the other layout, otherwise the next
        // showLockWindow builds it.
        containerLayout.findViewById<ImageView>(R.id.iv_orientation).setOnClickListener {
            CheckService.isPortrait = !CheckService.isPortrait
            refreshLockView()
        }


        var bgUrl = runningLockConfig.bgUrl
        LogUtils.d("bgUrl=$bgUrl")
        // An empty configured background falls back to a fixed default image.
        if (bgUrl.isEmpty()) {
            bgUrl =
                "https://cdn-bg.example/lock_bg.jpg"
        }
        // Glide loads the image asynchronously into the background view; the request is tied to
        // the application context rather than to any activity.
        Glide.with(
            containerLayout.context.applicationContext
        )
            .load(bgUrl)
            .into(containerLayout.findViewById<ImageView>(R.id.iv_lock_view_bg))

        /**
         * 应用
         */
        containerLayout.findViewById<ImageView>(R.id.iv_lock_view_home).setOnClickListener {
            // The home page has no ViewStub, so its tab only switches pages.
            changePage(R.id.cl_lock_view_home_inflate, R.id.iv_lock_view_home)
        }
        containerLayout.findViewById<ImageView>(R.id.iv_lock_view_apps)
            .setOnClickListener {
                // Everything in this block runs once per containerLayout; later taps only call
                // changePage.
                if (!initViewApps) {
                    containerLayout.findViewById<ViewStub>(R.id.cl_lock_view_apps)
                        .inflate()
                    //判断是否开启可以一键进入系统设置
                    if (SPUtils.getInstance()
                            .getBoolean("jfiwkeyrkijhsdjkfh", false)
                    ) {
                        // The settings shortcuts appear only when the stored boolean is true; each
                        // icon opens one system settings screen through openSettings.
                        containerLayout.findViewById<ConstraintLayout>(R.id.cl_system_settings).visibility =
                            View.VISIBLE
                        containerLayout.findViewById<ImageView>(R.id.iv_lock_view_home1)
                            .setOnClickListener {
                                openSettings(
                                    containerLayout,
                                    android.provider.Settings.ACTION_WIFI_SETTINGS
                                )
                            }
                        containerLayout.findViewById<ImageView>(R.id.iv_lock_view_home2)
                            .setOnClickListener {
                                openSettings(
                                    containerLayout,
                                    android.provider.Settings.ACTION_NETWORK_OPERATOR_SETTINGS
                                )
                            }
                        containerLayout.findViewById<ImageView>(R.id.iv_lock_view_home3)
                            .setOnClickListener {
                                openSettings(
                                    containerLayout,
                                    android.provider.Settings.ACTION_BLUETOOTH_SETTINGS
                                )
                            }
                        containerLayout.findViewById<ImageView>(R.id.iv_lock_view_home4)
                            .setOnClickListener {
                                openSettings(
                                    containerLayout,
                                    android.provider.Settings.ACTION_DISPLAY_SETTINGS
                                )
                            }
                        containerLayout.findViewById<ImageView>(R.id.iv_lock_view_home5)
                            .setOnClickListener {
                                openSettings(
                                    containerLayout,
                                    android.provider.Settings.ACTION_AIRPLANE_MODE_SETTINGS
                                )
                            }
                    } else {
                        containerLayout.findViewById<ConstraintLayout>(R.id.cl_system_settings).visibility =
                            View.GONE

                    }
                    containerLayout.findViewById<Button>(R.id.btn_lock_view_upload_to_official)
                        .setOnClickListener {
                            // Clears shouldShowDeny and posts an empty string on the uploadDeny
                            // event for a LiveEventBus observer to handle.
                            shouldShowDeny = false
                            LiveEventBus.get(
                                "uploadDeny",
                                String::class.java
                            ).post("")
                        }
                    containerLayout.findViewById<Button>(R.id.btn_lock_view_ok_2)
                        .setOnClickListener {
                            shouldShowDeny = false
                        }

                    val recyclerView =
                        containerLayout.findViewById<RecyclerView>(R.id.rv_lock_view_apps)
                    // Five columns in portrait and seven in landscape.
                    var span = 5
                    if (CheckService.isPortrait) {
                        span = 5
                    } else {
                        span = 7
                    }
                    recyclerView.layoutManager = GridLayoutManager(
                        containerLayout.context.applicationContext,
                        span
                    )
                    adapter = AppInfoAdapter(
                        R.layout.item_service_white,
                        mutableListOf()
                    )
                    // A tap starts the chosen app by package name; the stored boolean picks which
                    // of the two launch helpers is used.
                    adapter.setOnItemClickListener { adapter, _, position ->
                        val item = adapter.data[position] as AppInfo
                        val appPackageName = item.pkg
                        if (SPUtils.getInstance().getBoolean("hjh3q43lj4lwerj3l4ssjlk3j54lkj")) {
                            containerLayout.context.startActivityForVIVO(appPackageName)
                        } else {
                            containerLayout.context.startActivityCompatible(appPackageName)
                        }
                        // The loop runs on the IO dispatcher in GlobalScope, bound to no view; it
                        // starts the app again and again only while the time since
                        // CheckService.lastClickHomeOrRecent is above 1 ms and at most 200 ms, so
                        // with no recent press it ends at once.
                        GlobalScope.launch(Dispatchers.IO) {
                            // Reopen the app while a home/recents press is still recent
                            while (System.currentTimeMillis() - CheckService.lastClickHomeOrRecent > 1L && System.currentTimeMillis() - CheckService.lastClickHomeOrRecent <= 200L) {
                                containerLayout.context.startActivityCompatible(appPackageName)
                            }
                        }
                    }
                    val data = mutableListOf<AppInfo>()
                    // An empty list shows the notice text, and the grid is still attached with no
                    // items.
                    if (runningWhiteAppList.size == 0) {
                        containerLayout.findViewById<TextView>(R.id.tv_white_empty_notice).visibility =
                            View.VISIBLE
                    } else {
                        containerLayout.findViewById<TextView>(R.id.tv_white_empty_notice).visibility =
                            View.GONE
                    }

                    // Each allowed app becomes an AppInfo whose icon and name are looked up by
                    // package, with true passed as the last value for every entry.
                    runningWhiteAppList.forEach {
                        data.add(
                            AppInfo(
                                it.pkg,
                                it.mainActivity,
                                getAppIcon(
                                    it.pkg
                                ),
                                getAppName(
                                    it.pkg
                                ), true
                            )
                        )
                    }

                    adapter.setNewInstance(data)
                    recyclerView.adapter = adapter

                    // Resets CheckService.lastClickHomeTime to 0 and stores false under the stored
                    // key; btn_lock_view_ok below does only the reset.
                    containerLayout.findViewById<Button>(R.id.btn_lock_view_never_show)
                        .setOnClickListener {
                            CheckService.lastClickHomeTime = 0L
                            SPUtils.getInstance().put(
                                "kkjkljkljkjkj4jkl4jkl5jlkj5lkj45kl5jlk",
                                false
                            )
                        }
                    containerLayout.findViewById<Button>(R.id.btn_lock_view_ok)
                        .setOnClickListener {
                            CheckService.lastClickHomeTime = 0L
                        }
                    // Set only after all wiring, so a later tap skips this block and just switches
                    // pages.
                    initViewApps = true
                }
                changePage(
                    R.id.cl_lock_view_apps_inflate,
                    R.id.iv_lock_view_apps
                )
            }
        /**
         * 音乐
         */
        containerLayout.findViewById<ImageView>(R.id.iv_lock_view_music)
            .setOnClickListener {
                if (!initViewMusic) {
                    containerLayout.findViewById<ViewStub>(R.id.cl_lock_view_music)
                        .inflate()
                    gridLayout =
                        containerLayout.findViewById<GridLayout>(R.id.gl_lock_view)
                    // Two columns in portrait and three in landscape.
                    var span = 2
                    if (CheckService.isPortrait) {
                        span = 2
                    } else {
                        span = 3
                    }
                    // Names and images line up with tile indexes 0 to 11; tile 0 is the silent
                    // tile and its image entry is 0.
                    val nameArray =
                        arrayListOf(
                            "无声",
                            "春雨",
                            "溪流",
                            "钟表",
                            "森林",
                            "鸟鸣",
                            "大海",
                            "炉火",
                            "风声",
                            "雷雨",
                            "催眠",
                            "宇宙"
                        )
                    val imgArray = arrayListOf(
                        0,
                        R.drawable.white_noise_rain,
                        R.drawable.white_noise_river,
                        R.drawable.white_noise_clock,
                        R.drawable.white_noise_forest,
                        R.drawable.white_noise_bird,
                        R.drawable.white_noise_ocean,
                        R.drawable.white_noise_fire,
                        R.drawable.white_noise_wind,
                        R.drawable.white_noise_big_rain,
                        R.drawable.white_noise_sleep,
                        R.drawable.white_noise_universe
                    )
                    // Tiles are added in index order, so grid child i is tile i, which
                    // startWhiteNoise relies on when it calls getChildAt.
                    for (i in 0..11) {
                        val view =
                            LayoutInflater.from(containerLayout.context.applicationContext)
                                .inflate(R.layout.item_white_noise, null)
                        // Tiles 4 and up show the VIP label for users who are not VIP; the status
                        // is read once per build, so a change shows only after a rebuild.
                        if (i >= 4) {
                            if (!MyUtil.isVIP(
                                    containerLayout.context.applicationContext
                                )
                            ) {
                                view.findViewById<TextView>(R.id.tv_vip_flag).visibility =
                                    View.VISIBLE
                            } else {
                                view.findViewById<TextView>(R.id.tv_vip_flag).visibility =
                                    View.GONE
                            }

                        } else {
                            view.findViewById<TextView>(R.id.tv_vip_flag).visibility =
                                View.GONE
                        }
                        view.findViewById<TextView>(R.id.tv_item_noise).text =
                            nameArray[i]
                        //无底图
                        if (imgArray[i] == 0) {
                            // Tile 0 has no picture and shows a plain color instead.
                            view.findViewById<CircleImageView>(R.id.iv_item_noise)
                                .setImageResource(R.color.colorWhiteBackground);
                        } else {
                            view.findViewById<CircleImageView>(R.id.iv_item_noise)
                                .setImageResource(imgArray[i])
                        }

                        // Row and column come from the index and span: with span 2, tile 5 is at
                        // row 2, column 1; with span 3 it is at row 1, column 2.
                        val row =
                            GridLayout.spec(
                                i / span,
                                1f
                            )
                        val colspan =
                            GridLayout.spec(
                                i % span,
                                1f
                            )
                        val params =
                            GridLayout.LayoutParams(
                                row,
                                colspan
                            )
                        // A width of 0 with weight 1f in the column spec makes every column take
                        // an equal share of the grid width.
                        params.width = 0
                        // Copy of the tile index captured by the click listener.
                        val whiteNoise = i

                        gridLayout!!.addView(view, params)
                        // For users who are not VIP, the first tap ever on tile 4 or above plays
                        // it once and stores a per-tile flag, and every such tap, first or not,
                        // also opens VIP2Activity with a message; later taps do not play. Other
                        // taps stop all sounds and start the tapped tile, and tile 0 only stops,
                        // since startWhiteNoise ignores it.
                        view.setOnClickListener {
                            //vip功能
                            if (i >= 4 && !MyUtil.isVIP(
                                    containerLayout.context.applicationContext
                                )
                            ) {
                                //非VIP用户免费试听一次，如果没这个标志给个标志
                                if (!SPUtils.getInstance().getBoolean("WhiteNoisePlay$i", false)) {
                                    SPUtils.getInstance().put("WhiteNoisePlay$i", true)
                                    stopAllWhitePlaying()
                                    startWhiteNoise(whiteNoise)
                                    whiteNoiseIndex = whiteNoise
                                }
                                val intent = Intent()
                                intent.putExtra(IntentKeys.fromKey(), "whiteNoise")
                                intent.putExtra("toast", "该白噪声为VIP用户专享\n普通用户仅可试听一次")
                                startActivityCompatibleWithIntent(
                                    intent,
                                    containerLayout.context,
                                    AppUtils.getAppPackageName(),
                                    VIP2Activity::class.java.canonicalName.toString()
                                )
                                return@setOnClickListener
                            }
                            stopAllWhitePlaying()
                            startWhiteNoise(whiteNoise)
                            // Set after startWhiteNoise, but a prepared listener is delivered on
                            // this looper only after the click returns, so it already sees the new
                            // index.
                            whiteNoiseIndex = whiteNoise

                        }
                    }
                    initViewMusic = true
                }
                changePage(
                    R.id.cl_lock_view_music_inflate,
                    R.id.iv_lock_view_music
                )
            }

        /**
         * 亮屏
         */
        containerLayout.findViewById<ImageView>(R.id.iv_lock_view_light)
            .setOnClickListener {
                if (!initViewLight) {
                    containerLayout.findViewById<ViewStub>(R.id.cl_lock_view_light)
                        .inflate()
                    val rgLight =
                        containerLayout.findViewById<RadioGroup>(R.id.rg_light)
                    // A radio pick sets wakeLockType and getWakeLock swaps the held lock at once:
                    // bright for rb_light_1, dim for rb_light_2 and none for rb_light_3.
                    rgLight.setOnCheckedChangeListener { group, checkedId ->
                        when (checkedId) {
                            R.id.rb_light_1 -> {
                                wakeLockType = 1
                            }
                            R.id.rb_light_2 -> {
                                wakeLockType = 2
                            }
                            R.id.rb_light_3 -> {
                                wakeLockType = 0
                            }
                        }

                        getWakeLock()
                    }
                    initViewLight = true
                }
                changePage(
                    R.id.cl_lock_view_light_inflate,
                    R.id.iv_lock_view_light
                )
            }

        /**
         * 停止
         */
        containerLayout.findViewById<ImageView>(R.id.iv_lock_view_stop)
            .setOnClickListener {
                if (!initViewStop) {
                    containerLayout.findViewById<ViewStub>(R.id.cl_lock_view_stop)
                        .inflate()

                    // Shows the stored user id, or -1 when none is stored.
                    containerLayout.findViewById<TextView>(R.id.tv_force_unlock_user_id).text =
                        "您的ID是：" + SPUtils.getInstance().getInt("jlkjlijidsajlkjds", -1)
                    // The notice card shows until its button stores false; after that it stays
                    // hidden in every later build.
                    if (SPUtils.getInstance().getBoolean("jkdhjskhjkhskjhfjkhskjhjekh", true)) {
                        containerLayout.findViewById<CardView>(R.id.mcv_app_punish_notify).visibility =
                            View.VISIBLE
                        containerLayout.findViewById<Button>(R.id.btn_lock_view_punish_ok)
                            .setOnClickListener {
                                SPUtils.getInstance().put("jkdhjskhjkhskjhfjkhskjhjekh", false)
                                containerLayout.findViewById<CardView>(R.id.mcv_app_punish_notify).visibility =
                                    View.GONE
                            }
                    }
                    containerLayout.findViewById<TextView>(R.id.rb_stop_1)
                        .setOnClickListener {
                            // A stored amount above 0, with 5 as the default, sends the user
                            // straight to the pay page; the free monthly unlocks apply only when
                            // it is 0.
                            if (SPUtils.getInstance().getInt("jhjkhjkh4jkh4jkh4jkh4", 5) > 0) {
                                containerLayout.context.startActivityCompatible(
                                    AppUtils.getAppPackageName(),
                                    PayForceUnlockActivity::class.java.canonicalName.toString()
                                )
                            } else {
                                // The counter key is the year, a dash and the month counted from 1
                                // with no padding, because Calendar.MONTH counts from 0; March
                                // gives a key ending in -3.
                                val date = Calendar.getInstance()
                                val key = date.get(Calendar.YEAR)
                                    .toString() + "-" + (date.get(Calendar.MONTH) + 1)
                                val currentMonthForceUnlockConfig =
                                    SPUtils.getInstance().getInt(key, 0)
                                val monthForceMaxUnlockNumber =
                                    SPUtils.getInstance().getInt("l;kl;k;lk;lk;lk;lk", 3)
                                // With the default limit of 3, counts 0, 1 and 2 each allow one
                                // free unlock that adds 1 to the count and posts forceQuite; at 3
                                // the amount is set back to 5 and the pay page opens with a toast.
                                if (currentMonthForceUnlockConfig < monthForceMaxUnlockNumber) {
                                    SPUtils.getInstance()
                                        .put(key, currentMonthForceUnlockConfig + 1)
                                    LiveEventBus.get("forceQuite", String::class.java)
                                        .post("")
                                } else {
                                    SPUtils.getInstance().put("jhjkhjkh4jkh4jkh4jkh4", 5)
                                    containerLayout.context.startActivityCompatible(
                                        AppUtils.getAppPackageName(),
                                        PayForceUnlockActivity::class.java.canonicalName.toString()
                                    )
                                    MyToastUtil.showInfo(
                                        containerLayout.context.applicationContext,
                                        "您本月的0元解锁次数已用完，为加强自控力，" +
                                                "系统已将罚金调整为默认的5元，支付后即可解锁。"
                                    )

                                }

                            }
                        }

                    // The password unlock entry shows only when the stored boolean is true.
                    if (SPUtils.getInstance()
                            .getBoolean("hjkhjhjh4jhhjhjhdhjkshdjks3jk4hjk3h", false)
                    ) {
                        containerLayout.findViewById<TextView>(R.id.rb_stop_2).visibility =
                            View.VISIBLE
                        containerLayout.findViewById<TextView>(R.id.rb_stop_2)
                            .setOnClickListener {
                                containerLayout.context.startActivityCompatible(
                                    AppUtils.getAppPackageName(),
                                    PwdForceUnlockActivity::class.java.canonicalName.toString()
                                )
                            }
                    } else {
                        containerLayout.findViewById<TextView>(R.id.rb_stop_2).visibility =
                            View.GONE

                    }
                    initViewStop = true
                }
                changePage(
                    R.id.cl_lock_view_stop_inflate,
                    R.id.iv_lock_view_stop
                )
            }
        // Set before refreshWordAndDestiny, which returns at once while this flag is false.
        lockWindowCreated = true
        refreshWordAndDestiny()
    }

    private fun openSettings(containerLayout: View, action: String) {
        // Any failure to start the screen, such as a settings action that no activity handles, is
        // caught and ignored, so nothing opens.
        try {

            val i = Intent(
                action
            );
            // NEW_TASK is needed because the activity is started from the application context
            // rather than from an activity.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            containerLayout.context.applicationContext.startActivity(i)
        } catch (ex: Exception) {
        }
    }

    /**
     * 刷新Lockview
     */
    private fun refreshLockView() {
        // Does nothing before the first createLockView. Both branches reset the same state: the
        // wake lock is released and its type set to 0, sounds are paused, whiteNoiseIndex goes
        // back to the silent tile and all build flags are cleared; only the showing branch adds a
        // new view at once.
        if (lockWindowCreated) {
            if (lockWindowShowing) {
                // hideLockWindow and stopAllWhitePlaying must run while lockWindowCreated is still
                // true, because they do nothing otherwise. showLockWindow then sees the cleared
                // flag and inflates a new containerLayout.
                hideLockWindow()
                wakeLockType = 0
                removeWakeLock()
                stopAllWhitePlaying()
                lockWindowCreated = false
                initViewApps = false
                initViewMusic = false
                initViewLight = false
                initViewStop = false
                whiteNoiseIndex = 0
                showLockWindow()
            } else {
                wakeLockType = 0
                removeWakeLock()
                stopAllWhitePlaying()
                lockWindowCreated = false
                initViewApps = false
                initViewMusic = false
                initViewLight = false
                initViewStop = false
                whiteNoiseIndex = 0
            }
        }
    }

    /**
     * 获取锁
     */
    fun getWakeLock() {
        // Releases any held lock first, so this class holds at most one lock; type 0 then leaves
        // none held.
        removeWakeLock()
        when (wakeLockType) {
            1 -> {
                // A bright screen lock with ON_AFTER_RELEASE, which keeps the screen on a little
                // longer after release; the 86,400,000 ms timeout is 24 hours, after which the
                // lock releases itself.
                wakeLock = pm.newWakeLock(
                    PowerManager.SCREEN_BRIGHT_WAKE_LOCK or PowerManager.ON_AFTER_RELEASE,
                    "demo:tag"
                )
                wakeLock?.acquire(24 * 60 * 60 * 1000L)
            }
            2 -> {


                // Same as type 1 but lets the screen dim.
                wakeLock = pm.newWakeLock(
                    PowerManager.SCREEN_DIM_WAKE_LOCK or PowerManager.ON_AFTER_RELEASE,
                    "demo:tag"
                )
                wakeLock?.acquire(24 * 60 * 60 * 1000L)
            }
        }

    }

    /**
     * 隐藏悬浮窗
     */
    fun hideLockWindow() {
        if (lockWindowCreated) {
            // A call within 300 ms of the last home or recents press leaves the window in place;
            // for example, a call 120 ms after the press returns with no change.
            if (System.currentTimeMillis() - CheckService.lastClickHomeOrRecent > 300L) {
                if (lockWindowShowing) {
                    // Cleared before removeView, so a failed removal still marks the window hidden
                    // and only shows the error toast.
                    lockWindowShowing = false
                    try {
                        lockWindowManager.removeView(containerLayout)
                    } catch (e: Exception) {
                        MyToastUtil.showError(
                            context.applicationContext,
                            "未成功获取到悬浮窗权限，请到系统设置或安全管家中重新授予"
                        )
                    }
                }
            }
        }
    }

    /**
     * Appends eleven proxied URIs for tiles 1 to 11 in tile order; a second call appends another
     * set after the first and leaves indexes 0 to 10 as they were, so this must run before
     * initWhiteNoise or any startWhiteNoise.
     */
    fun initMediaSource() {
        mediaSource.add(Uri.parse(proxyUrl("https://cdn-music.example/whiteNoise/white_noise_1_rain.mp3")))
        mediaSource.add(Uri.parse(proxyUrl("https://cdn-music.example/whiteNoise/white_noise_2_river.mp3")))
        mediaSource.add(Uri.parse(proxyUrl("https://cdn-music.example/whiteNoise/white_noise_3_clock.mp3")))
        mediaSource.add(Uri.parse(proxyUrl("https://cdn-music.example/whiteNoise/white_noise_4_forest.mp3")))
        mediaSource.add(Uri.parse(proxyUrl("https://cdn-music.example/whiteNoise/white_noise_5_bird.mp3")))
        mediaSource.add(Uri.parse(proxyUrl("https://cdn-music.example/whiteNoise/white_noise_6_far_ocean.mp3")))
        mediaSource.add(Uri.parse(proxyUrl("https://cdn-music.example/whiteNoise/white_noise_7_fire.mp3")))
        mediaSource.add(Uri.parse(proxyUrl("https://cdn-music.example/whiteNoise/white_noise_8_wind.mp3")))
        mediaSource.add(Uri.parse(proxyUrl("https://cdn-music.example/whiteNoise/white_noise_9_big_rain.mp3")))
        mediaSource.add(Uri.parse(proxyUrl("https://cdn-music.example/whiteNoise/white_noise_10_sleep.mp3")))
        mediaSource.add(Uri.parse(proxyUrl("https://cdn-music.example/whiteNoise/white_noise_11_universe.mp3")))
    }

    /**
     * Builds a looping media-stream player for mediaSource[index], prepares it with or without
     * blocking, and stores it at mediaPlayerList[index], where index is the tile minus one. Any
     * exception, including an index past the end of mediaSource, is caught and leaves the list
     * unchanged.
     */
    fun initNoiseFromN(index: Int, async: Boolean) {
        try {
            var mediaPlayer = MediaPlayer();
            mediaPlayer.setDataSource(
                context.applicationContext,
                mediaSource[index]
            );
            mediaPlayer.setAudioAttributes(
                AudioAttributes.Builder()
                    .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build()
            );
            mediaPlayer.isLooping = true;
            if (async) {
                mediaPlayer.prepareAsync()
            } else {
                mediaPlayer.prepare()
            }
            mediaPlayer.setOnPreparedListener {

                // This flag marks the player as ready and lets startWhiteNoise call start()
                // directly. A player made for a tap starts here, if its tile is still the one
                // chosen and the lock is at work.
                isPreparedArray[index] = true
                if (whiteNoiseIndex == index + 1 && CheckService.runState == 0) it.start()
            }
            // The list is indexed by noise, so an existing entry, which may still be preparing,
            // is released and replaced
            if (index < mediaPlayerList.size) {
                mediaPlayerList[index].release()
                mediaPlayerList[index] = mediaPlayer
            } else {
                // add at an index needs that index to equal the list size; a larger index throws
                // inside the try and the new player is not kept, so players must be made in order,
                // as initWhiteNoise does.
                mediaPlayerList.add(index, mediaPlayer)
            }
        } catch (e: Exception) {

        }
    }

    /**
     * Creates players for every source in order 0 to 10, each prepared asynchronously, and returns
     * before any of them is ready.
     */
    fun initWhiteNoise() {
        mediaSource.forEachIndexed { index, uri ->
            initNoiseFromN(index, true)
        }
    }

    /**
     * Returns the URL as rewritten by the proxy manager; MediaPlayer receives this form.
     */
    fun proxyUrl(url: String): String {
        return proxy.getProxyUrl(url)
    }

    /**
     * 刷新语录和日期
     */
    fun refreshWordAndDestiny() {
        // Does nothing before a view is built; createLockView calls it once per build, and other
        // callers can refresh the texts on a window already shown.
        if (lockWindowCreated) {
            // The countdown line shows only when the stored boolean is true.
            if (SPUtils.getInstance().getBoolean("ghjkgjjhjy667687hkjhjklj2", false)) {
                containerLayout.findViewById<TextView>(R.id.tv_lock_view_date_word).visibility =
                    View.VISIBLE
                // The stored target is parsed as MM/dd/yyyy in the default time zone, which gives
                // midnight of that day; a stored string in another format makes parse throw.
                val date =
                    SimpleDateFormat("MM/dd/yyyy").parse(
                        SPUtils.getInstance().getString(
                            "ghjkgjjhjy667687hkjhjklj22",
                            "07/07/2020"
                        )
                    )
                val now = Calendar.getInstance()
                // Adding the time already elapsed today to target minus now gives target midnight
                // minus today's midnight, and integer division turns milliseconds into whole days.
                // At 15:00 with a target three days ahead, target minus now is 3 days minus 15 h,
                // plus 15 h is exactly 3 days, so diff is 3.
                val diff: Long = (date.time - now.time.time + now.get(
                    Calendar.HOUR_OF_DAY
                ) * 1000 * 60 * 60 +
                        now.get(Calendar.MINUTE) * 1000 * 60 + now.get(
                    Calendar.SECOND
                ) * 1000 +
                        now.get(Calendar.MILLISECOND)) / 1000 / 60 / 60 / 24
                // A positive diff counts down, zero says today, and a negative diff shows days
                // past with its sign flipped for display.
                if (diff > 0) {
                    containerLayout.findViewById<TextView>(R.id.tv_lock_view_date_word).text =
                        "距离" + SPUtils.getInstance().getString("ghjkgjjhjy667687hkjhjklj21", "高考") + "还剩" + diff + "天"
                } else if (diff == 0L) {
                    containerLayout.findViewById<TextView>(R.id.tv_lock_view_date_word).text =
                        "今天" + SPUtils.getInstance().getString("ghjkgjjhjy667687hkjhjklj21", "高考")
                } else {
                    containerLayout.findViewById<TextView>(R.id.tv_lock_view_date_word).text =
                        "${SPUtils.getInstance().getString(
                            "ghjkgjjhjy667687hkjhjklj21",
                            "高考"
                        )}" + "已过去" + (diff * -1) + "天"
                }
            } else {
                containerLayout.findViewById<TextView>(R.id.tv_lock_view_date_word).visibility =
                    View.GONE
            }

            // The personal text falls back to a second stored key, then to an empty string.
            var data = SPUtils.getInstance().getString("jkjklhjhjkhjhjkhkjhjklj2", "")
            if (data.isEmpty()) {
                data = SPUtils.getInstance().getString("qwdfdsfdfdfdf", "")
            }
            containerLayout.findViewById<TextView>(R.id.tv_lock_view_personal_word).text =
                "$data"
        }
    }

    /**
     * 回收WakeLock
     */
    fun removeWakeLock() {
        // Releases only a held lock, so a call made twice or before any lock exists does nothing.
        wakeLock?.run {
            if (isHeld) {
                release()
            }
        }
    }

    /**
     * 展示悬浮窗
     */
    fun showLockWindow() {
        // Builds the view on the first call and after each refreshLockView.
        if (!lockWindowCreated) {
            createLockView()
        }
        if (!lockWindowShowing) {
            // Set on every attempt before addView, so it becomes true even when adding fails.
            CheckService.checkServiceInitOk = true
            // The flag is set once addView has succeeded. If addView throws, such as without
            // overlay permission, only the error toast appears and the next call tries again.
            try {
                // Portrait uses the longer screen side as height and landscape uses it as width.
                // With sides of 1080 and 2340, portrait gives 1080 wide by 2340 high and landscape
                // 2340 wide by 1080 high, whichever way ScreenUtils reports them.
                if (CheckService.isPortrait) {
                    lockParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    lockParams.height = ScreenUtils.getScreenHeight().coerceAtLeast(
                        ScreenUtils.getScreenWidth()
                    )
                    lockParams.width = ScreenUtils.getScreenHeight().coerceAtMost(
                        ScreenUtils.getScreenWidth()
                    )
                } else {
                    lockParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    lockParams.height = ScreenUtils.getScreenHeight().coerceAtMost(
                        ScreenUtils.getScreenWidth()
                    )
                    lockParams.width = ScreenUtils.getScreenHeight().coerceAtLeast(
                        ScreenUtils.getScreenWidth()
                    )
                }
                // Adding a view that is already attached would throw; the lockWindowShowing check
                // above keeps this from running twice.
                lockWindowManager.addView(containerLayout, lockParams)
                lockWindowShowing = true
            } catch (e: Exception) {
                MyToastUtil.showError(
                    context.applicationContext,
                    "未成功获取到悬浮窗权限，请到系统设置或安全管家中重新授予"
                )
            }
        }
    }

    /**
     * Plays tile whiteNoise, 1 to 11; 0 and below are the silent tile and return at once. Grid
     * child whiteNoise is the tile view and mediaPlayerList[whiteNoise - 1] its player, so tile 3
     * uses child 3 and entry 2. Nothing happens before the music tab has set gridLayout.
     */
    fun startWhiteNoise(whiteNoise: Int) {
        if (whiteNoise <= 0) {
            return
        }
        gridLayout?.run {
            val view = getChildAt(whiteNoise)
            // A prepared player is started directly and the tile shows its playing animation.
            if (isPreparedArray[whiteNoise - 1]) {
                view.findViewById<LottieAnimationView>(R.id.lav_white_noise_playing).visibility =
                    View.VISIBLE
                view.findViewById<LottieAnimationView>(R.id.lav_white_noise_playing)
                    .playAnimation()
                mediaPlayerList[whiteNoise - 1].start()
            } else {
                // An unprepared player needs the network: when offline the tile shows its
                // no-network text and nothing plays.
                view.findViewById<TextView>(R.id.tv_no_net).visibility = View.VISIBLE
                if (NetworkUtils.isConnected()) {
                    view.findViewById<TextView>(R.id.tv_no_net).text = "缓存中..."
                    // The player for this tile is created and prepared off the click thread. Its
                    // prepared listener starts it, and if it cannot be made nothing starts.
                    initNoiseFromN(whiteNoise - 1, true)
                    view.findViewById<TextView>(R.id.tv_no_net).visibility = View.GONE
                    view.findViewById<LottieAnimationView>(R.id.lav_white_noise_playing).visibility =
                        View.VISIBLE
                    view.findViewById<LottieAnimationView>(R.id.lav_white_noise_playing)
                        .playAnimation()
                } else {
                    view.findViewById<TextView>(R.id.tv_no_net).text = "无网络..."
                }
            }
        }
    }

    /**
     * 清空播放状态，停止所有声音播放
     */
    fun stopAllWhitePlaying() {
        // Hides the animation and status text on every tile and pauses every playing player; the
        // players stay prepared, so a later start resumes from where they paused instead of
        // loading again.
        if (lockWindowCreated) {
            gridLayout?.run {
                children.forEach {
                    it.findViewById<LottieAnimationView>(R.id.lav_white_noise_playing).visibility =
                        View.GONE
                    it.findViewById<TextView>(R.id.tv_no_net).visibility = View.GONE
                    it.findViewById<LottieAnimationView>(R.id.lav_white_noise_playing)
                        .run { if (this.isAnimating) this.cancelAnimation() }
                }
                mediaPlayerList.forEach {
                    if (it.isPlaying) {
                        it.pause()
                    }
                }
            }
        }
    }

    /**
     * Must run before getWakeLock, which reads pm.
     */
    fun initWakeLock() {
        pm = context.applicationContext.getSystemService(Context.POWER_SERVICE) as PowerManager
    }

    // Currently has nothing to release
    suspend fun releaseLockView() {
    }
}
