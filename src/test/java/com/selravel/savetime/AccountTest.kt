package com.selravel.savetime

import android.app.Activity
import android.util.TypedValue
import android.widget.LinearLayout
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry
import androidx.test.runner.lifecycle.Stage
import com.blankj.utilcode.util.SPUtils
import com.selravel.savetime.mvvm.view.tab5me.HutuiActivity
import com.selravel.savetime.mvvm.view.tab5me.theme.ThemeActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The account and Me-tab screens, run as a user runs them. */
@RunWith(RobolectricTestRunner::class)
class AccountTest {
    private fun Activity.themeColor(): Int {
        val value = TypedValue()
        theme.resolveAttribute(R.attr.custom_attr_app_fg, value, true)
        return value.data
    }

    @Test
    fun chosenThemeIsStoredAndEveryOpenScreenTakesIt() {
        SPUtils.getInstance().put("theme", 0)
        val below = Robolectric.buildActivity(HutuiActivity::class.java).setup().get()
        val themes = Robolectric.buildActivity(ThemeActivity::class.java).setup().get()
        val pink = RuntimeEnvironment.getApplication().getColor(R.color.custom_color_app_fg_2)
        assertEquals(pink, below.themeColor())

        // The second row is 知乎蓝.
        themes.findViewById<LinearLayout>(R.id.ll_theme).getChildAt(1).performClick()
        val open = { ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED) }
        idleMainUntil(5_000) { open().none { it === themes || it === below } }

        assertEquals(1, SPUtils.getInstance().getInt("theme"))
        val blue = RuntimeEnvironment.getApplication().getColor(R.color.custom_color_app_fg_1)
        assertEquals(blue, open().single { it is ThemeActivity }.themeColor())
        assertEquals(blue, open().single { it is HutuiActivity }.themeColor())
    }
}
