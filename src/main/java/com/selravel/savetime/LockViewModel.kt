/*
 * Gives the lock screens one ViewModel for reading and changing lock data, and most calls go
 * straight to the AppRepository passed in at construction. Reads come back as suspend results or
 * as LiveData fields built once with the ViewModel. Writes are launched in viewModelScope, mostly
 * through helper coroutine classes that receive this ViewModel. Network refreshes post their
 * outcome into forceUnlockPwdState and lockBgState. Creating a schedule or tomato stores the
 * parent, then its white apps tagged with the parent's new index id, then posts sync events.
 */
package com.selravel.savetime

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.blankj.utilcode.util.SPUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.selravel.savetime.mvvm.model.db.Fast
import com.selravel.savetime.mvvm.model.db.LockConfig
import com.selravel.savetime.mvvm.model.db.Schedule
import com.selravel.savetime.mvvm.model.db.ScheduleWithSub
import com.selravel.savetime.mvvm.model.db.Tomato
import com.selravel.savetime.mvvm.model.db.TomatoWithSub
import com.selravel.savetime.mvvm.model.db.WhiteApp
import com.selravel.savetime.mvvm.model.net.api.ForceUnlockPwd
import com.selravel.savetime.mvvm.model.net.api.LockBg
import com.selravel.savetime.mvvm.model.net.api.NetworkState
import com.selravel.savetime.service.CheckService
import com.selravel.savetime.utils.getRandomIndexId
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * lockRepository is public, so anything holding this ViewModel, including the helper classes it
 * passes itself to, can reach the repository.
 */
class LockViewModel(val lockRepository: AppRepository) : BaseViewModel() {
    private val tag = "LockViewModel"

    /**
     * Builds a new LockConfig from SPUtils on each call and saves nothing back. With no stored
     * values, both levels come back as 3 and both times as 0L.
     */
    suspend fun loadLockConfig(): LockConfig {
        val lockConfig = LockConfig()
        // Falls back to a fixed default image address when no background has been stored.
        lockConfig.bgUrl = SPUtils.getInstance().getString(
            "ghjkddkd73jdhjkhkjhjklj2",
            "https://lockbg.example/default-lock-bg.jpg"
        )
        lockConfig.lockLevel = SPUtils.getInstance().getInt(
            "jkjkljkl32323222222222222323kl2jklj2",3)
        lockConfig.unlockLevel = SPUtils.getInstance().getInt(
            "jkjkljkl5435435435jkl2sdsdsdsdsdsdsjklj2",3)
        lockConfig.startTime = SPUtils.getInstance().getLong(
            "jkjkljkl323232323kl2jklj2aaaa2",0L)
        lockConfig.endTime = SPUtils.getInstance().getLong(
            "jkjkljkl5435435435jkl2jklj2ssss2",0L)
        return lockConfig
    }



    suspend fun loadWhiteApps(): List<WhiteApp> = lockRepository.getWhiteAppList()

    suspend fun getTomatoWithSubById(tomatoId: Long) =
        lockRepository.getTomatoWithSubById(tomatoId)

    /**
     * These observed fields are created once, when the ViewModel is constructed, so every observer
     * of a field shares the same LiveData object.
     */
    val lockHistoryList = lockRepository.observeLockHistory()

    /**
     * Kept private and exposed read-only through getFastList.
     */
    private val fastList = lockRepository.fasts

    suspend fun getFastsByState(state: Int) = lockRepository.getFastsByState(state)

    val tomatoWithSubList = lockRepository.observeTomatoes()

    val scheduleWithSubList = lockRepository.observeSchedules()

    val whiteAppList = lockRepository.observeWhiteApps()



    /**
     * The same object is handed out by lazyAppList, so observing either one sees the same values.
     */
    val appListState = MutableLiveData<List<AppInfo>>()

    // Loading starts on first access
    val lazyAppList: MutableLiveData<List<AppInfo>> by lazy {
        // The launch only schedules the loader, and appListState is returned without waiting for
        // it. Because of lazy, the loader is started at most once per ViewModel.
        viewModelScope.launch {
            GetAllAppsInfoCoroutine(this@LockViewModel)
        }
        appListState
    }

    suspend fun getSchedules() =lockRepository.getAllSchedules()
    suspend fun getTomatoes() =lockRepository.getAllTomatoes()
    suspend fun getFasts() =lockRepository.getAllFasts()
    suspend fun getWhiteApps() =lockRepository.getAllWhiteApps()

    suspend fun getSchedulesByState(state: Int) = lockRepository.getSchedulesByState(state)

    suspend fun getScheduleWithSub(scheduleId: String) = lockRepository.getScheduleWithSubByKey(scheduleId)

    suspend fun getTomatoesByState(state: Int): List<Tomato> = lockRepository.getTomatoesByState(state)

    suspend fun getTomatoWithSubByIndexId(tomatoId: String) =
        lockRepository.getTomatoWithSubByKey(tomatoId)

    suspend fun getLockHistories(): List<LockHistory> = lockRepository.getLockHistories()

    fun getWhiteAppsForSchedule(scheduleId: String): LiveData<List<WhiteApp>> =
        lockRepository.observeWhiteAppsBySchedule(scheduleId)

    suspend fun getWhiteAppsByState(state: Int): List<WhiteApp> =
        lockRepository.getWhiteAppsByState(state)

    fun getWhiteAppsForTomato(tomatoId: String): LiveData<List<WhiteApp>> =
        lockRepository.observeWhiteAppsByTomato(tomatoId)

    val forceUnlockPwdState = MutableLiveData<NetworkState<ForceUnlockPwd>>()
    val lockBgState = MutableLiveData<NetworkState<List<LockBg>>>()
    /**
     * Both names refer to the same MutableLiveData as lockBgState, so a post through one is seen
     * through the other.
     */
    val lockBgStateView: MutableLiveData<NetworkState<List<LockBg>>> = lockBgState

    /**
     * Same object as forceUnlockPwdState, not a separate copy.
     */
    val forceUnlockPwdView: MutableLiveData<NetworkState<ForceUnlockPwd>> = forceUnlockPwdState


    fun refreshForceUnlockPwd(pwd: String) {
        // The first block fetches and routes the result to the success or error handler. The
        // second block reports `it` and posts code 2 with null data, so observers still receive a
        // value on that path.
        launchOnIO(
            { lockRepository.refreshForceUnlockPassword(pwd)
                    .toApiResult()
            .onResult(ForceUnlockSuccessHandler(this@LockViewModel),
                ForceUnlockErrorHandler(this@LockViewModel)) },
            {
                it.reportError()
                forceUnlockPwdState.postValue(NetworkState(2, null))
            }
        )
    }

    /**
     * The page size is fixed at 20, and pages is passed through unchanged.
     */
    fun refreshLockBg(lockCometype: Int, pages: Long) {
        launchOnIO(
            {
                lockRepository.fetchLockBgImages(
                    lockCometype = lockCometype,
                    pages = pages,
                    pageSize = 20
                )
                    .toApiResult()
                    .onResult(LockBgListHandler(this@LockViewModel),
                        LockBgErrorHandler(this@LockViewModel)) },
            {
                it.reportError()
                // Posts an empty list rather than null here, so list observers can read the data
                // without a null check.
                lockBgState.postValue(NetworkState(2, ArrayList()))
            }
        )
    }

    /**
     * updateTomato and deleteScheduleWithSub launch on Dispatchers.IO. startFast, updateSchedule,
     * updateWhiteApp, deleteFast, deleteWhiteApp and deleteTomatoWithSub launch on
     * viewModelScope's own dispatcher. The remaining writers switch with
     * withContext(Dispatchers.IO).
     */
    fun startFast(fast: Fast) {
        viewModelScope.launch {  UpdateFastCoroutine(fast,this@LockViewModel) }
    }

    fun updateLockHistory(lockHistory: LockHistory) {
        viewModelScope.launch { withContext(Dispatchers.IO) { UpdateLockHistorySyncCoroutine(this@LockViewModel,lockHistory) } }
    }

    fun updateSchedule(schedule: Schedule) {
        viewModelScope.launch {  UpdateScheduleCoroutine(schedule,this@LockViewModel) }
    }

    fun updateScheduleWithSub(scheduleWithSub: ScheduleWithSub) {
        viewModelScope.launch { withContext(Dispatchers.IO) { UpdateScheduleWithSubCoroutine(this@LockViewModel, scheduleWithSub) } }

    }

    fun updateTomato(tomato: Tomato) {
        viewModelScope.launch(Dispatchers.IO) {  UpdateTomatoCoroutine(tomato,this@LockViewModel) }
    }

    fun updateTomatoWithSub(tomatoWithSub: TomatoWithSub) {
        viewModelScope.launch { withContext(Dispatchers.IO) { UpdateTomatoWithSubCoroutine(this@LockViewModel, tomatoWithSub) } }
    }

    fun updateWhiteApp(whiteApp: WhiteApp) {
        viewModelScope.launch {  UpdateWhiteAppCoroutine(whiteApp,this@LockViewModel) }
    }

    fun createFast(fast: Fast) {
        viewModelScope.launch { withContext(Dispatchers.IO) { CreateFastCoroutine(this@LockViewModel,fast) } }
    }

    fun createLockHistory(lockHistory: LockHistory) {
        viewModelScope.launch { withContext(Dispatchers.IO) { CreateLockHistoryCoroutine(this@LockViewModel, lockHistory) } }
    }

    fun createScheduleWithSub(scheduleWithSub: ScheduleWithSub) {
        viewModelScope.launch {
            val firstSchedule = lockRepository.getFirstSchedule()
            // The new trend is one above the first stored schedule's trend, or 0 when there is
            // none. For example, a first schedule with trend 4 gives 5.
            val trend = firstSchedule?.trend?.plus(1) ?: 0
            // The schedule and each white app are copied before their fields are changed, so the
            // caller's objects keep their old trend and ids.
            val schedule = scheduleWithSub.schedule.copy()
            schedule.trend = trend
            // The id is generated before either insert, so the schedule and its white apps share
            // the same scheduleIndexId.
            val scheduleIndexId = getRandomIndexId()
            schedule.scheduleIndexId = scheduleIndexId
            lockRepository.insertSchedule(schedule)
            // Each white app's trend is its position in the list. Three apps get 0, 1 and 2.
            val newWhiteApps =  scheduleWithSub.whiteApps.mapIndexed { index, whiteApp ->
                val newWhiteApp = whiteApp.copy()
                newWhiteApp.scheduleIndexId = scheduleIndexId
                newWhiteApp.trend = index
                newWhiteApp
            }
            lockRepository.insertWhiteApps(newWhiteApps)
            // Events are posted only after both inserts have returned.
            LiveEventBus.get("startSyncSchedule", String::class.java).post("")
            LiveEventBus.get("startSyncWhiteApp", String::class.java).post("")
            // Only the schedule path sets this field; createTomatoWithSub leaves it unchanged.
            CheckService.lastMinute = -1
        }
    }

    /**
     * Follows the same steps as createScheduleWithSub, using getFirstTomato for the trend and
     * tomatoIndexId for tagging.
     */
    fun createTomatoWithSub(tomatoWithSub: TomatoWithSub) {
        viewModelScope.launch {
            val firstTomato = lockRepository.getFirstTomato()
            val trend = firstTomato?.trend?.plus(1) ?: 0
            val tomato = tomatoWithSub.tomato.copy()
            tomato.trend = trend
            val tomatoIndexId = getRandomIndexId()
            tomato.tomatoIndexId = tomatoIndexId
            lockRepository.insertTomato(tomato)
            val newWhiteApps =  tomatoWithSub.whiteApps.mapIndexed { index, whiteApp ->
                val newWhiteApp = whiteApp.copy()
                newWhiteApp.tomatoIndexId = tomatoIndexId
                newWhiteApp.trend = index
                newWhiteApp
            }
            lockRepository.insertWhiteApps(newWhiteApps)
            LiveEventBus.get("startSyncTomato", String::class.java).post("")
            LiveEventBus.get("startSyncWhiteApp", String::class.java).post("")
        }
    }

    fun createWhiteApp(whiteApp: WhiteApp) {
        viewModelScope.launch { withContext(Dispatchers.IO) { CreateWhiteAppCoroutine(this@LockViewModel,whiteApp) } }

    }

    fun deleteFast(fast: Fast) {
        viewModelScope.launch {  DeleteFastCoroutine(fast,this@LockViewModel) }
    }

    fun deleteWhiteApp(whiteApp: WhiteApp) {
        viewModelScope.launch {  DeleteGlobalWhiteAppCoroutine(whiteApp,this@LockViewModel) }
    }

    fun deleteLockHistory(lockHistory: LockHistory) {
        viewModelScope.launch { withContext(Dispatchers.IO) { DeleteLockHistoryCoroutine(this@LockViewModel,lockHistory) } }
    }

    fun deleteScheduleWithSub(scheduleWithSub: ScheduleWithSub) {
        viewModelScope.launch (Dispatchers.IO){  DeleteScheduleWithSubCoroutine(scheduleWithSub,this@LockViewModel) }
    }

    fun deleteTomatoWithSub(tomatoWithSub: TomatoWithSub) {
        viewModelScope.launch {  DeleteTomatoWithSubCoroutine(tomatoWithSub,this@LockViewModel) }
    }

    /**
     * Returns the same LiveData object on every call.
     */
    fun getFastList(): LiveData<List<Fast>> = fastList

}
