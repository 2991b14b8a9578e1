/*
 * Keeps per-app limits through a DAO and a single day limit as Gson JSON in shared preferences,
 * behind one process-wide instance. The DAO calls suspend, so callers need a coroutine, while
 * getAllLive hands back the DAO's LiveData directly.
 */
package com.selravel.savetime

import androidx.lifecycle.LiveData
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils

class AppLimitRepository private constructor(private val appLimitDao: WhiteListDao) {
    suspend fun insert(appLimit: AppLimit) {
        appLimitDao.insert(appLimit)
    }
    suspend fun update(appLimit: AppLimit) {
        appLimitDao.update(appLimit)
    }
    suspend fun delete(appLimit: AppLimit) {
        appLimitDao.delete(appLimit)
    }
    suspend fun getAll(): List<AppLimit> = appLimitDao.getAll()
    suspend fun getByState(state: Int): List<AppLimit> = appLimitDao.getByState(state)
    fun getAllLive(): LiveData<List<AppLimit>> = appLimitDao.getAllLive()
    suspend fun getFirstLimit(): AppLimit? = appLimitDao.getFirst()

    /** The day limit the Monitor tab set, which CheckService enforces; null when none was ever set. */
    fun getDayLimit(): DayLimit? =
        SPUtils.getInstance().getString(DAY_LIMIT_KEY).takeIf { it.isNotEmpty() }
            ?.let { GsonUtils.fromJson(it, DayLimit::class.java) }

    /**
     * Overwrites any earlier day limit under the same key, which getDayLimit then reads back.
     */
    fun saveDayLimit(dayLimit: DayLimit) {
        SPUtils.getInstance().put(DAY_LIMIT_KEY, GsonUtils.toJson(dayLimit))
    }

    companion object {
        private const val DAY_LIMIT_KEY = "dayLimit"


        @Volatile
        private var instance: AppLimitRepository? = null

        /**
         * Double-checked locking over the volatile field means only the first call's DAO is ever
         * used, and later arguments are ignored.
         */
        fun getOrCreate(appLimitDao: WhiteListDao): AppLimitRepository {
            return instance ?: synchronized(this) {
                instance ?: AppLimitRepository(appLimitDao).also {
                    instance = it
                }
            }
        }
    }
}
