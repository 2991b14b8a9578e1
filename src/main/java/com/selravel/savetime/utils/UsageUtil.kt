/*
 * Reads the system usage statistics and package manager to answer app-usage questions: foreground
 * time per app over a period, the app now in the foreground, screen on and off events, and how
 * often the screen came on. It also has helpers for the usage-access settings screen. All members
 * are stateless companion functions, and each one queries UsageStatsManager or PackageManager
 * again when called. getPeriodTimeList picks an aggregated-stats path for Vivo devices below
 * Android O and an event-replay path for all others. Both paths build AppTime entries through
 * getAppName and getApplicationIcon, while the foreground lookups widen their look-back window
 * tenfold until an event turns up.
 */
package com.selravel.savetime.utils

import android.annotation.SuppressLint
import android.app.usage.UsageEvents
import android.app.usage.UsageStats
import android.app.usage.UsageStatsManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.graphics.drawable.Drawable
import android.os.Build
import android.provider.Settings
import com.blankj.utilcode.util.RomUtils
import com.selravel.savetime.ActivitySession
import com.selravel.savetime.AppTime
import com.selravel.savetime.ScreenEvent
import com.selravel.savetime.service.WhitePkgInfo

/**
 * Holds only a companion object, so callers use UsageUtil.someFunction without creating an
 * instance.
 */
public class UsageUtil {

    companion object {
        /**
         * 在AppTime集合中寻找app
         * return -1说明没有该app, 否则是在集合中的位置
         */
        fun findAppTimeInTemp(appTimeList: MutableList<AppTime>, pkg: String): Int {
            // Linear scan that returns the first match. getPeriodTimeListAndroidO adds a package
            // only after this returns -1, so its list holds at most one entry per package.
            for ((i, node) in appTimeList.withIndex()) {
                if (node.packageName == pkg) {
                    return i
                }
            }
            return -1
        }

        @SuppressLint("WrongConstant")
        fun switched(context: Context): Boolean {
            val endTime = System.currentTimeMillis()
            // One hour before now: 1000 * 60 * 60 = 3,600,000 ms, which fits in Int before being
            // widened to Long.
            val beginTime = endTime - 1000 * 60 * 60
            val usageStatsManager =
                context.applicationContext.getSystemService("usagestats") as UsageStatsManager
            val stats = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, beginTime, endTime)
            // A non-empty daily bucket for the last hour is taken as a sign that usage data can be
            // read. An hour with no recorded usage also gives false.
            return stats != null && !stats.isEmpty();
        }


        /**
         * 根据包名获取应用名
         * 没找到返回空串
         */
        fun getAppName(context: Context, pkg: String): String {
            var packageInfo: PackageInfo?
            try {
                var packageManager = context.applicationContext.packageManager
                // Only the label is needed from the result. The flag just fills in extra
                // configuration data.
                packageInfo = packageManager.getPackageInfo(
                    pkg, PackageManager.GET_CONFIGURATIONS
                )
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
                // A package that is not installed falls through to the empty-string result below.
                packageInfo = null
            }
            return if (packageInfo != null) {
                // The label is resolved through the package manager, so it follows the app's own
                // label resource rather than the package name.
                packageInfo.applicationInfo.loadLabel(context.applicationContext.packageManager).toString()
            } else ""
        }

        //找不到图标的话, 返回默认的android图标
        @SuppressLint("WrongConstant")
        suspend fun getApplicationIcon(context: Context, packname: String): Drawable {
            var packageManager = context.packageManager
            var applicationIcon: Drawable
            // Any exception, not only name-not-found, is caught, so an unknown package gets the
            // platform's default activity icon instead of an error. Nothing in this function
            // suspends.
            try {
                applicationIcon = packageManager.getApplicationIcon(packname)
            } catch (e: Exception) {
                e.printStackTrace()
                applicationIcon = packageManager.defaultActivityIcon
            }
            return applicationIcon
        }

        /**
         * 获取默认桌面的包名
         */
        fun getLauncherPackageName(context: Context): String {
            val intent = Intent(Intent.ACTION_MAIN)
            intent.addCategory(Intent.CATEGORY_HOME)
            // Flags 0 resolves to the single activity the system would launch for HOME. The !!
            // below throws if nothing resolves at all.
            val res = context.packageManager.resolveActivity(intent, 0)
            val activityInfo: ActivityInfo? = res!!.activityInfo
            if (activityInfo == null) {
                return ""
            }
            // 未设置默认桌面时解析到的是系统的选择界面, 包名为android
            return if (activityInfo.packageName == "android") {
                ""
            } else {
                // The same value as activityInfo.packageName checked above.
                res.activityInfo.packageName
            }
        }


        //检测手机中是否有应用使用情况权限的设置页面
        public fun hasOption(context: Context): Boolean {
            var usagePermissionHasOption = false
            val packageManager = context.applicationContext.packageManager
            val intent = Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS)
            // MATCH_DEFAULT_ONLY keeps only activities that accept the default category, so the
            // check matches what startActivity would actually reach.
            val list: List<ResolveInfo> = packageManager.queryIntentActivities(
                intent,
                PackageManager.MATCH_DEFAULT_ONLY
            )
            // One matching activity is enough to report that the settings page exists.
            if (list.size > 0) {
                usagePermissionHasOption = true
            }
            return usagePermissionHasOption
        }

        /**
         * 打开应用使用情况访问权限设置界面
         */
        public fun openUsagePermission(context: Context) {
            try {
                val intent = Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS)
                // NEW_TASK lets this start from a non-Activity context such as a service or the
                // application context.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                context.startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
                try {
                    // The user is warned before the fallback opens the security settings through
                    // an explicit component. Failures there are only logged.
                    MyToastUtil.showWarning(context,"无法跳转到授权页面")
                    val intent = Intent(Settings.ACTION_SECURITY_SETTINGS)
                    intent.component = ComponentName(
                        "com.android.settings",
                        "com.android.settings.Settings\$SecuritySettingsActivity"
                    )
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    context.startActivity(intent)
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }
        }

        /**
         * 获取 周期时间段内App使用信息列表
         * Statistics is over a period of time received from the system statistics event
         */
        @SuppressLint("SimpleDateFormat", "WrongConstant")
        public suspend fun getPeriodTimeList(
            context: Context,
            startTime: Long,
            endTime: Long
        ): MutableList<AppTime> {
            // Only Vivo below API 26 uses aggregated stats; every other device replays individual
            // resume and pause events.
            if (RomUtils.isVivo() && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                return getPeriodTimeListVivo(context, startTime, endTime);
            } else {
                return getPeriodTimeListAndroidO(context, startTime, endTime);
            }
        }

        /**
         * Vivo手机的Android8.0以下特殊处理
         *
         * @param context [Context環境]
         * @param startTime [開始時間]
         * @param endTime   [終止時間]
         */
        @SuppressLint("WrongConstant")
        public suspend fun getPeriodTimeListVivo(
            context: Context,
            startTime: Long,
            endTime: Long
        ): MutableList<AppTime> {
            var stats: MutableMap<String, UsageStats>?
            val usageStatsManager =
                context.getSystemService("usagestats") as UsageStatsManager
            // The map is keyed by package name, with one aggregated UsageStats per package for the
            // range.
            stats = usageStatsManager.queryAndAggregateUsageStats(startTime, endTime)
            var list = ArrayList<AppTime>()
            stats.values.forEach {
                //获取前台运行时间
                var timeLength = it.totalTimeInForeground
                // Packages that were never in the foreground in the range are left out of the
                // list.
                if (timeLength > 0) {
                    list.add(AppTime(timeLength, getAppName(context, it.packageName), getApplicationIcon(context, it.packageName), it.packageName))
                }
            }
            return list
        }

        /**
         * ▲ 获取正常情况下起止周期内的APP使用时间列表
         */
        @SuppressLint("WrongConstant")
        public suspend fun getPeriodTimeListAndroidO(
            context: Context,
            startTime: Long,
            endTime: Long
        ): MutableList<AppTime> {
            val usageStatsManager =
                context.getSystemService("usagestats") as UsageStatsManager
            // Replays resume and pause events in time order. Worked case with startTime 0 and
            // endTime 12000: a pause of A at 5000 with no earlier resume credits A with 5000. A
            // resume of B at 6000 and a pause at 9000 credit B with 3000. A final resume of C at
            // 10000 credits C with 12000 - 10000 = 2000.
            val usageEvents = usageStatsManager.queryEvents(startTime, endTime)
            var appTimeList = ArrayList<AppTime>()
            // Open sessions are keyed by activity class, not by package. Two activities of one
            // package are timed separately, and both add into the same package entry.
            val currentResumed: MutableMap<String, ActivitySession> = HashMap()
            var lastEvent: UsageEvents.Event? = null
            // Counts pause events so that only the very first one can be credited from startTime.
            var cnt = 0
            while (usageEvents.hasNextEvent()) {
                // A fresh Event is made on every pass because getNextEvent fills the object it is
                // given, and lastEvent keeps a reference to it.
                val event = UsageEvents.Event()
                usageEvents.getNextEvent(event);
                when (event.eventType) {
                    UsageEvents.Event.ACTIVITY_RESUMED -> {
                        currentResumed.remove(event.className)
                        // A repeated resume of the same class restarts its session at the newer
                        // timestamp, so the earlier unpaired time is not counted. Type 1 marks a
                        // session that is still open.
                        currentResumed[event.className] = ActivitySession(event.timeStamp, 0, event.packageName, 1)
                        lastEvent = event
                    }
                    UsageEvents.Event.ACTIVITY_PAUSED -> {
                        cnt += 1
                        var beRemove: ActivitySession? = currentResumed[event.className]
                        if (beRemove != null) {
                            if (beRemove!!.type == 1) {
                                var index =  findAppTimeInTemp(appTimeList, event.packageName)
                                if (index == -1) {
                                    // Duration is pause time minus resume time, in milliseconds.
                                    var appTime = AppTime(event.timeStamp - beRemove.startTime, getAppName(context, event.packageName), getApplicationIcon(context, event.packageName), event.packageName)
                                    appTimeList.add(appTime)
                                }else {
                                    appTimeList[index].duration += event.timeStamp - beRemove.startTime
                                }
                            }
                            // Closing the session means a second pause for the same class finds
                            // nothing and adds no time.
                            currentResumed.remove(event.className)
                        }else{
                            // A pause with no recorded resume means the activity was already in
                            // the foreground when the range began. Only the first pause of the
                            // range gets this credit; later unmatched pauses add nothing.
                            if (cnt == 1) { // close app last record, 自己补充开头开始到第一个点击暂停
                                // 用event先看包名是什么
                                var index =  findAppTimeInTemp(appTimeList, event.packageName)
                                if (index == -1) {
                                    appTimeList.add(AppTime(event.timeStamp - startTime, getAppName(context, event.packageName), getApplicationIcon(context, event.packageName), event.packageName))
                                }else {
                                    appTimeList[index].duration += (event.timeStamp - startTime)
                                }
                            }
                        }
                        // lastEvent follows both resumes and pauses, so the tail fill below runs
                        // only if the final resume or pause was a resume. Other event types leave
                        // it unchanged.
                        lastEvent = event
                    }
                }
            }

            // 补全最后一个还没暂停的event
            if (lastEvent != null && lastEvent!!.eventType == UsageEvents.Event.ACTIVITY_RESUMED) { // 检查是否最后一个event点击的是没暂停的
                // The last resume is still open, so it is credited up to endTime even though no
                // pause arrived within the range.
                if (currentResumed.containsKey(lastEvent!!.className)) {
                    // 属于正常情况, 所以要补全
                    var index =  findAppTimeInTemp(appTimeList, lastEvent!!.packageName)
                    if (index == -1) {
                        appTimeList.add(AppTime(endTime - lastEvent!!.timeStamp, getAppName(context, lastEvent!!.packageName), getApplicationIcon(context, lastEvent!!.packageName), lastEvent!!.packageName))
                    }else {
                        appTimeList[index].duration += (endTime - lastEvent!!.timeStamp)
                    }
                    // Clearing the session keeps this time from being counted twice if the map
                    // were used again.
                    currentResumed.remove(lastEvent!!.className)
                } else { // 应该没可能执行这边
                    var index =  findAppTimeInTemp(appTimeList, lastEvent!!.packageName)
                    if (index == -1) {
                        appTimeList.add(AppTime(endTime - lastEvent!!.timeStamp, getAppName(context, lastEvent!!.packageName), getApplicationIcon(context, lastEvent!!.packageName), lastEvent!!.packageName))
                    }else {
                        appTimeList[index].duration += (endTime - lastEvent!!.timeStamp)
                    }
                }
            }
            // Entries are in order of first appearance, not sorted by duration.
            return appTimeList
        }

        /**
         * 获取前台应用程序包名、Activity名
         *
         * @return 包名和Activity名
         */
        fun getTopPkgInfo(context: Context): WhitePkgInfo {
            // The end is set 10 s ahead of now. The look-back runs 1, 10, 100, 1,000, 10,000 and
            // then 100,000 minutes, because the i > 10000 check only passes after the sixth query.
            // The widest window is about 69 days, and an empty pkgName is returned if none of them
            // holds a resume.
            val endTime = System.currentTimeMillis() + 10000
            var i = 1
            while (true) {
                val ret = getTopPkgInfo(context, endTime - 1000L * 60 * i, endTime)
                if (ret.pkgName != "" || i > 10000) {
                    return ret
                }
                i *= 10
            }
        }

        fun getTopPackageName(context: Context): String {
            val endTime = System.currentTimeMillis() + 10000
            var i = 1
            while (true) {
                // Same tenfold widening as getTopPkgInfo, but only the package name is returned,
                // and an empty string means no resume was found.
                val ret = getTopPackageName(context, endTime - 1000L * 60 * i, endTime)
                if (ret != "" || i > 10000) {
                    return ret
                }
                i *= 10
            }
        }

        @SuppressLint("WrongConstant")
        fun getLastEvents(context: Context, startTime: Long, endTime: Long): Int {
            val usageStatsManager =
                context.getSystemService("usagestats") as UsageStatsManager
            val usageEvents: UsageEvents = usageStatsManager.queryEvents(startTime, endTime!!)
            var ret = 0
            while (usageEvents.hasNextEvent()) {
                val event: UsageEvents.Event = UsageEvents.Event()
                usageEvents.getNextEvent(event)
                // Keeps only the type of the chronologically last event of any kind, or 0 when the
                // window held no events.
                ret = event.eventType
            }
            return ret
        }

        @SuppressLint("WrongConstant")
        fun getLastEvents(context: Context): Int {
            val endTime = System.currentTimeMillis() + 10000
            var ret = 0
            var i = 1
            while (true) {
                ret = getLastEvents(context, endTime - 1000L * 60 * i, endTime)
                // Widens the window tenfold like the top-package lookups, stopping at the first
                // window whose last event type is non-zero.
                if (ret != 0 || i > 10000) {
                    break
                }
                i *= 10
            }
            return ret
        }


        @SuppressLint("WrongConstant")
        fun getTopPackageName(context: Context, startTime: Long, endTime: Long): String {
            val usageStatsManager =
                context.getSystemService("usagestats") as UsageStatsManager
            val usageEvents: UsageEvents = usageStatsManager.queryEvents(startTime, endTime!!)
            var ret: String = ""
            while (usageEvents.hasNextEvent()) {
                val event: UsageEvents.Event = UsageEvents.Event()
                usageEvents.getNextEvent(event)
                if (event.eventType === UsageEvents.Event.ACTIVITY_RESUMED) {
                    // Events arrive oldest first, so the last resume in the window wins.
                    ret = event.packageName // 前台apk
                }
            }
            return ret
        }

        /**
         * 获取前台应用程序包名、Activity名
         *
         * @return 包名和Activity名
         */
        @SuppressLint("WrongConstant")
        fun getTopPkgInfo(context: Context, startTime: Long, endTime: Long): WhitePkgInfo {
            val usageStatsManager =
                context.getSystemService("usagestats") as UsageStatsManager
            val usageEvents: UsageEvents = usageStatsManager.queryEvents(startTime, endTime)
            var pkgName: String = ""
            var className = ""
            while (usageEvents.hasNextEvent()) {
                val event: UsageEvents.Event = UsageEvents.Event()
                usageEvents.getNextEvent(event)
                if (event.eventType === UsageEvents.Event.ACTIVITY_RESUMED) {
                    pkgName = event.packageName //前台apk
                    // Package and class come from the same event, so they always describe one
                    // activity.
                    className = event.className
                }
            }
            // Both fields stay empty when the window held no resume event.
            return WhitePkgInfo(pkgName, className)
        }


        /**
         * 获取周期屏幕解锁列表
         */
        @SuppressLint("WrongConstant")
        public suspend fun getLockAndUnlockList(
            context: Context,
            startTime: Long,
            endTime: Long
        ): MutableList<ScreenEvent> {
            val usageStatsManager =
                context.getSystemService("usagestats") as UsageStatsManager
            val usageEvents = usageStatsManager.queryEvents(startTime, endTime)
            val screenEventList = ArrayList<ScreenEvent>()
            while (usageEvents.hasNextEvent()) {
                val event = UsageEvents.Event()
                usageEvents.getNextEvent(event)

                when (event.eventType) {
                    //屏幕亮屏时
                    UsageEvents.Event.SCREEN_INTERACTIVE -> {
                        // Screen turning interactive is stored with false, and screen turning
                        // non-interactive with true. SCREEN_INTERACTIVE and SCREEN_NON_INTERACTIVE
                        // are API 28 constants.
                        val screenEvent = ScreenEvent(event.timeStamp, false)
                        screenEventList.add(screenEvent)
                    }
                    //屏幕息屏时
                    UsageEvents.Event.SCREEN_NON_INTERACTIVE -> {
                        val screenEvent = ScreenEvent(event.timeStamp, true)
                        screenEventList.add(screenEvent)
                    }
                    else -> {
                    }
                }
            }
            // The list keeps the event order from the system, oldest first.
            return screenEventList
        }

         //周期内总共解锁次数
        @SuppressLint("WrongConstant")
        public suspend fun getUnlockCount(
            context: Context,
            startTime: Long,
            endTime: Long
        ): Int {
            val usageStatsManager =
                context.getSystemService("usagestats") as UsageStatsManager
            val usageEvents: UsageEvents = usageStatsManager.queryEvents(startTime, endTime)
            var cnt: Int = 0;
            while (usageEvents.hasNextEvent()) {
                val event: UsageEvents.Event = UsageEvents.Event()
                usageEvents.getNextEvent(event)
                when (event.eventType) {
                    UsageEvents.Event.SCREEN_INTERACTIVE -> {
                        // Every screen-on transition is counted, so turning the screen on without
                        // passing the lock screen still adds one.
                        cnt++;
                    }
                    UsageEvents.Event.SCREEN_NON_INTERACTIVE -> {
                    }
                    else -> {
                    }
                }
            }
            return cnt
        }

    }
}
