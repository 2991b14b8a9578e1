/*
 * Room data access for WhiteApp rows: suspend writes, plus reads keyed by tomato id or schedule
 * id. Most reads skip rows whose syncState is negative and sort by trend. Several queries come in
 * pairs, one returning a plain List and one returning LiveData, which Room re-runs whenever the
 * table changes.
 */
package com.selravel.savetime

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.selravel.savetime.mvvm.model.db.WhiteApp

@Dao
interface WhiteAppDao {
    /**
     * Returns the row id that the database assigned to the new row.
     */
    @Insert
    suspend fun insert(whiteApp: WhiteApp): Long

    @Update
    suspend fun update(whiteApp: WhiteApp)

    @Delete
    suspend fun delete(whiteApp: WhiteApp)

    /**
     * Returns one row id per item, in the same order as the list.
     */
    @Insert
    suspend fun insertAll(list: List<WhiteApp>): List<Long>

    @Update
    suspend fun updateAll(list: List<WhiteApp>)

    /**
     * Removes every row, whatever its ids or sync state.
     */
    @Query("delete from WhiteApp")
    suspend fun deleteAll()

    @Query("select * From WhiteApp Where tomatoIndexId = :tomatoIndexId and syncState>=0 order by trend")
    fun getAllByTomato(tomatoIndexId: String): List<WhiteApp>

    @Query("select * From WhiteApp Where tomatoIndexId = :tomatoIndexId and syncState>=0 order by trend")
    fun getLiveByTomato(tomatoIndexId: String): LiveData<List<WhiteApp>>

    @Query("select * From WhiteApp Where scheduleIndexId = :scheduleIndexId and syncState>=0 order by trend")
    fun getAllBySchedule(scheduleIndexId: String): List<WhiteApp>

    @Query("select * From WhiteApp Where scheduleIndexId = :scheduleIndexId and syncState>=0 order by trend")
    fun getLiveBySchedule(scheduleIndexId: String): LiveData<List<WhiteApp>>

    /**
     * Matches rows whose tomato id and schedule id are both empty strings.
     */
    @Query("select * From WhiteApp Where tomatoIndexId = '' and scheduleIndexId = '' and syncState>=0 order by trend")
    fun getUnassignedLive(): LiveData<List<WhiteApp>>

    /**
     * Unlike the filtered reads, this also returns rows with a negative syncState.
     */
    @Query("select * From WhiteApp order by trend")
    suspend fun getAll(): List<WhiteApp>

    /**
     * Returns the row with the highest trend for this id pair, without filtering by syncState, or
     * null when no row matches.
     */
    @Query("select * from WhiteApp Where tomatoIndexId = :tomatoIndexId and scheduleIndexId = :scheduleIndexId  order by trend desc limit 1")
    suspend fun findByIds(
        tomatoIndexId: String,
        scheduleIndexId: String,
    ): WhiteApp?

    @Query("SELECT EXISTS(select 1 from WhiteApp Where tomatoIndexId = :tomatoIndexId and scheduleIndexId = :scheduleIndexId and pkg=:pkg and mainActivity=:mainActivity limit 1)")
    suspend fun exists(
        tomatoIndexId: String,
        scheduleIndexId: String,
        pkg: String,
        mainActivity: String,
    ): Boolean

    @Query("select * From WhiteApp Where tomatoIndexId = '' and scheduleIndexId = '' and syncState>=0 order by trend")
    suspend fun getUnassigned(): List<WhiteApp>

    @Query("select * From WhiteApp Where syncState = :state order by trend")
    suspend fun getBySyncState(state: Int): List<WhiteApp>

    /**
     * Returns the row with the latest syncTime among rows whose syncState is exactly 100, or null
     * when there are none.
     */
    @Query("select * from WhiteApp where syncState = 100 order by syncTime desc limit 1")
    suspend fun getLatestSynced(): WhiteApp?
}
