/*
 * Base class for the app's activities. It applies the stored theme before creation, recreates on a
 * theme-change event, makes the status bar transparent with dark or light icons, caps font
 * scaling, and reports pause and resume to the analytics agent. Two helpers manage fragments in
 * one container: loadFragmentsTransaction adds them all at once, and showHideFragmentTransaction
 * later switches which one is visible and resumed. Instance state is never saved, so a recreated
 * activity gets no saved state back.
 */
package com.selravel.savetime

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.annotation.IdRes
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import com.blankj.utilcode.util.SPUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.umeng.analytics.MobclickAgent

/**
 * light true adds dark status-bar icons for a light background. canReCreate false keeps the
 * activity out of theme-change recreation.
 */
open class BaseActivity(
    private var light: Boolean = true,
    private var canReCreate: Boolean = true,
) : AppCompatActivity() {
    /**
     * The stored "theme" preference is an index into this list, so reordering or removing entries
     * changes the theme users already picked. Index 0 is the default.
     */
    val themeAttr = listOf(
        ThemeItem(
            "哔哩粉",
            "( ゜- ゜)つロ乾杯~",
            R.color.custom_color_app_fg_2,
            R.style.AppTheme_Color2
        ),
        ThemeItem(
            "知乎蓝",
            "令人觉得可靠、安全",
            R.color.custom_color_app_fg_1,
            R.style.AppTheme_Color1
        ),
        ThemeItem(
            "酷安绿",
            "轻快活泼，轻松如酷安",
            R.color.custom_color_app_fg_3,
            R.style.AppTheme_Color3
        ),
        ThemeItem(
            "静谧灰",
            "安静、优雅，令人舒适",
            R.color.custom_color_app_fg_4,
            R.style.AppTheme_Color4
        ),
        ThemeItem(
            "深邃绿",
            "最保护眼睛，最舒服的颜色",
            R.color.custom_color_app_fg_default,
            R.style.AppTheme_Day
        ),
        ThemeItem(
            "高贵紫",
            "如天使一般高贵冷艳",
            R.color.custom_color_app_fg_5,
            R.style.AppTheme_Color5
        ),
        ThemeItem(
            "樱桃红",
            "清淡，典雅，温柔、可爱",
            R.color.custom_color_app_fg_6,
            R.style.AppTheme_Color6
        ),
        ThemeItem(
            "神秘棕",
            "健康、向上、无畏、勇敢",
            R.color.custom_color_app_fg_7,
            R.style.AppTheme_Color7
        ),
        ThemeItem(
            "淡入黄",
            "将自己融入背景，低调又沉稳",
            R.color.custom_color_app_fg_8,
            R.style.AppTheme_Color8
        ),
    )

    // 字体缩放不超过 1.0
    override fun getResources(): Resources {
        // The configuration object is changed in place and pushed back into the resources, so
        // later calls find the scale already capped.
        val resources = super.getResources()
        val configuration = resources.configuration
        if (configuration != null) {
            // Font scale is capped at 1.0 so larger system font settings can't enlarge layouts.
            // For example, 1.3 becomes 1.0, while 0.85 passes through unchanged.
            if (configuration.fontScale > 1.0f) {
                configuration.fontScale = 1.0f
                resources.updateConfiguration(configuration, resources.displayMetrics)
            }
        }
        return resources
    }

    // 有意不调用 super，不保存实例状态
    @SuppressLint("MissingSuperCall")
    override fun onSaveInstanceState(outState: Bundle) {

    }

    /**
     * 加载Fragment
     *
     * @param res 内容的布局id
     * @param currentSelectIndex 当前选择的fragment的index
     * @param fragmentManager fragment管理器
     * @param fragments 每组所有的fragment
     */
    protected fun loadFragmentsTransaction(
        @IdRes res: Int,
        currentSelectIndex: Int,
        fragmentManager: FragmentManager,
        fragments: List<Fragment>
    ) {
        // An empty list is rejected before any transaction is started.
        if (fragments.isEmpty()) {
            throw IllegalStateException("fragments must not empty")
        }
        val transaction = fragmentManager.beginTransaction()
        // Fragments are added in list order, so index i here is the index that currentSelectIndex
        // refers to.
        for (i in fragments.indices) {
            val fragment = fragments[i]
            // Each fragment is tagged with its class name, so two fragments of the same class
            // share a tag.
            transaction.add(res, fragment, fragment.javaClass.name)
            // If currentSelectIndex is outside the indices, every fragment ends up hidden and
            // capped at STARTED.
            if (currentSelectIndex == i) {
                // Only the selected fragment may reach RESUMED. The others are hidden and capped
                // at STARTED, so they never get onResume.
                transaction.setMaxLifecycle(fragment, Lifecycle.State.RESUMED)
                ObjectAnimator.ofFloat(fragment.view, "alpha", 0f, 1f).setDuration(500)
                    .start()
            } else {
                // Hidden fragments stay added and STARTED, keeping their views and state, so
                // switching back to one only needs show, not a new add.
                transaction.hide(fragment)
                transaction.setMaxLifecycle(fragment, Lifecycle.State.STARTED)
            }
        }
        // commit() only schedules the transaction; the fragments are attached on a later pass of
        // the main thread.
        transaction.commit()
    }

    /**
     * 切换Fragment
     *
     * @param fragmentManager fragment管理器
     * @param showFragment    需要显示的fragment
     */
    protected fun showHideFragmentTransaction(
        fragmentManager: FragmentManager,
        showFragment: Fragment,
    ) {
        val transaction = fragmentManager.beginTransaction()
        // Show and hide are recorded in one transaction, so the switch appears at once when it
        // runs.
        transaction.show(showFragment)
        transaction.setMaxLifecycle(showFragment, Lifecycle.State.RESUMED)
        ObjectAnimator.ofFloat(showFragment.view, "alpha", 0f, 1f).setDuration(500)
            .start()
        // This hides every fragment the manager holds except showFragment, including ones not
        // added through loadFragmentsTransaction.
        for (fragment in fragmentManager.fragments) {
            if (fragment != showFragment) {
                transaction.hide(fragment)
                // Capping a resumed fragment at STARTED moves it down a step, so it gets onPause
                // but not onStop.
                transaction.setMaxLifecycle(fragment, Lifecycle.State.STARTED)
            }
        }
        transaction.commit()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme must be applied before super.onCreate so views inflate with it. A stored index
        // outside themeAttr throws here.
        setTheme(themeAttr[SPUtils.getInstance().getInt("theme", 0)].styleRes)
        if (canReCreate) {
            // Any "changeTheme" event recreates the activity. The observer is bound to this
            // activity's lifecycle. Passing canReCreate = false opts out.
            LiveEventBus.get("changeTheme", String::class.java).observe(this) {
                // recreate() rebuilds the activity, and onCreate reads the theme index again,
                // which is how a new theme takes effect. The event's String value is not used.
                recreate()
            }
        }
        // Below API 23 the light status bar flag is unavailable, so the status bar is only made
        // translucent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // LAYOUT_FULLSCREEN lets content draw under the status bar, which is why the bar is
            // made transparent below.
            window.decorView.systemUiVisibility =
                window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            // light adds dark status-bar icons; otherwise LAYOUT_STABLE is added and the icons
            // stay light.
            if (light) {
                window.decorView.systemUiVisibility =
                    window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            } else {
                window.decorView.systemUiVisibility =
                    window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            }
            // The translucent flags must be cleared and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS added,
            // or statusBarColor has no effect.
            window.clearFlags(
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                        or WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
            )
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            // Transparent so that the window content shows through behind the status bar.
            window.statusBarColor = Color.TRANSPARENT
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
        // super.onCreate runs last, after the theme and the window flags are set, so the first
        // layout sees both.
        super.onCreate(savedInstanceState)
    }

    override fun onPause() {
        super.onPause()
        // Keeps the analytics session paired with the activity's pause and resume.
        MobclickAgent.onPause(this)
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)
    }
}
