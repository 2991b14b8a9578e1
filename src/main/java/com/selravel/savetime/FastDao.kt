/*
 * Room queries over the Fast table, all ordered by trend. getAll and getBySyncState return one-off
 * snapshots, while observeAll returns a LiveData that Room refreshes when the table changes.
 */
package com.selravel.savetime

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.selravel.savetime.mvvm.model.db.Fast

/**
 * The quick-lock presets, implemented by FastDaoImpl.
 */
@Dao
interface FastDao {
    @Query("select * From Fast order by trend")
    suspend fun getAll(): List<Fast>

    @Query("select * From Fast Where syncState = :syncState order by trend")
    suspend fun getBySyncState(syncState: Int): List<Fast>

    /**
     * Unlike getAll, this leaves out rows whose syncState is negative.
     */
    @Query("select * From Fast where syncState>=0 order by trend")
    fun observeAll(): LiveData<List<Fast>>

    /**
     * Blocking: call it off the main thread.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(fast: Fast): Long

    @Delete
    suspend fun delete(fast: Fast)

    @Update
    suspend fun update(fast: Fast)

    /**
     * The row with the highest trend, or null when the table is empty.
     */
    @Query("select * from Fast order by trend desc limit 1")
    suspend fun getLatest(): Fast?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAndGetId(fast: Fast): Long

    /**
     * Removes every row, including the ones observeAll hides.
     */
    @Query("delete from Fast")
    suspend fun deleteAll()
}
