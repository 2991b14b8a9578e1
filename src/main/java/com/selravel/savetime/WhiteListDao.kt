/*
 * Declares the AppLimit operations that WhiteListDaoImpl runs. Every list read sorts by trend
 * ascending, and only getAllLive is observed, leaving out rows whose syncState is negative.
 */
package com.selravel.savetime

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

/**
 * The per-app limits (table AppLimit), implemented by WhiteListDaoImpl.
 */
@Dao
interface WhiteListDao {
    @Insert
    suspend fun insert(appLimit: AppLimit): Long

    @Update
    suspend fun update(appLimit: AppLimit)

    @Delete
    suspend fun delete(appLimit: AppLimit)

    @Query("select * From AppLimit order by trend")
    suspend fun getAll(): List<AppLimit>

    @Query("select * From AppLimit Where syncState = :state order by trend")
    suspend fun getByState(state: Int): List<AppLimit>

    @Query("select * From AppLimit where syncState>=0 order by trend")
    fun getAllLive(): LiveData<List<AppLimit>>

    /**
     * Sorts descending with limit 1, so it returns the row with the highest trend, or null when
     * the table is empty.
     */
    @Query("select * from AppLimit order by trend desc limit 1")
    suspend fun getFirst(): AppLimit?

    @Query("delete from AppLimit")
    suspend fun deleteAll()
}
