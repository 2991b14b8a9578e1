/*
 * Backs the limits screen. The day limit is held in a MutableLiveData seeded from the repository
 * at construction, while the per-app limits come live from the repository. Per-app writes run on
 * the IO dispatcher in viewModelScope and reach the screen through appLimitData. Day-limit writes
 * are made synchronously and pushed to dayLimit at once. The usage queries are suspend calls
 * passed straight to UsageRepository.
 */
package com.selravel.savetime

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selravel.savetime.mvvm.model.db.WhiteApp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The Monitor tab's limits and today's use they are measured against. The limits are kept where
 * CheckService reads them: the per-app limits in the AppLimit table, the day limit through
 * AppLimitRepository. Uses are in seconds since today's midnight.
 */
class AppLimitViewModel(
    private val appLimitRepository: AppLimitRepository,
    private val usageRepository: UsageRepository
) : ViewModel() {

    /**
     * getDayLimit runs on whichever thread creates the view model.
     */
    private val dayLimit = MutableLiveData(appLimitRepository.getDayLimit())

    /** The saved day limit; null while none was ever saved. */
    val dayLimitData: LiveData<DayLimit?> = dayLimit

    /** The per-app limits in their order. */
    val appLimitData: LiveData<List<AppRecord>> = appLimitRepository.getAllLive()

    /** Hands out the saved day limit again, or [fallback] when none was ever saved. */
    fun reloadDayLimit(fallback: DayLimit) {
        // This uses the LiveData value setter, so reloadDayLimit and saveDayLimit must be called
        // on the main thread.
        dayLimit.value = appLimitRepository.getDayLimit() ?: fallback
    }

    fun saveDayLimit(limit: DayLimit) {
        appLimitRepository.saveDayLimit(limit)
        dayLimit.value = limit
    }

    /** Today's use of the phone, the home screen left out. */
    suspend fun queryDayUsed(): Long = usageRepository.getTodayUsageLength()

    /** Today's use of the phone without the given white-listed apps. */
    suspend fun queryDayUsedByApps(whiteApps: List<WhiteApp>): Long =
        usageRepository.getTodayUsageLengthWithoutWhite(whiteApps)

    /** Today's use of one app between two times of day. */
    suspend fun queryAppUsed(packageName: String, startSeconds: Long, endSeconds: Long): Long =
        usageRepository.getTodayUsageLengthOfPackage(packageName, startSeconds, endSeconds)

    /** Adds the limit after the others. */
    fun addAppLimit(limit: AppRecord) {
        viewModelScope.launch(Dispatchers.IO) {
            // The new trend is one more than the trend of getFirstLimit, or 1 when there is none.
            // For example, a first limit with trend 3 gives 4.
            limit.trend = (appLimitRepository.getFirstLimit()?.trend ?: 0) + 1
            appLimitRepository.insert(limit)
        }
    }

    fun editAppLimit(limit: AppRecord) {
        viewModelScope.launch(Dispatchers.IO) { appLimitRepository.update(limit) }
    }

    fun deleteAppLimit(limit: AppRecord) {
        viewModelScope.launch(Dispatchers.IO) { appLimitRepository.delete(limit) }
    }
}
