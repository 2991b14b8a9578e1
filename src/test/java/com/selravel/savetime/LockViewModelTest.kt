/*
 * Drives LockViewModel, built by its factory, through the app's Room-backed plans: quick-lock
 * presets, schedules with their white-listed apps, and pomodoro plans. Each test writes through
 * the view model and then blocks on one of its LiveData lists with await. await keeps an observer
 * attached and runs the main looper through idleMainUntil until the list reaches the expected
 * shape. Reads that are suspend calls run under runBlocking on Dispatchers.IO. Checks pick rows by
 * a distinctive value, such as length 25 or title "study", rather than by the list's size or
 * order.
 */
package com.selravel.savetime

import android.os.Parcel
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.selravel.savetime.mvvm.model.db.AppDatabase
import com.selravel.savetime.mvvm.model.db.Fast
import com.selravel.savetime.mvvm.model.db.Schedule
import com.selravel.savetime.mvvm.model.db.ScheduleWithSub
import com.selravel.savetime.mvvm.model.db.Tomato
import com.selravel.savetime.mvvm.model.db.TomatoWithSub
import com.selravel.savetime.mvvm.model.db.WhiteApp
import com.selravel.savetime.utils.logoutAll
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The plans as the lock screens keep them: through LockViewModel from its factory, over the app's database. */
@RunWith(RobolectricTestRunner::class)
class LockViewModelTest {
    /**
     * Lazy, so the view model is first built inside a test, from the factory for the application
     * Robolectric gives that test.
     */
    private val vm by lazy {
        ViewModelFactories.getLockViewModelFactory(RuntimeEnvironment.getApplication()).create(LockViewModel::class.java)
    }

    /** Runs the main looper until the observed value passes [done]. */
    private fun <T> LiveData<T>.await(done: (T) -> Boolean): T {
        // A LiveData with no active observer may never be given a value, so this empty observer
        // keeps it active while the wait lasts.
        val observer = Observer<T> {}
        observeForever(observer)
        try {
            // A null value counts as not done. The wait goes on until a value arrives and passes
            // done, or idleMainUntil throws after 5 seconds.
            idleMainUntil(5000) { value?.let(done) == true }
            // The loop only ends normally once value was non-null and passed done, so this
            // non-null assertion holds.
            return value!!
        } finally {
            // This runs in finally so that a timed-out wait leaves no observer behind.
            removeObserver(observer)
        }
    }

    @Test
    fun quickLockPresetIsCreatedListedAndDeleted() {
        vm.createFast(Fast(length = 25))
        val fast = vm.getFastList().await { list -> list.any { it.length == 25 } }.first { it.length == 25 }
        vm.createFast(Fast(length = 50))
        val newer = vm.getFastList().await { list -> list.any { it.length == 50 } }.first { it.length == 50 }
        // Each new preset is expected to get the next trend: if the length-25 preset holds trend
        // 3, the length-50 one must hold 4.
        assertEquals(fast.trend + 1, newer.trend)

        vm.deleteFast(fast)
        // The result is unused. The check is that the wait ends, because it throws if the
        // length-25 preset is still listed after 5 seconds.
        vm.getFastList().await { list -> list.none { it.length == 25 } }
    }

    @Test
    fun scheduleWithTwoWhiteAppsReadsBackAsScheduleWithSub() {
        val apps = mutableListOf(WhiteApp(pkg = "com.a", mainActivity = "A"), WhiteApp(pkg = "com.b", mainActivity = "B"))
        vm.createScheduleWithSub(ScheduleWithSub(null, apps, Schedule(startHour = 7, endHour = 9, monday = true)))
        // Both apps must be listed under the schedule, not only the schedule row. A list emitted
        // before the apps are attached therefore does not end the wait.
        val listed = vm.scheduleWithSubList.await { list -> list.any { it.schedule.startHour == 7 && it.whiteApps.size == 2 } }
            .first { it.schedule.startHour == 7 }
        // Sorting by trend expects the apps to be numbered in the order given, so com.a comes
        // before com.b.
        assertEquals(listOf("com.a", "com.b"), listed.whiteApps.sortedBy { it.trend }.map { it.pkg })

        val read = runBlocking(Dispatchers.IO) { vm.getScheduleWithSub(listed.schedule.scheduleIndexId) }!!
        assertEquals(listed.schedule, read.schedule)
        // The edit screen receives it as an Intent extra.
        val parcel = Parcel.obtain()
        parcel.writeParcelable(read, 0)
        // Writing leaves the parcel's position at the end of the data. Rewinding to 0 lets
        // readParcelable read the same bytes back.
        parcel.setDataPosition(0)
        assertEquals(read, parcel.readParcelable<ScheduleWithSub>(ScheduleWithSub::class.java.classLoader))
        parcel.recycle()
    }

    @Test
    fun pomodoroPlanKeepsItsAppsUntilDeleted() {
        val plan = TomatoWithSub(Tomato(title = "study", tomatoWorkLength = 25, tomatoCount = 4),
            mutableListOf(WhiteApp(pkg = "com.dict", mainActivity = "D")))
        vm.createTomatoWithSub(plan)
        val saved = vm.tomatoWithSubList.await { list -> list.any { it.tomato.title == "study" && it.whiteApps.isNotEmpty() } }
            .first { it.tomato.title == "study" }
        assertEquals(listOf("com.dict"), saved.whiteApps.map { it.pkg })
        // The saved white app carries the id of the plan it was saved with, and that id is what
        // ties it to the plan.
        assertEquals(saved.tomato.tomatoIndexId, saved.whiteApps[0].tomatoIndexId)

        vm.deleteTomatoWithSub(saved)
        vm.tomatoWithSubList.await { list -> list.none { it.tomato.title == "study" } }
        // Deleting the plan is expected to remove its white apps from the table too, so no row
        // with package com.dict remains.
        assertEquals(0, runBlocking(Dispatchers.IO) { vm.getWhiteApps() }.count { it.pkg == "com.dict" })
    }

    @Test
    fun logoutEmptiesThePlans() {
        vm.createFast(Fast(length = 10))
        vm.createTomatoWithSub(TomatoWithSub(Tomato(title = "t"), mutableListOf(WhiteApp(pkg = "com.t", mainActivity = "T"))))
        // Both lists must be non-empty first. This way the empty lists seen after logout come from
        // logoutAll, not from saves still in flight.
        vm.getFastList().await { it.isNotEmpty() }
        vm.tomatoWithSubList.await { it.isNotEmpty() }

        runBlocking { logoutAll() }

        vm.getFastList().await { it.isEmpty() }
        vm.tomatoWithSubList.await { it.isEmpty() }
        // The sum is zero only when both the white-app table and the schedule table are empty.
        assertEquals(0, runBlocking(Dispatchers.IO) { vm.getWhiteApps().size + vm.getSchedules().size })
    }

    @Test
    fun whiteAppsAreUpdatedNotDeleted() = runBlocking(Dispatchers.IO) {
        val dao = AppDatabase.getDatabase(RuntimeEnvironment.getApplication()).whiteAppDao
        // The id returned by insert is put back on the object, so updateAll addresses that same
        // row instead of a new one.
        val app = WhiteApp(pkg = "com.u", mainActivity = "U").apply { id = dao.insert(this) }
        dao.updateAll(listOf(app.apply { maxLen = 30 }))
        // Exactly one row with package com.u must exist and hold maxLen 30. A second row, or an
        // update that did not land, changes the list and fails the test.
        assertEquals(listOf(30), dao.getAll().filter { it.pkg == "com.u" }.map { it.maxLen })
    }

    @Test
    fun anEmptyFirstPageOfBackgroundsEndsTheList() {
        phoneLogin()
        vm.refreshLockBg(1, 100000000L) // the stand-in has backgrounds of style 0 only
        // A condition of true accepts the first non-null state.
        val state = vm.lockBgState.await { true }
        assertEquals(1, state.state)
        assertEquals(emptyList<Any>(), state.data)
    }
}
