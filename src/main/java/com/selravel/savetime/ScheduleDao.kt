/*
 * Reads that return ScheduleWithSub skip rows with a negative syncState, while the plain Schedule
 * reads return every row that matches. Suspend methods are called from coroutines, the LiveData
 * read updates when the table changes, and the two by-id lookups run on the calling thread.
 */
package com.selravel.savetime

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.selravel.savetime.mvvm.model.db.Schedule
import com.selravel.savetime.mvvm.model.db.ScheduleWithSub

/**
 * The lock schedules, implemented by ScheduleDaoImpl. The WithSub reads bring the schedule's
 * white apps and tomato plan along.
 */
@Dao
interface ScheduleDao {
    /**
     * Highest trend first, one row, or null when the table is empty.
     */
    @Query("select * from Schedule  order by trend desc limit 1")
    suspend fun getTopSchedule(): Schedule?

    @Query("select * From Schedule order by trend")
    suspend fun getAllSchedules(): List<Schedule>

    @Query("select * from Schedule where syncState>=0 order by trend")
    fun getAllScheduleWithSubs(): LiveData<List<ScheduleWithSub>>

    @Query("select * From Schedule Where syncState = :state order by trend")
    suspend fun getSchedulesByState(state: Int): List<Schedule>

    /**
     * Blocking, like getScheduleWithSubById.
     */
    @Query("select * from Schedule where scheduleIndexId=:scheduleId and syncState>=0 limit 1")
    fun getScheduleWithSubByScheduleId(scheduleId: String): ScheduleWithSub?

    @Query("select * from Schedule where id=:id and syncState>=0 limit 1")
    fun getScheduleWithSubById(id: Long): ScheduleWithSub?

    @Query("delete from Schedule")
    suspend fun deleteAll()

    /**
     * Returns the new row's id.
     */
    @Insert
    suspend fun insertSchedule(schedule: Schedule): Long

    @Update
    suspend fun updateSchedule(schedule: Schedule)

    @Delete
    suspend fun deleteSchedule(schedule: Schedule)
}
