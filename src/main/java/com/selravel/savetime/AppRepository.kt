/*
 * Acts as the app's single data gateway, passing each call straight to one of five DAOs, a remote
 * API client, or the package manager. Reads and writes for fasts, tomatoes, schedules, white apps
 * and lock history go to their DAOs unchanged. Network calls for the password refresh, the word
 * feature and lock background images go through ApiClient.getApi(). loadLaunchableApps builds the
 * list of installed launcher entries. One shared instance is created lazily by getOrCreate and
 * reused for the life of the process.
 */
package com.selravel.savetime

import android.content.Intent
import android.content.pm.ResolveInfo

import com.selravel.savetime.mvvm.model.db.Fast
import com.selravel.savetime.mvvm.model.db.Schedule
import com.selravel.savetime.mvvm.model.db.Tomato
import com.selravel.savetime.mvvm.model.db.WhiteApp

import java.util.Collections

/**
 * The constructor is private, so the only way to get an instance is through getOrCreate in the
 * companion object.
 */
class AppRepository private constructor(
    private val fastDao: FastDao,
    private val tomatoDao: TomatoDao,
    private val scheduleDao: ScheduleDao,
    private val whiteAppDao: WhiteAppDao,
    private val lockHistoryDao: LockHistoryDao
) {
    /**
     * A getter, not a stored value: every read calls observeAll again and may return a fresh
     * LiveData.
     */
    val fasts get() = fastDao.observeAll()
    suspend fun getFastsByState(state: Int) = fastDao.getBySyncState(state)

    suspend fun getFirstFast() = fastDao.getLatest()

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

    suspend fun getAllSchedules() = scheduleDao.getAllSchedules()
    suspend fun getFirstSchedule() = scheduleDao.getTopSchedule()

    suspend fun getScheduleWithSubById(scheduleId:Long)=scheduleDao.getScheduleWithSubById(scheduleId)
    suspend fun getScheduleWithSubByKey(scheduleId:String)=scheduleDao.getScheduleWithSubByScheduleId(scheduleId)

    suspend fun getSchedulesByState(state: Int) = scheduleDao.getSchedulesByState(state)
    suspend fun insertSchedule(schedule: Schedule) = scheduleDao.insertSchedule(schedule)
    suspend fun updateSchedule(schedule: Schedule) = scheduleDao.updateSchedule(schedule)
    suspend fun deleteSchedule(schedule: Schedule) = scheduleDao.deleteSchedule(schedule)

    /**
     * Returns the DAO's unassigned white apps, not every row; use getAllWhiteApps for the full
     * table.
     */
    suspend fun getWhiteAppList() = whiteAppDao.getUnassigned()
    suspend fun getFirstWhiteApp() = whiteAppDao.getLatestSynced()
    suspend fun getWhiteAppByTomatoAndSchedule(tomatoId: String, scheduleId: String) =
        whiteAppDao.findByIds(tomatoId, scheduleId)
    suspend fun getAllWhiteApps() = whiteAppDao.getAll()
    suspend fun getWhiteAppsByState(state: Int) = whiteAppDao.getBySyncState(state)
    suspend fun insertWhiteApp(whiteApp: WhiteApp) = whiteAppDao.insert(whiteApp)
    suspend fun insertWhiteApps(whiteApps: List<WhiteApp>) = whiteAppDao.insertAll(whiteApps)
    suspend fun updateWhiteApp(whiteApp: WhiteApp) = whiteAppDao.update(whiteApp)
    suspend fun deleteWhiteApp(whiteApp: WhiteApp) = whiteAppDao.delete(whiteApp)
    /**
     * Makes one DAO delete call per item rather than a batch call. An empty list does nothing. If
     * one call throws, the loop stops and later items are not attempted.
     */
    suspend fun deleteWhiteApps(whiteApps: List<WhiteApp>) = whiteApps.forEach { whiteAppDao.delete(it) }

    suspend fun getLatestLockHistory() = lockHistoryDao.getLatest()
    suspend fun insertLockHistory(lockHistory: LockHistory) = lockHistoryDao.insert(lockHistory)
    suspend fun updateLockHistory(lockHistory: LockHistory) = lockHistoryDao.update(lockHistory)
    suspend fun deleteLockHistory(lockHistory: LockHistory) = lockHistoryDao.delete(lockHistory)

    suspend fun getLockHistories() = lockHistoryDao.getAll()

    /**
     * This call goes to the remote API, not to a local DAO, so it is subject to network failure.
     */
    suspend fun refreshForceUnlockPassword(pwd: String) =
        ApiClient.getApi().refreshForceUnlockPwd(pwd)

    fun observeLockHistory() = lockHistoryDao.getLatestLive()

    fun observeSchedules() = scheduleDao.getAllScheduleWithSubs()

    fun observeTomatoes() = tomatoDao.getAllWithSubLive()

    fun observeWhiteApps() = whiteAppDao.getUnassignedLive()

    fun observeWhiteAppsByTomato(tomatoId: String) = whiteAppDao.getLiveByTomato(tomatoId)

    fun observeWhiteAppsBySchedule(scheduleId: String) = whiteAppDao.getLiveBySchedule(scheduleId)

    fun getWhiteAppsByTomato(tomatoId: String) = whiteAppDao.getAllByTomato(tomatoId)

    fun getWhiteAppsBySchedule(scheduleId: String) = whiteAppDao.getAllBySchedule(scheduleId)

    /**
     * Forwards all four keys to the DAO's exists query and returns its Boolean unchanged.
     */
    suspend fun isWhiteApp(
        tomatoId: String, scheduleId: String, pkg: String, mainActivity: String
    ): Boolean = whiteAppDao.exists(tomatoId, scheduleId, pkg, mainActivity)

    suspend fun fetchWellKnowWord() = ApiClient.getApi().getWellKnowWord()

    suspend fun starWellKnowWord(wordId: Int) = ApiClient.getApi().wellKnowWordStar(wordId)

    suspend fun shareWellKnowWord(wordId: Int) = ApiClient.getApi().wellKnowWordShare(wordId)

    /**
     * The type, page and page size are passed to the API unchanged.
     */
    suspend fun fetchLockBgImages(lockCometype: Int,pages:Long,pageSize: Int) = ApiClient.getApi().getImages(lockCometype,pages,pageSize)

    /**
     * Builds one AppInfo per activity that answers a MAIN intent in the LAUNCHER category. The
     * list is ordered by display label.
     */
    suspend fun loadLaunchableApps(): List<AppInfo> {
        val appList = mutableListOf<AppInfo>()
        val intent = Intent(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) }

        // Results are per activity, not per package. An app with two launcher activities therefore
        // yields two entries that share a packageName but differ in mainActivity.
        val activities = MyApp.getInstance().packageManager.queryIntentActivities(intent, 0)
        // Sorts the returned list in place by each entry's loaded label. This happens before the
        // loop, so appList keeps that order.
        Collections.sort(
            activities, ResolveInfo.DisplayNameComparator(MyApp.getInstance().packageManager)
        )

        activities.forEachIndexed { idx, resolveInfo ->
            val packageName = resolveInfo.activityInfo.packageName
            val mainActivity = resolveInfo.activityInfo.name
            // The icon and label are loaded here, once per entry, through the package manager.
            val icon = resolveInfo.loadIcon(MyApp.getInstance().packageManager)
            val label = resolveInfo.loadLabel(MyApp.getInstance().packageManager).toString()
            // Every entry is created with the last argument set to false.
            appList.add(AppInfo(packageName, mainActivity, icon, label, false))
        }
        return appList
    }

    companion object {
        /**
         * Volatile makes a write by one thread visible to a later unlocked read in another thread.
         * The first null check in getOrCreate depends on that.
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
            // This is double-checked locking. The fast path reads without the lock. The second
            // check inside synchronized stops two threads that both saw null from each creating an
            // instance. Once an instance exists, the DAO arguments of later calls are ignored and
            // the first instance is returned.
            return instance ?: synchronized(this) {
                instance ?: AppRepository(
                    fastDao, tomatoDao, scheduleDao, whiteAppDao, lockHistoryDao
                ).also { instance = it }
            }
        }
    }
}
