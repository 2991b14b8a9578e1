package com.selravel.savetime

import android.os.Parcel
import com.selravel.savetime.mvvm.model.db.AppDatabase
import com.selravel.savetime.mvvm.model.db.Fast
import com.selravel.savetime.mvvm.model.db.LockConfig
import com.selravel.savetime.mvvm.model.db.Schedule
import com.selravel.savetime.mvvm.model.db.ScheduleWithSub
import com.selravel.savetime.mvvm.model.db.Tomato
import com.selravel.savetime.mvvm.model.db.WhiteApp
import com.selravel.savetime.utils.logoutAll
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The database as the app opens it (AppDatabase.getDatabase) and writes it through the DAOs; the
 * blocking reads run off the main thread, as in the app. Umeng's classes (logoutAll reports to
 * MobclickAgent) carry no stack map frames and fail the JVM's verifier; instrumented by
 * Robolectric they are rewritten with frames.
 */
@RunWith(RobolectricTestRunner::class)
class AppDatabaseTest {
    private val db get() = AppDatabase.getDatabase(MyApp.getInstance())

    @Test
    fun scheduleWithTwoWhiteAppsAndItsTomatoPlanReadsBackAsScheduleWithSub() = runBlocking(Dispatchers.IO) {
        db.tomatoDao.insert(Tomato(tomatoIndexId = "t1", title = "read", tomatoCount = 4))
        db.whiteAppDao.insert(WhiteApp(tomatoIndexId = "t1", pkg = "com.tomato.app", mainActivity = "Main"))
        val schedule = Schedule(
            tomatoIndexId = "t1", scheduleIndexId = "s1", startHour = 8, endHour = 12, monday = true,
            useTomato = true, isDenyChange = true, lockConfig = LockConfig(bgUrl = "bg", startShakeNotify = 500L, isSilentFollowGlobal = true)
        )
        db.scheduleDao.insertSchedule(schedule)
        db.whiteAppDao.insertAll(listOf(
            WhiteApp(scheduleIndexId = "s1", pkg = "com.a", mainActivity = "A", trend = 0),
            WhiteApp(scheduleIndexId = "s1", pkg = "com.b", mainActivity = "B", trend = 1)
        ))
        // A global white app (no plan) stays out of the schedule.
        db.whiteAppDao.insert(WhiteApp(pkg = "com.global", mainActivity = "G"))

        val read = db.scheduleDao.getScheduleWithSubByScheduleId("s1")!!
        assertEquals(listOf("com.a", "com.b"), read.whiteApps.map { it.pkg }.sorted())
        assertEquals(schedule.copy(id = read.schedule.id), read.schedule)
        assertEquals("read", read.tomatoWithSub!!.tomato.title)
        assertEquals(listOf("com.tomato.app"), read.tomatoWithSub!!.whiteApps.map { it.pkg })
        assertEquals(read, db.scheduleDao.getScheduleWithSubById(read.schedule.id))

        // The edit screen gets it through an Intent extra.
        val parcel = Parcel.obtain()
        parcel.writeParcelable(read, 0)
        parcel.setDataPosition(0)
        assertEquals(read, parcel.readParcelable<ScheduleWithSub>(ScheduleWithSub::class.java.classLoader))
        parcel.recycle()
    }

    @Test
    fun tomatoPlanReadsBackWithItsAppsAndTheTopTrendComesFirst() = runBlocking(Dispatchers.IO) {
        db.tomatoDao.insert(Tomato(tomatoIndexId = "p1", title = "first", trend = 0))
        db.tomatoDao.insert(Tomato(tomatoIndexId = "p2", title = "second", trend = 1))
        db.whiteAppDao.insertAll(listOf(
            WhiteApp(tomatoIndexId = "p2", pkg = "com.x", mainActivity = "X"),
            WhiteApp(tomatoIndexId = "p1", pkg = "com.y", mainActivity = "Y")
        ))

        val plan = db.tomatoDao.getWithSubByTomatoId("p2")!!
        assertEquals("second", plan.tomato.title)
        assertEquals(listOf("com.x"), plan.whiteApps.map { it.pkg })
        assertEquals("p2", db.tomatoDao.getFirst()!!.tomatoIndexId)

        // Updates are matched by id and keep the embedded settings.
        db.tomatoDao.update(plan.tomato.copy(title = "renamed", lockConfig = LockConfig(isSilent = true)))
        val renamed = db.tomatoDao.getWithSubById(plan.tomato.id)!!.tomato
        assertEquals("renamed", renamed.title)
        assertTrue(renamed.lockConfig.isSilent)
    }

    @Test
    fun logoutAllEmptiesThePlanTables() = runBlocking(Dispatchers.IO) {
        db.fastDao.insert(Fast(length = 30))
        db.tomatoDao.insert(Tomato(tomatoIndexId = "t"))
        db.scheduleDao.insertSchedule(Schedule(scheduleIndexId = "s"))
        db.whiteAppDao.insert(WhiteApp(pkg = "com.a", mainActivity = "A"))
        db.whiteListDao.insert(AppLimit(packageName = "com.a", limitSeconds = 600))

        logoutAll()

        assertEquals(0, db.fastDao.getAll().size + db.tomatoDao.getAll().size + db.scheduleDao.getAllSchedules().size
                + db.whiteAppDao.getAll().size + db.whiteListDao.getAll().size)
    }
}
