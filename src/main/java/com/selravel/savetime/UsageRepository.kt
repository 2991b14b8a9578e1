/*
 * Computes phone-usage figures for charts and summaries from per-app usage records and screen
 * on/off events. A single process-wide instance keeps an application context and hands each raw
 * query to UsageUtil: getPeriodTimeList gives AppTime records, getLockAndUnlockList gives
 * ScreenEvent sequences and getUnlockCount gives counts. The other methods filter, sum, bucket or
 * rank those results. Most of them first build a window that runs from today's local midnight, or
 * from 20:00 the day before, up to now. They then walk the ScreenEvent list with a mutable head
 * event that holds the previous state and time, so each span between consecutive events can be
 * measured.
 */
package com.selravel.savetime

import android.content.Context
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.PieEntry
import com.selravel.savetime.mvvm.model.db.WhiteApp
import com.selravel.savetime.utils.UsageUtil
import java.util.Calendar
import java.util.Collections

class UsageRepository private constructor(private val appContext: Context) {

    companion object {
        @Volatile
        private var instance: UsageRepository? = null
        fun getInstance(appContext: Context): UsageRepository {
            if (instance == null) {
                synchronized(this) {
                    if (instance == null) {
                        instance = UsageRepository(appContext)
                    }
                }
            }
            return instance!!
        }
    }

    private val tag = "UsageRepository"

    /**
     * 找到[appTimeList]中的[appTime]
     */
    private fun findSameApp(appTime: AppTime, appTimeList: List<AppTime>): AppTime? {
        appTimeList.forEach {
            if (it.packageName == appTime.packageName) {
                return it
            }
        }
        return null
    }

    /**
     * 根据时间段获取[startTime]->[endTime]的USM时间，然后按照使用时间排序
     */
    private suspend fun getPeriodAppUsageTimeRank(
        startTime: Long,
        endTime: Long
    ):List<AppTime>{
        // Launcher and com.android.systemui records are dropped before sorting, so they never
        // appear in the rank or in getAppAnalyze. The launcher name here is looked up through
        // MyApp.getInstance(), not through appContext.
        val appTimeList = getPeriodTimeList(startTime, endTime)
        val returnList = mutableListOf<AppTime>()
        val launcherApp = UsageUtil.getLauncherPackageName(MyApp.getInstance())
        appTimeList.forEach {
            if(it.packageName != launcherApp && it.packageName != "com.android.systemui"){
                returnList.add(it)
            }
        }
        return returnList.sortedWith(AppUsageTimeComparator()).toMutableList()
    }

    /**
     * 判断[startTime]->[endTime]的[appTimeList]中，第[number]个半小时是否整段处于isOn状态
     * 列表为空时视为是
     */
    private suspend fun isUnlockedInSlot(
        startTime: Long,
        endTime: Long,
        appTimeList: List<ScreenEvent>,
        number: Int
    ):Boolean{
        // An empty event list counts every slot as inside an isOn span. Otherwise slot number n
        // covers [startTime + n*30min, startTime + (n+1)*30min), so number 3 with a 20:00 start is
        // 21:30 to 22:00.
        if(appTimeList.isEmpty()) return true
        val s = startTime + number * 1000L * 60 * 30
        val e = startTime + (number + 1) * 1000L * 60 * 30
        val head = ScreenEvent(startTime, false)
        // The state before the first event is taken to be the opposite of that event. If the list
        // opens with an off event, the span from startTime up to it counts as isOn.
        if (!appTimeList[0].isOn) {
            head.isOn = true
        }
        appTimeList.forEach {
            // An isOn span closes at each off event that follows an on state, and the slot passes
            // only if it lies wholly inside that span. Example: events on at 21:20 and off at
            // 22:10 give the span 21:20 to 22:10, which covers 21:30 to 22:00, so the result is
            // true.
            if(!it.isOn && head.isOn){
                if(head.time <= s && e <= it.time){
                    return true
                }
            }
            head.isOn = it.isOn
            head.time = it.time
        }
        // A final isOn state runs to endTime, so slots later than endTime can never pass.
        if(head.isOn){
            if(head.time <= s && e <= endTime){
                return true
            }
        }
        return false
    }

    /**
     * 利用USM获取今日解锁次数
     */
    suspend fun getTodayUnlockCount(): Int {
        val endTime = System.currentTimeMillis()
        // Clearing hour, minute, second and millisecond of the current local time gives today's
        // midnight. The same block starts today's window in most methods below.
        val startCal = Calendar.getInstance()
        startCal.set(Calendar.HOUR_OF_DAY, 0)
        startCal.set(Calendar.MINUTE, 0)
        startCal.set(Calendar.SECOND, 0)
        startCal.set(Calendar.MILLISECOND, 0)
        val startTime = startCal.timeInMillis
        return getUnlockCount(startTime, endTime)
    }

    /**
     * 获取今日解锁时长分布
     */
    suspend fun getTodayUnlockLengthList(): MutableList<BarEntry>{
        val endTime = System.currentTimeMillis()
        val startCal = Calendar.getInstance()
        startCal.set(Calendar.HOUR_OF_DAY, 0)
        startCal.set(Calendar.MINUTE, 0)
        startCal.set(Calendar.SECOND, 0)
        startCal.set(Calendar.MILLISECOND, 0)
        return getUnlockLengthList(startCal.timeInMillis, endTime)
    }

    /**
     * 获取[startTime]到[endTime]的累计解锁时长
     * milliseconds
     */
    suspend fun getPeriodUnlocLength(startTime: Long, endTime: Long): Long {
        var totalTime: Long = 0
        val unlockList = getLockAndUnlockList(startTime, endTime)
        if(unlockList.isEmpty()){
            return 0
        }
        // Head starts at startTime in the opposite state of the first event. So when the list
        // opens with an on event, the span from startTime up to it is counted.
        val head = ScreenEvent(startTime, !unlockList[0].isOn)
        unlockList.forEach {
            // Only spans that open in a non-on state and close at an on event are summed, in
            // milliseconds. An open trailing span in that state is added up to endTime.
            if (it.isOn && !head.isOn) {
                totalTime += (it.time - head.time)
            }
            head.isOn = it.isOn
            head.time = it.time
        }
        if (!head.isOn) {
            totalTime += (endTime - head.time)
        }
        return totalTime
    }

    /**
     * 获取今日的累计使用情况
     * from 0:00 to now
     *
     * @return 扣除了桌面时间的使用时长
     */
    suspend fun getTodayUsageLength(): Long {
        var totalUsage: Long = 0
        val endTime = System.currentTimeMillis()
        val startCal = Calendar.getInstance()
        startCal.set(Calendar.HOUR_OF_DAY, 0)
        startCal.set(Calendar.MINUTE, 0)
        startCal.set(Calendar.SECOND, 0)
        startCal.set(Calendar.MILLISECOND, 0)
        val startTime = startCal.timeInMillis
        val usageStats: MutableList<AppTime> =
            getPeriodTimeList(startTime, endTime)

        val mLauncherPackageName = UsageUtil.getLauncherPackageName(appContext)

        // Launcher and com.android.systemui durations are left out. The sum is divided by 1000
        // only once at the end, so integer truncation is applied once rather than per app.
        usageStats.forEach {
            if (it.packageName != mLauncherPackageName && it.packageName != "com.android.systemui") {
                totalUsage += it.duration
            }
        }
        return totalUsage / 1000
    }

    /**
     * 获取今日的累计使用，选择是否包括桌面
     * from 0:00 to now
     *
     * @return 使用时长（秒）
     */
    suspend fun getTodayUsageLengthByLauncher(containLauncher: Boolean): Long {
        var totalUsage: Long = 0
        val endTime = System.currentTimeMillis()
        val startCal = Calendar.getInstance()
        startCal.set(Calendar.HOUR_OF_DAY, 0)
        startCal.set(Calendar.MINUTE, 0)
        startCal.set(Calendar.SECOND, 0)
        startCal.set(Calendar.MILLISECOND, 0)
        val startTime = startCal.timeInMillis
        val usageStats: MutableList<AppTime> =
            getPeriodTimeList(startTime, endTime)

        val mLauncherPackageName = UsageUtil.getLauncherPackageName(appContext)

        usageStats.forEach {
            // Only the launcher is optional here; com.android.systemui is always counted, unlike
            // in getTodayUsageLength.
            if (!containLauncher && it.packageName == mLauncherPackageName) {
                return@forEach
            }
            totalUsage += it.duration
        }
        return totalUsage / 1000
    }

    /**
     * 获取今日特定应用的累计使用时长
     * from 0:00 + longStartTime秒 to 0:00 + longEndTime秒
     *
     * @return 该应用的使用时长（秒）
     */
    suspend fun getTodayUsageLengthOfPackage(packageName: String,longStartTime: Long, longEndTime: Long): Long {
        var targetLength: Long = 0
        val calender = Calendar.getInstance()
        calender.set(Calendar.HOUR_OF_DAY,0)
        calender.set(Calendar.MINUTE,0)
        calender.set(Calendar.SECOND,0)
        calender.set(Calendar.MILLISECOND,0)
        // Both offsets are seconds after today's midnight. For example, longStartTime 3600 and
        // longEndTime 7200 query 01:00 to 02:00.
        val endTime = calender.timeInMillis + longEndTime * 1000
        val startTime = calender.timeInMillis + longStartTime * 1000
        val usageStats: MutableList<AppTime> =
            getPeriodTimeList(startTime, endTime)
        // Takes the first matching record only and returns 0 if the package has no record in the
        // window.
        for (appTime in usageStats){
            if (appTime.packageName == packageName){
                targetLength = appTime.duration
                break
            }
        }
        return targetLength / 1000
    }

    /**
     * 获取特定应用的累计使用时长
     * from longStartTime to longEndTime
     *
     * @return 该应用的使用时长（秒）
     */
    suspend fun getTodayUsageLengthFromTrueTime(packageName: String, longStartTime: Long, longEndTime: Long): Long {
        // Unlike getTodayUsageLengthOfPackage, the bounds are used as they are, as absolute epoch
        // milliseconds.
        var targetLength: Long = 0
        val usageStats: MutableList<AppTime> =
            getPeriodTimeList(longStartTime, longEndTime)
        for (appTime in usageStats){
            if (appTime.packageName == packageName){
                targetLength = appTime.duration
                break
            }
        }
        return targetLength / 1000
    }

    /**
     * 获取今日的累计使用情况
     * from 0:00 to now
     *
     * @param whiteApps 白名单
     * @return 扣除了桌面时间的使用时长
     */
    suspend fun getTodayUsageLengthWithoutWhite(whiteApps: List<WhiteApp>): Long {
        var totalUsage: Long = 0
        val endTime = System.currentTimeMillis()
        val startCal = Calendar.getInstance()
        startCal.set(Calendar.HOUR_OF_DAY, 0)
        startCal.set(Calendar.MINUTE, 0)
        startCal.set(Calendar.SECOND, 0)
        startCal.set(Calendar.MILLISECOND, 0)
        val startTime = startCal.timeInMillis
        val usageStats: MutableList<AppTime> =
            getPeriodTimeList(startTime, endTime)

        val mLauncherPackageName = UsageUtil.getLauncherPackageName(appContext)

        // The label lets a whitelist match skip straight to the next app from inside the inner
        // loop. The launcher is excluded but com.android.systemui is not.
        loop@ for (appTime in usageStats) {
            if (appTime.packageName == mLauncherPackageName) {
                continue
            }
            for (whiteApp in whiteApps) {
                if (whiteApp.pkg == appTime.packageName) {
                    continue@loop
                }
            }
            totalUsage += appTime.duration
        }
        return totalUsage / 1000
    }

    /**
     * 获取[startTime]到[endTime]的使用应用情况
     */
    suspend fun getPeriodTimeList(startTime: Long, endTime: Long): MutableList<AppTime> {
        return UsageUtil.getPeriodTimeList(appContext, startTime, endTime)
    }

    /**
     * 获取[startTime]到[endTime]的解锁情况
     * 返回 待解析的[ScreenEvent]事件列表
     */
    suspend fun getLockAndUnlockList(startTime: Long, endTime: Long): MutableList<ScreenEvent> {
        return UsageUtil.getLockAndUnlockList(appContext, startTime, endTime)
    }

    /**
     * 获取[startTime]到[endTime]的解锁次数情况
     */
    suspend fun getUnlockCount(startTime: Long, endTime: Long): Int {
        return UsageUtil.getUnlockCount(appContext, startTime, endTime)
    }

    /**
     * 获取[startTime]到[endTime]的解锁时长分布序列
     */
    suspend fun getUnlockLengthList(startTime: Long, endTime: Long): MutableList<BarEntry> {
        // 分十一个等级 0-60s,1-2min,2-3min,3-5min,5-10min,10-15min,15-20min,20-30min,30-45min,45-60min,60+min
        val lengthList = ArrayList<BarEntry>()
        // Eleven bars with x from 1 to 11 start at zero. Bar index k is later raised by one for
        // each span that falls in bucket k, so x equals index + 1.
        lengthList.add(BarEntry(1f, 0f))
        lengthList.add(BarEntry(2f, 0f))
        lengthList.add(BarEntry(3f, 0f))
        lengthList.add(BarEntry(4f, 0f))
        lengthList.add(BarEntry(5f, 0f))
        lengthList.add(BarEntry(6f, 0f))
        lengthList.add(BarEntry(7f, 0f))
        lengthList.add(BarEntry(8f, 0f))
        lengthList.add(BarEntry(9f, 0f))
        lengthList.add(BarEntry(10f, 0f))
        lengthList.add(BarEntry(11f, 0f))
        val tempList = ArrayList<Long>()
        val unlockList = getLockAndUnlockList(startTime, endTime)
        // Unlike getPeriodUnlocLength, head always starts as not on, whatever the first event is.
        // So an opening on event closes a span that begins at startTime.
        val head = ScreenEvent(startTime, false)
        unlockList.forEach {
            if (it.isOn && !head.isOn) {
                // Each span that opens in a non-on state and closes at an on event is stored in
                // whole seconds, by truncating division. An open trailing span is added up to
                // endTime.
                tempList.add((it.time - head.time) / 1000)
            }
            head.isOn = it.isOn
            head.time = it.time
        }
        if (!head.isOn) {
            tempList.add((endTime - head.time) / 1000)
        }
        tempList.forEach {
            // Bucket bounds are inclusive second counts. For example, 150 s falls in 121..180 and
            // raises index 2 (x = 3), 120 s lands in index 1, and anything over 3600 s goes to
            // index 10. The lower bound Long.MIN_VALUE sends any negative span to index 0.
            when (it) {
                in Long.MIN_VALUE..59L -> {
                    lengthList[0].y++
                }
                in 60..120 -> {
                    lengthList[1].y++
                }
                in 121..180 -> {
                    lengthList[2].y++
                }
                in 181..300 -> {
                    lengthList[3].y++
                }
                in 301..600 -> {
                    lengthList[4].y++
                }
                in 601..900 -> {
                    lengthList[5].y++
                }
                in 901..1200 -> {
                    lengthList[6].y++
                }
                in 1201..1800 -> {
                    lengthList[7].y++
                }
                in 1801..2700 -> {
                    lengthList[8].y++
                }
                in 2701..3600 -> {
                    lengthList[9].y++
                }
                else -> {
                    lengthList[10].y++
                }
            }
        }
        return lengthList
    }

    /**
     * 获取今日应用使用时长排行
     */
    suspend fun getTodayAppUsageRank(): List<AppTime>{
        // Ranks today's apps, from midnight to now, by the launcher- and systemui-filtered
        // descending sort.
        val startCal = Calendar.getInstance()
        startCal.set(Calendar.HOUR_OF_DAY,0)
        startCal.set(Calendar.MINUTE,0)
        startCal.set(Calendar.SECOND,0)
        startCal.set(Calendar.MILLISECOND,0)
        val endTime = System.currentTimeMillis()
        return getPeriodAppUsageTimeRank(startCal.timeInMillis, endTime)
    }

    /**
     * 获取更详细的应用使用情况PieChart的参数
     */
    suspend fun getTodayAppUsageRankPie(): MutableList<PieEntry>{
        val startCal = Calendar.getInstance()
        startCal.set(Calendar.HOUR_OF_DAY,0)
        startCal.set(Calendar.MINUTE,0)
        startCal.set(Calendar.SECOND,0)
        startCal.set(Calendar.MILLISECOND,0)
        val endTime = System.currentTimeMillis()
        val startTime = startCal.timeInMillis
        return getPeriodAppUsageTimeRankPie(startTime, endTime)
    }

    /**
     * 获取[startTime]->[endTime]的USM时间，并做成PieChart的形式
     */
    suspend fun getPeriodAppUsageTimeRankPie(startTime: Long, endTime: Long): MutableList<PieEntry>{
        val pieList = mutableListOf<PieEntry>()
        val appTimeList = getPeriodTimeList(startTime, endTime)
        // An empty result still yields one slice with value 1, so the chart always has something
        // to draw.
        if(appTimeList.isEmpty()){
            pieList.add(PieEntry(1f,"无记录"))
            return pieList
        }
        var othersTime = 0L
        // Index counts positions in the full sorted list, launcher included. The launcher is
        // skipped outright rather than added to others, so if it is among the top four, only three
        // named slices appear. Each duration is cut to whole seconds before it is added. The
        // launcher name is looked up again for every item.
        appTimeList.sortedWith(AppUsageTimeRankComparator()).forEachIndexed { index, it ->
            if(it.packageName != UsageUtil.getLauncherPackageName(appContext)){
                when(index){
                    0,1,2,3 -> pieList.add(PieEntry((it.duration / 1000).toFloat(), it.appName))
                    else -> othersTime += (it.duration/1000)
                }
            }
        }
        // The others slice is always added, even when its value is 0.
        pieList.add(PieEntry(othersTime.toFloat(),"其它"))
        return pieList
    }

    /**
     * 获取一周每天的解锁时长（小时）
     */
    suspend fun getWeekUnlockLength(): MutableList<Entry> {
        val entryList = mutableListOf<Entry>()
        val startCal = Calendar.getInstance()
        startCal.set(Calendar.HOUR_OF_DAY, 0)
        startCal.set(Calendar.MINUTE, 0)
        startCal.set(Calendar.SECOND, 0)
        startCal.set(Calendar.MILLISECOND, 0)
        var startTime = startCal.timeInMillis
        // Each window is exactly 24 hours of milliseconds. The loop shifts both bounds back by (6
        // - i) days, so i = 0 is six days ago and i = 6 is today.
        var endTime = startTime + 1000 * 60 * 60 * 24L
        for (i in 0..6) {
            if (i == 6) {
                // Today's window ends at the current time instead of at the next midnight.
                endTime = System.currentTimeMillis()
            }
            val time = getPeriodUnlocLength(
                startTime - (6 - i) * 1000 * 60 * 60 * 24L,
                endTime - (6 - i) * 1000 * 60 * 60 * 24L
            ) / 1000 / 60
            // Minutes are converted to fractional hours. For example, 135 minutes gives 2 + 15/60
            // = 2.25, and seconds below a full minute were already dropped by the integer division
            // above.
            val value = time / 60 + (time % 60).toFloat() / 60
            entryList.add(Entry(i.toFloat(), value))
        }
        return entryList
    }

    /**
     * 获取一周的解锁解屏次数分布情况
     */
    suspend fun getWeekUnlockCount(): MutableList<BarEntry> {
        val entryList = mutableListOf<BarEntry>()
        val startCal = Calendar.getInstance()
        startCal.set(Calendar.HOUR_OF_DAY, 0)
        startCal.set(Calendar.MINUTE, 0)
        startCal.set(Calendar.SECOND, 0)
        startCal.set(Calendar.MILLISECOND, 0)
        var startTime = startCal.timeInMillis
        var endTime = startTime + 1000 * 60 * 60 * 24L
        for (i in 0..6) {
            if (i == 6) {
                endTime = System.currentTimeMillis()
            }
            // The same seven shifted 24-hour windows as getWeekUnlockLength, with each day's count
            // used as a bar at x = i.
            val value = getUnlockCount(
                startTime - (6 - i) * 1000 * 60 * 60 * 24L,
                endTime - (6 - i) * 1000 * 60 * 60 * 24L
            )
            entryList.add(BarEntry(i.toFloat(), value.toFloat()))
        }
        return entryList
    }

    /**
     * 获取今日平均每次解锁的时长（秒）
     */
    suspend fun getAverageUnlockLength(): Int {
        val endTime = System.currentTimeMillis()
        val startCal = Calendar.getInstance()
        startCal.set(Calendar.HOUR_OF_DAY, 0)
        startCal.set(Calendar.MINUTE, 0)
        startCal.set(Calendar.SECOND, 0)
        startCal.set(Calendar.MILLISECOND, 0)
        val startTime = startCal.timeInMillis
        val unlockList = getLockAndUnlockList(startTime, endTime)
        if(unlockList.isEmpty()){
            // With no events, the whole span since midnight counts as one session.
            return ((endTime - startTime) / 1000).toInt()
        }
        var totalTime = 0L
        var totalCount = 0L
        // Uses the same span rule as getPeriodUnlocLength but also counts spans. The result is
        // total milliseconds / count / 1000, with both divisions truncating.
        val head = ScreenEvent(startTime, !unlockList[0].isOn)
        unlockList.forEach {
            if (it.isOn && !head.isOn) {
                totalTime += (it.time - head.time)
                totalCount++
            }
            head.isOn = it.isOn
            head.time = it.time
        }
        if (!head.isOn) {
            totalTime += (endTime - head.time)
            totalCount++
        }
        return (totalTime / totalCount / 1000).toInt()
    }

    /**
     * 获取一周内每天（从前一日20:00起）每半小时的屏幕状态分布，用于BarChart
     */
    suspend fun getWeekSleepLength(): WeekSleepData {
        val unlockTime = mutableListOf<BarEntry>()
        val lockTime = mutableListOf<BarEntry>()
        val startCal = Calendar.getInstance()
        startCal.set(Calendar.HOUR_OF_DAY, 0)
        startCal.set(Calendar.MINUTE, 0)
        startCal.set(Calendar.SECOND, 0)
        startCal.set(Calendar.MILLISECOND, 0)
        // Going back four hours from midnight moves the window start to 20:00 the previous day,
        // and Calendar rolls the date back.
        startCal.add(Calendar.HOUR_OF_DAY, -4)
        var startTime = startCal.timeInMillis
        var endTime = startTime + 1000 * 60 * 60 * 24L
        for (i in 0..6) {
            if (i == 6) {
                // The current window is clamped so it never runs past 24 hours after its 20:00
                // start.
                endTime = System.currentTimeMillis().coerceAtMost(endTime)
            }
            val s = startTime - (6 - i) * 1000 * 60 * 60 * 24L
            val e = endTime - (6 - i) * 1000 * 60 * 60 * 24L
            val unlockList = getLockAndUnlockList(s, e)
            // Checks 28 half-hour slots, which cover the 14 hours from 20:00 to 10:00. Each slot
            // becomes a bar at x = day index and y = j + 0.5, so the bar is centered in its slot.
            // It goes to unlockTime when it lies wholly inside an isOn span, and to lockTime
            // otherwise.
            for (j in 0 until 28) {
                if(isUnlockedInSlot(s, e, unlockList, j)){
                    unlockTime.add(BarEntry(i.toFloat(),j+0.5f))
                }else{
                    lockTime.add(BarEntry(i.toFloat(),j+0.5f))
                }
            }
        }
        return WeekSleepData(unlockTime,lockTime)
    }

    /**
     * 获取昨晚的睡眠时长
     * 统计昨日20:00至现在
     * @return 最长的屏幕熄灭时间（秒）
     */
    suspend fun getSleepLengthLastNight(): Int {
        val startCal = Calendar.getInstance()
        startCal.set(Calendar.HOUR_OF_DAY, 0)
        startCal.set(Calendar.MINUTE, 0)
        startCal.set(Calendar.SECOND, 0)
        startCal.set(Calendar.MILLISECOND, 0)
        // The window runs from 20:00 yesterday up to now.
        startCal.add(Calendar.HOUR_OF_DAY, -4)
        val startTime = startCal.timeInMillis
        val endTime = System.currentTimeMillis()
        val tpLock: MutableList<Long> = ArrayList()
        val unlockList = getLockAndUnlockList(startTime, endTime)
        if(unlockList.isEmpty()){
            // With no events, the whole window length is returned in seconds.
            return ((endTime - startTime) / 1000).toInt()
        }
        val head = ScreenEvent(startTime, !unlockList[0].isOn)
        for (screenEvent in unlockList) {
            // Collects, in seconds, each span that opens in an on state and closes at an off
            // event, plus an open trailing on span up to endTime. The longest of these is
            // returned.
            if (!screenEvent.isOn && head.isOn) {
                tpLock.add((screenEvent.time - head.time) / 1000)
            }
            head.isOn = screenEvent.isOn
            head.time = screenEvent.time
        }
        if (head.isOn) {
            tpLock.add((endTime - head.time) / 1000)
        }
        return Collections.max(tpLock).toInt()
    }

    /**
     * 按使用时长降序比较
     */
    class AppUsageTimeComparator : Comparator<AppTime>{
        override fun compare(p0: AppTime?,p1: AppTime?): Int {
            return when{
                p1!!.duration > p0!!.duration -> 1
                p1.duration == p0.duration -> 0
                else -> -1
            }
        }
    }

    /**
     * Compares the drop from lastWeekAverage to recentAverage, and the larger drop sorts first.
     * For example, A with 100 and 40 has a change of 60, and B with 50 and 80 has -30, so A comes
     * before B.
     */
    class AppUsageChangeComparator: Comparator<AppAnalyzeItem>{
        override fun compare(p0: AppAnalyzeItem?, p1: AppAnalyzeItem?): Int {
            val change1 = p1!!.lastWeekAverage - p1.recentAverage
            val change2 = p0!!.lastWeekAverage - p0.recentAverage
            return when{
                change1 > change2 -> 1
                change1 == change2 -> 0
                else -> -1
            }
        }
    }

    /**
     * 按使用时长降序比较，对应PieChart中的信息量
     */
    class AppUsageTimeRankComparator : Comparator<AppTime>{
        /**
         * Uses the same descending duration order as AppUsageTimeComparator, and it is the one
         * used for the pie chart.
         */
        override fun compare(p0: AppTime?, p1: AppTime?): Int {
            return when{
                p1!!.duration > p0!!.duration -> 1
                p1.duration == p0.duration -> 0
                else -> -1
            }
        }
    }

    /**
     * 获取使用情况分析数据
     */
    suspend fun getAppAnalyze(): List<AppAnalyzeItem> {
        val nowCal = Calendar.getInstance()
        // The recent window is the last 24 hours counted from now, not from midnight.
        nowCal.add(Calendar.DAY_OF_MONTH,-1)
        val recentStart = nowCal.timeInMillis
        val endTime = System.currentTimeMillis()
        val recentUsageList = getPeriodAppUsageTimeRank(recentStart, endTime)
        // 在已回退的一天基础上再回退6天，共7天
        nowCal.add(Calendar.DAY_OF_MONTH, -6)
        val lastWeekStart = nowCal.timeInMillis
        val lastWeekUsageList = getPeriodAppUsageTimeRank(lastWeekStart, endTime)
        val appAnalyzeList = mutableListOf<AppAnalyzeItem>()
        recentUsageList.forEach {
            val lastAppTime = findSameApp(it, lastWeekUsageList)
            // Apps with no match in the week list are dropped from the analysis.
            if(lastAppTime!=null){
                val rise : Boolean
                val diff: Long
                // The week total is divided by 7 to give a daily average, which is compared with
                // the recent total. For example, a week of 7,000,000 gives 1,000,000; a recent
                // total of 1,500,000 sets rise to true with diff 500,000. The diff is always
                // non-negative.
                if(lastAppTime.duration / 7 < it.duration / 1){
                    rise = true
                    diff = it.duration / 1 - lastAppTime.duration / 7
                }else{
                    rise = false
                    diff = lastAppTime.duration / 7 - it.duration / 1
                }
                appAnalyzeList.add(
                    AppAnalyzeItem(
                        lastAppTime.duration / 7,
                        it.duration / 1,
                        it.appName,
                        it.iconDrawable,
                        it.packageName,
                        rise,
                        diff))
            }
        }
        // Sorts in place so the apps whose daily use fell the most come first.
        appAnalyzeList.sortWith(AppUsageChangeComparator())
        return appAnalyzeList
    }
}
