package com.selravel.savetime

import androidx.lifecycle.LiveData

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
    /**
     * Not suspend: the LiveData delivers the list to observers as it changes.
     */
    fun getAllLive(): LiveData<List<AppLimit>> = appLimitDao.getAllLive()
    /**
     * Nullable: null when the DAO returns no row.
     */
    suspend fun getFirstLimit(): AppLimit? = appLimitDao.getFirst()

    companion object {
        @Volatile
        private var instance: AppLimitRepository? = null

        // The first dao passed wins, and later calls ignore their argument.
        fun getOrCreate(appLimitDao: WhiteListDao): AppLimitRepository {
            return instance ?: synchronized(this) {
                instance ?: AppLimitRepository(appLimitDao).also {
                    instance = it
                }
            }
        }
    }
}
