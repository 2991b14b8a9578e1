/*
 * Room DAO for lock runs: suspend calls for single reads and writes, plus one LiveData that
 * follows the table.
 */
package com.selravel.savetime

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

/**
 * The lock runs, implemented by LockHistoryDaoImpl; the latest run is the one with the highest
 * startTime.
 */
@Dao
interface LockHistoryDao {
    /**
     * Null when there are no runs. Runs with equal startTime come back in no fixed order.
     */
    @Query("select * from LockHistory order by startTime desc limit 1")
    suspend fun getLatest(): LockHistory?

    @Insert
    suspend fun insert(lockHistory: LockHistory): Long

    /**
     * Matches the stored row by id; an id that is not in the table changes nothing.
     */
    @Update
    suspend fun update(lockHistory: LockHistory)

    @Delete
    suspend fun delete(lockHistory: LockHistory)

    @Query("select * from LockHistory order by startTime desc")
    suspend fun getAll(): List<LockHistory>

    /**
     * The runs, latest first.
     */
    @Query("select * from LockHistory order by startTime desc")
    fun getLatestLive(): LiveData<List<LockHistory>>
}
