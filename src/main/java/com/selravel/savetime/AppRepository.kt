package com.selravel.savetime

import android.content.Intent
import android.content.pm.ResolveInfo

import com.selravel.savetime.mvvm.model.db.Fast
import com.selravel.savetime.mvvm.model.db.Schedule
import com.selravel.savetime.mvvm.model.db.Tomato
import com.selravel.savetime.mvvm.model.db.WhiteApp

import java.util.Collections

/**
 * Thin facade over the five DAOs and the remote API; the constructor is private, so instances come
 * only from getOrCreate.
 */
class AppRepository private constructor(
    private val fastDao: FastDao,
    private val tomatoDao: TomatoDao,
    private val scheduleDao: ScheduleDao,
    private val whiteAppDao: WhiteAppDao,
    private val lockHistoryDao: LockHistoryDao
) {
    /**
     * A getter, not a stored value: every read calls getAllLive again and may return a fresh
     * LiveData.
     */
    val fasts get() = fastDao.getAllLive()
    suspend fun getFastsByState(state: Int) = fastDao.getByState(state)

    suspend fun getFirstFast() = fastDao.getFirst()

    suspend fun getAllFasts() = fastDao.getAll()
    suspend fun insertFast(fast: Fast) = fastDao.insert(fast)
    suspend fun updateFast(fast: Fast) = fastDao.update(fast)
    suspend fun deleteFast(fast: Fast) = fastDao.delete(fast)

    suspend fun getAllTomatoes() = tomatoDao.getAll()
    suspend fun getTomatoesByState(state: Int) = tomatoDao.getByState(state)

    suspend fun getFirstTomato() = tomatoDao.getFirst()

    suspend fun getTomatoWithSubById(tomatoId:Long)=tomatoDao.getWithSubById(tomatoId)

    suspend fun getTomatoWithSubByKey(tomatoId:String)=tomatoDao.getWithSubByTomatoId(tomatoId)

    suspend fun insertTomato(tomato: Tomato) = tomatoDao.insert(tomato)
    suspend fun updateTomato(tomato: Tomato) = tomatoDao.update(tomato)
    suspend fun deleteTomato(tomato: Tomato) = tomatoDao.delete(tomato)

    suspend fun getAllSchedules() = scheduleDao.getAll()
    suspend fun getFirstSchedule() = scheduleDao.getFirst()

    suspend fun getScheduleWithSubById(scheduleId:Long)=scheduleDao.getWithSubById(scheduleId)
    suspend fun getScheduleWithSubByKey(scheduleId:String)=scheduleDao.getWithSubByScheduleId(scheduleId)

    suspend fun getSchedulesByState(state: Int) = scheduleDao.getByState(state)
    suspend fun insertSchedule(schedule: Schedule) = scheduleDao.insert(schedule)
    suspend fun updateSchedule(schedule: Schedule) = scheduleDao.update(schedule)
    suspend fun deleteSchedule(schedule: Schedule) = scheduleDao.delete(schedule)

    suspend fun getWhiteAppList() = whiteAppDao.getList()
    suspend fun getFirstWhiteApp() = whiteAppDao.getFirst()
    suspend fun getWhiteAppByTomatoAndSchedule(tomatoId: String, scheduleId: String) =
        whiteAppDao.getByTomatoAndScheduleId(tomatoId, scheduleId)
    suspend fun getAllWhiteApps() = whiteAppDao.getAll()
    suspend fun getWhiteAppsByState(state: Int) = whiteAppDao.getByState(state)
    suspend fun insertWhiteApp(whiteApp: WhiteApp) = whiteAppDao.insert(whiteApp)
    suspend fun insertWhiteApps(whiteApps: List<WhiteApp>) = whiteAppDao.insertAll(whiteApps)
    suspend fun updateWhiteApp(whiteApp: WhiteApp) = whiteAppDao.update(whiteApp)
    suspend fun deleteWhiteApp(whiteApp: WhiteApp) = whiteAppDao.delete(whiteApp)
    suspend fun deleteWhiteApps(whiteApps: List<WhiteApp>) = whiteAppDao.deleteAll(whiteApps)

    suspend fun getLatestLockHistory() = lockHistoryDao.getLatest()
    suspend fun insertLockHistory(lockHistory: LockHistory) = lockHistoryDao.insert(lockHistory)
    suspend fun updateLockHistory(lockHistory: LockHistory) = lockHistoryDao.update(lockHistory)
    suspend fun deleteLockHistory(lockHistory: LockHistory) = lockHistoryDao.delete(lockHistory)

    suspend fun getLockHistories() = lockHistoryDao.getAll()

    /**
     * Goes to the network, not the local database, unlike most methods here.
     */
    suspend fun refreshForceUnlockPassword(pwd: String) =
        ApiClient.getApi().refreshForceUnlockPwd(pwd)

    fun observeLockHistory() = lockHistoryDao.getLatestLive()

    fun observeSchedules() = scheduleDao.getAllWithSubLive()

    fun observeTomatoes() = tomatoDao.getAllWithSubLive()

    fun observeWhiteApps() = whiteAppDao.getAllLive()

    fun observeWhiteAppsByTomato(tomatoId: String) = whiteAppDao.getByTomatoIdLive(tomatoId)

    fun observeWhiteAppsBySchedule(scheduleId: String) = whiteAppDao.getByScheduleIdLive(scheduleId)

    /**
     * Unlike the neighbouring reads these are not suspend functions and run on the caller's
     * thread.
     */
    fun getWhiteAppsByTomato(tomatoId: String) = whiteAppDao.getByTomatoId(tomatoId)

    fun getWhiteAppsBySchedule(scheduleId: String) = whiteAppDao.getByScheduleId(scheduleId)

    suspend fun isWhiteApp(
        tomatoId: String, scheduleId: String, pkg: String, mainActivity: String
    ): Boolean = whiteAppDao.contains(tomatoId, scheduleId, pkg, mainActivity)

    suspend fun fetchWellKnowWord() = ApiClient.getApi().getWellKnowWord()

    suspend fun starWellKnowWord(wordId: Int) = ApiClient.getApi().wellKnowWordStar(wordId)

    suspend fun shareWellKnowWord(wordId: Int) = ApiClient.getApi().wellKnowWordShare(wordId)

    suspend fun fetchLockBgImages(style: Int,lastId:Long,limit: Int) = ApiClient.getApi().getImages(style,lastId,limit)

    /**
     * One entry per launcher activity, so a package with several launcher activities appears
     * several times. Nothing here switches dispatcher, so icon and label loading runs on the
     * caller's context.
     */
    suspend fun loadLaunchableApps(): List<AppInfo> {
        val appList = mutableListOf<AppInfo>()
        val intent = Intent(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) }

        val activities = MyApp.getInstance().packageManager.queryIntentActivities(intent, 0)
        // Sorting before the loop fixes the returned order by display label.
        Collections.sort(
            activities, ResolveInfo.DisplayNameComparator(MyApp.getInstance().packageManager)
        )

        activities.forEachIndexed { idx, resolveInfo ->
            val packageName = resolveInfo.activityInfo.packageName
            val mainActivity = resolveInfo.activityInfo.name
            val icon = resolveInfo.loadIcon(MyApp.getInstance().packageManager)
            val label = resolveInfo.loadLabel(MyApp.getInstance().packageManager).toString()
            // Every entry starts with the last flag false.
            appList.add(AppInfo(packageName, mainActivity, icon, label, false))
        }
        return appList
    }

    companion object {
        /**
         * Volatile so a thread that skips the lock still sees a fully published instance.
         */
        @Volatile
        private var instance: AppRepository? = null

        fun getOrCreate(
            fastDao: FastDao,
            tomatoDao: TomatoDao,
            scheduleDao: ScheduleDao,
            whiteAppDao: WhiteAppDao,
            lockHistoryDao: LockHistoryDao
        ): AppRepository {
            // Double-checked: the second null test inside the lock stops two racing callers from
            // building two instances. Once set, later calls ignore their DAO arguments and return
            // the first instance.
            return instance ?: synchronized(this) {
                instance ?: AppRepository(
                    fastDao, tomatoDao, scheduleDao, whiteAppDao, lockHistoryDao
                ).also { instance = it }
            }
        }
    }
}
