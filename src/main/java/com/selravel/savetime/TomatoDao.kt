/*
 * Declares the Room queries over the Tomato table: list reads ordered by trend, single-row
 * lookups, and writes by entity. The WithSub reads and the live list leave out rows whose
 * syncState is below 0. getAll and getByState do not filter them.
 */
package com.selravel.savetime

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.selravel.savetime.mvvm.model.db.Tomato
import com.selravel.savetime.mvvm.model.db.TomatoWithSub

/**
 * The pomodoro plans, implemented by TomatoDaoImpl. The WithSub reads bring the plan's white apps
 * along.
 */
@Dao
interface TomatoDao {
    /**
     * Returns rows of every syncState, negative ones included.
     */
    @Query("select * From Tomato order by trend")
    suspend fun getAll(): List<Tomato>

    /**
     * Matches syncState exactly.
     */
    @Query("select * From Tomato Where syncState = :state order by trend")
    suspend fun getByState(state: Int): List<Tomato>

    /**
     * Sorts in descending order, so this returns the row with the highest trend. It returns null
     * when the table is empty.
     */
    @Query("select * from Tomato order by trend desc limit 1")
    suspend fun getFirst(): Tomato?

    @Query("select * from Tomato where id=:id and syncState>=0 limit 1")
    suspend fun getWithSubById(id: Long): TomatoWithSub?

    @Query("select * from Tomato where tomatoIndexId=:tomatoIndexId and syncState>=0 limit 1")
    suspend fun getWithSubByTomatoId(tomatoIndexId: String): TomatoWithSub?

    @Insert
    suspend fun insert(tomato: Tomato): Long

    /**
     * Finds the row by id and overwrites every column.
     */
    @Update
    suspend fun update(tomato: Tomato)

    /**
     * Only the tomato's id decides which row is deleted.
     */
    @Delete
    suspend fun delete(tomato: Tomato)

    /**
     * Emits again after any write to Tomato or WhiteApp.
     */
    @Query("select * from Tomato where syncState>=0 order by trend")
    fun getAllWithSubLive(): LiveData<List<TomatoWithSub>>

    /**
     * Removes every row, whatever its syncState.
     */
    @Query("delete from Tomato")
    suspend fun deleteAll()
}
