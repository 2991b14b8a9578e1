/*
 * Runs PermissionUtil against a Robolectric activity whose permissions are set through shadows,
 * then checks both of its answers: the boolean from hasAllPermission and the number from
 * checkAllPermission. The helper deviceWith always grants usage access and the
 * battery-optimization exemption and takes only the overlay permission as its argument, so the two
 * tests differ in that one flag. With the overlay denied, the number is 1; with everything
 * granted, it is 0.
 */
package com.selravel.savetime.utils

import android.app.Activity
import android.app.AppOpsManager
import android.content.Context
import android.os.PowerManager
import android.os.Process
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSettings

/**
 * Whether a lock may start: it needs the overlay window and usage access.
 */
@RunWith(RobolectricTestRunner::class)
class PermissionUtilTest {

    private fun deviceWith(overlay: Boolean): Activity {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The overlay flag is set through a static ShadowSettings call rather than on this
        // activity, and it is set after the activity is built.
        ShadowSettings.setCanDrawOverlays(overlay)
        val appOps = activity.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
        shadowOf(appOps).setMode(
            AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), activity.packageName,
            AppOpsManager.MODE_ALLOWED
        )
        val power = activity.getSystemService(Context.POWER_SERVICE) as PowerManager
        shadowOf(power).setIgnoringBatteryOptimizations(activity.packageName, true)
        return activity
    }

    @Test
    fun aDeviceWithoutTheOverlayPermissionIsSentToThePermissionCenter() {
        val activity = deviceWith(overlay = false)
        assertFalse(PermissionUtil.hasAllPermission(activity))
        assertEquals(1, PermissionUtil.checkAllPermission(activity, false))
    }

    @Test
    fun aDeviceWithEveryPermissionMayLock() {
        val activity = deviceWith(overlay = true)
        assertTrue(PermissionUtil.hasAllPermission(activity))
        assertEquals(0, PermissionUtil.checkAllPermission(activity, false))
    }
}
