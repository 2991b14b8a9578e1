/*
 * Drives the Lock tab's fast, pomodoro and schedule sheets, the pomodoro and schedule edit screens
 * and the white-list sheets by clicking their views under Robolectric, then reads the database
 * through the lock view model to check what was saved. Each test starts in start(), which resets
 * state and builds a plain host activity that the sheets are shown from. The helpers open a sheet
 * and wait for its view, list a chip group's chips, return the activity a click launched, and wait
 * for a recycler row to be bound. Database checks often sit inside idleMainUntil predicates, so
 * the test polls until asynchronous writes land.
 */
package com.selravel.savetime

import android.app.Activity
import android.app.AppOpsManager
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.os.Process
import android.view.KeyEvent
import android.view.View
import android.widget.NumberPicker
import android.widget.RadioButton
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.customview.getCustomView
import com.afollestad.materialdialogs.input.getInputField
import com.afollestad.materialdialogs.list.getRecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.selravel.savetime.mvvm.model.db.Fast
import com.selravel.savetime.mvvm.model.db.Schedule
import com.selravel.savetime.mvvm.model.db.ScheduleWithSub
import com.selravel.savetime.mvvm.model.db.Tomato
import com.selravel.savetime.mvvm.model.db.TomatoWithSub
import com.selravel.savetime.mvvm.model.db.WhiteApp
import com.selravel.savetime.mvvm.view.custom.TimePickerView
import com.selravel.savetime.mvvm.view.tab1lock.schedule.edit.EditScheduleActivity
import com.selravel.savetime.mvvm.view.tab1lock.tomato.edit.EditTomatoActivity
import com.selravel.savetime.mvvm.view.tab5me.vip.VIP2Activity
import com.selravel.savetime.service.CheckService
import com.selravel.savetime.utils.logoutAll
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSettings
import java.util.Calendar

/**
 * The lock plans through the Lock tab's sheets and the edit screens, over the app's database:
 * the sheets are opened from a host activity the way LockFragment opens them, with no lock running
 * and no VIP.
 */
@RunWith(RobolectricTestRunner::class)
class LockPlansTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Created lazily on first use inside a test, so it is built after start() has run logoutAll
     * and set the service state.
     */
    private val vm by lazy { ViewModelFactories.getLockViewModelFactory(app).create(LockViewModel::class.java) }
    private lateinit var host: AppCompatActivity

    @Before
    fun start() {
        // logoutAll is suspending, so it runs blocking here; whatever it resets is done before the
        // host activity is built.
        runBlocking { logoutAll() }
        // Fixes the service's run state before any sheet opens, so every test sees the same value
        // whatever an earlier test left.
        CheckService.runState = 2
        // setup() takes the activity through create, start and resume, so its fragment manager can
        // show sheets at once.
        host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    }

    /**
     * Blocks the test thread until the suspend query finishes on Dispatchers.IO and returns its
     * result; because it blocks, it can be called inside idleMainUntil predicates to poll for
     * writes that finish later.
     */
    private fun <T> db(read: suspend LockViewModel.() -> T): T = runBlocking(Dispatchers.IO) { vm.read() }

    /**
     * Every sheet is shown under the same tag, and the call returns only once the fragment has a
     * view, so callers can use requireView straight away.
     */
    private fun <T : DialogFragment> open(sheet: T): T {
        sheet.show(host.supportFragmentManager, "sheet")
        idleMainUntil(5000) { sheet.view != null }
        return sheet
    }

    /**
     * nextStartedActivity takes the intent off the shadow's queue, so each launch is seen only
     * once; the result is null when nothing was started.
     */
    private fun startedActivity(activity: Activity = host) = shadowOf(activity).nextStartedActivity?.component?.className

    /**
     * Every child of the group is cast to Chip, so a group holding any other view type would throw
     * here.
     */
    private fun chips(sheet: DialogFragment, id: Int) =
        sheet.requireView().findViewById<ChipGroup>(id).let { group -> (0 until group.childCount).map { group.getChildAt(it) as Chip } }

    /** The overlay window and usage access that every lock start asks for. */
    private fun grantLockPermissions() {
        // Lock starts ask for both of these, so tests that only edit plans can skip this call and
        // tests that start a lock must make it first.
        ShadowSettings.setCanDrawOverlays(true)
        shadowOf(app.getSystemService(AppOpsManager::class.java))
            .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.packageName, AppOpsManager.MODE_ALLOWED)
    }

    private fun cellOf(list: RecyclerView, position: Int): View {
        // Rows are bound after layout, so this waits until a holder exists at the position; the
        // second lookup below then finds the same holder.
        idleMainUntil(5000) { list.findViewHolderForAdapterPosition(position) != null }
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    @Test
    fun fastPresetsAreCreatedEditedDeletedAndTheFourthNeedsVip() {
        val sheet = open(LockFastBottomSheet.newInstance())
        // Each pass scrolls the minute picker by minutes * 10, making presets of 10, 20 and 30
        // minutes; the wait for a chip count equal to minutes checks that each save added exactly
        // one chip.
        for (minutes in 1..3) {
            sheet.requireView().findViewById<View>(R.id.btn_lock_fast_new).performClick()
            val dialog = latestDialog().getCustomView()
            dialog.findViewById<TimePickerView>(R.id.tpv_lock_fast_minute).scrollBy(minutes * 10)
            dialog.findViewById<View>(R.id.btn_dialog_lock_fast_save).performClick()
            idleMainUntil(5000) { chips(sheet, R.id.cg_lock_fast).size == minutes }
        }
        // Sorting by trend lists the presets in the order they were created, so this also checks
        // that each save recorded its length correctly.
        assertEquals(listOf(10, 20, 30), db { getFasts() }.sortedBy { it.trend }.map { it.length })
        // With three presets saved, the new button launches the VIP screen instead of showing the
        // preset dialog.
        sheet.requireView().findViewById<View>(R.id.btn_lock_fast_new).performClick()
        assertEquals(VIP2Activity::class.java.name, startedActivity())

        // A chip opens its preset: one hour more for one, delete for another.
        chips(sheet, R.id.cg_lock_fast).first { it.text == "20分钟" }.performClick()
        latestDialog().getCustomView().let {
            // One step on the hour picker adds an hour to the 20-minute preset, so it becomes 80
            // minutes, shown as 1小时20分钟.
            it.findViewById<TimePickerView>(R.id.tpv_lock_fast_hour).scrollBy(1)
            it.findViewById<View>(R.id.btn_dialog_lock_fast_save).performClick()
        }
        chips(sheet, R.id.cg_lock_fast).first { it.text == "10分钟" }.performClick()
        latestDialog().getCustomView().findViewById<View>(R.id.btn_dialog_lock_fast_delete).performClick()
        // After the edit and the delete the lengths are 80 and 30; sorting them makes the check
        // independent of the order the rows are read back in.
        idleMainUntil(5000) { db { getFasts() }.map { it.length }.sorted() == listOf(30, 80) }
        idleMainUntil(5000) { chips(sheet, R.id.cg_lock_fast).size == 2 }
        // The chip order is asserted, so the 80-minute chip is expected before the 30-minute one.
        assertEquals(listOf("1小时20分钟", "30分钟"), chips(sheet, R.id.cg_lock_fast).map { it.text.toString() })
    }

    @Test
    fun fastLockWritesItsLockHistoryAndRefusesZero() {
        grantLockPermissions()
        // Created through the view model before the sheet opens, so the sheet should show this
        // single preset when it loads.
        vm.createFast(Fast(length = 95))
        val sheet = open(LockFastBottomSheet.newInstance())
        idleMainUntil(5000) { chips(sheet, R.id.cg_lock_fast).isNotEmpty() }
        // Counted before the lock so the later wait looks for exactly one new row, whatever rows
        // already exist.
        val before = db { getLockHistories() }.size

        sheet.requireView().findViewById<View>(R.id.btn_lock_fast_new).performClick()
        // The new-preset dialog is used with its picker untouched, and its start button leaves the
        // dialog showing instead of starting a lock.
        latestDialog().getCustomView().findViewById<View>(R.id.btn_dialog_lock_fast_do).performClick()
        assertTrue(latestDialog().isShowing)

        chips(sheet, R.id.cg_lock_fast).single().performClick()
        // Taken just before the click, so the saved start time must be no earlier than this.
        val start = System.currentTimeMillis()
        latestDialog().getCustomView().findViewById<View>(R.id.btn_dialog_lock_fast_do).performClick()
        idleMainUntil(5000) { db { getLockHistories() }.size == before + 1 }
        val history = db { getLockHistories() }.maxByOrNull { it.id }!!
        assertEquals(1, history.type)
        assertEquals(95, history.length)
        // Length is stored in minutes and the plan length in milliseconds: 95 * 60000 = 5,700,000.
        assertEquals(95 * 60_000L, history.planLength)
        assertTrue(history.startTime >= start)
        // 95 minutes appears in the title as 01:35, one hour and 35 minutes.
        assertEquals("简单锁机中：01:35", history.title)
    }

    @Test
    fun pomodoroPlanIsSavedWithItsValuesAndItsOwnSettingsNeedVip() {
        val screen = Robolectric.buildActivity(EditTomatoActivity::class.java).setup().get()
        screen.findViewById<View>(R.id.et_tomato_title).performClick()
        latestDialog().let {
            it.getInputField().setText("晨读")
            it.click(WhichButton.POSITIVE)
        }
        screen.findViewById<View>(R.id.et_tomato_count).performClick()
        latestDialog().let {
            (it.getCustomView() as NumberPicker).value = 6
            it.click(WhichButton.POSITIVE)
        }
        assertEquals("6个", screen.findViewById<TextView>(R.id.et_tomato_count).text.toString())

        screen.findViewById<RadioButton>(R.id.rb_bg_2).performClick()
        // The second background option launches the VIP screen, and the first option stays
        // checked.
        assertEquals(VIP2Activity::class.java.name, startedActivity(screen))
        assertTrue(screen.findViewById<RadioButton>(R.id.rb_bg_1).isChecked)

        screen.findViewById<View>(R.id.iv_edit_tomato_save).performClick()
        assertTrue(screen.isFinishing)
        idleMainUntil(5000) { db { getTomatoes() }.isNotEmpty() }
        val saved = db { getTomatoes() }.single()
        assertEquals("晨读", saved.title)
        assertEquals(6, saved.tomatoCount)
        // The work length is never touched in this test, so 25 is the value the screen saves
        // without user input.
        assertEquals(25, saved.tomatoWorkLength)
        // Because the first background option stayed checked, the plan keeps following the global
        // background.
        assertTrue(saved.lockConfig.isBgUrlFollowGlobal)
    }

    @Test
    fun pomodoroLockWritesItsLockHistory() {
        grantLockPermissions()
        // Two 30-minute periods; the sheet reads this plan from the database.
        vm.createTomatoWithSub(TomatoWithSub(Tomato(title = "阅读", tomatoWorkLength = 30, tomatoCount = 2), mutableListOf()))
        val sheet = open(TomatoLockSheet.newInstance())
        idleMainUntil(5000) { chips(sheet, R.id.cg_lock_tomato).isNotEmpty() }
        chips(sheet, R.id.cg_lock_tomato).single().performClick()
        latestDialog().getCustomView().findViewById<View>(R.id.btn_dialog_lock_tomato_do).performClick()

        // The history is found by its title instead of by a count, so rows left by other writes do
        // not affect the wait.
        idleMainUntil(5000) { db { getLockHistories() }.any { it.title == "番茄锁机中：阅读" } }
        val history = db { getLockHistories() }.first { it.title == "番茄锁机中：阅读" }
        assertEquals(2, history.type)
        // Two periods of 30 minutes with one 5-minute rest between them.
        assertEquals(65 * 60_000L, history.planLength)
        // The history carries the plan's index id, linking the lock to the plan that started it.
        assertEquals(db { getTomatoes() }.single().tomatoIndexId, history.tomatoIndexId)
    }

    @Test
    fun pomodoroPlanIsClonedWithItsAppsAndDeleted() {
        // The white app is given -1 as its index id; the wait below checks that saving the plan
        // writes the app row.
        vm.createTomatoWithSub(TomatoWithSub(Tomato(title = "写作"), mutableListOf(WhiteApp("com.note", "Note", -1))))
        idleMainUntil(5000) { db { getWhiteApps() }.isNotEmpty() }
        val sheet = open(TomatoLockSheet.newInstance())
        idleMainUntil(5000) { chips(sheet, R.id.cg_lock_tomato).size == 1 }
        chips(sheet, R.id.cg_lock_tomato).single().performClick()
        latestDialog().getCustomView().findViewById<View>(R.id.btn_dialog_lock_tomato_clone).performClick()
        // Cloning adds a chip and also copies the plan's app, so both counts must reach two.
        idleMainUntil(5000) { chips(sheet, R.id.cg_lock_tomato).size == 2 && db { getWhiteApps() }.size == 2 }
        val apps = db { getWhiteApps() }
        assertTrue(apps.all { it.pkg == "com.note" })
        // The copied app keeps its package but gets the clone's own index id, giving two distinct
        // ids.
        assertEquals(2, apps.map { it.tomatoIndexId }.toSet().size)

        // Only the original's chip text is exactly 写作; the clone's title carries a suffix, so this
        // picks the original.
        chips(sheet, R.id.cg_lock_tomato).first { it.text == "写作" }.performClick()
        latestDialog().getCustomView().findViewById<View>(R.id.btn_dialog_lock_tomato_delete).performClick()
        // Deleting the original also removes its app row, leaving one plan and one app.
        idleMainUntil(5000) { db { getTomatoes() }.size == 1 && db { getWhiteApps() }.size == 1 }
        assertEquals("写作（克隆）", db { getTomatoes() }.single().title)
    }

    @Test
    fun scheduleIsSavedAndUsingAnUnchosenPomodoroIsRefused() {
        val screen = Robolectric.buildActivity(EditScheduleActivity::class.java).setup().get()
        // Saving with the second option checked and nothing else set is refused, so the screen
        // keeps running.
        screen.findViewById<RadioButton>(R.id.rb_2).performClick()
        screen.findViewById<View>(R.id.iv_edit_schedule_save).performClick()
        assertFalse(screen.isFinishing)

        screen.findViewById<RadioButton>(R.id.rb_1).performClick()
        screen.findViewById<RadioButton>(R.id.rb_recycle_1).performClick()
        // Selects the first weekday cell; the saved schedule then has monday true and tuesday
        // false.
        screen.findViewById<View>(R.id.tv_week_select_1).performClick()
        screen.findViewById<RadioButton>(R.id.rb_active_1).performClick()
        screen.findViewById<View>(R.id.iv_edit_schedule_save).performClick()
        assertTrue(screen.isFinishing)
        idleMainUntil(5000) { db { getSchedules() }.isNotEmpty() }
        val saved = db { getSchedules() }.single()
        assertTrue(saved.validate && saved.isRecycle && saved.monday && !saved.tuesday && !saved.useTomato)
    }

    @Test
    fun aChangedVibrationLengthIsNotLeftUnsaved() {
        val screen = Robolectric.buildActivity(EditScheduleActivity::class.java).setup().get()
        // A DPAD right key press moves the vibration seek bar one step, changing the value without
        // saving it.
        screen.findViewById<SeekBar>(R.id.sb_edit_shake_end).onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT))
        // With a changed value, back shows a dialog instead of finishing; its negative button is
        // what closes the screen.
        screen.onBackPressed()
        assertFalse(screen.isFinishing)
        latestDialog().click(WhichButton.NEGATIVE)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun scheduleIsSwitchedOffButNotWithinTheHourBeforeADenyChangeStart() {
        // Thirty minutes from now gives a deny-change schedule that starts within the next hour.
        val soon = Calendar.getInstance().apply { add(Calendar.MINUTE, 30) }
        // The 03:00 to 04:00 schedule has no deny-change flag, so turning it off is allowed.
        vm.createScheduleWithSub(ScheduleWithSub(null, mutableListOf(), Schedule(startHour = 3, endHour = 4, validate = true)))
        vm.createScheduleWithSub(ScheduleWithSub(null, mutableListOf(), Schedule(
            startHour = soon.get(Calendar.HOUR_OF_DAY), startMinute = soon.get(Calendar.MINUTE),
            endHour = 23, validate = true, isDenyChange = true
        )))
        val sheet = open(SavedTimeScheduleFragment.newInstance())
        idleMainUntil(5000) { chips(sheet, R.id.cg_lock_schedule).size == 2 }

        // Chips are picked by the end time at the end of their text, 04:00 here and 23:00 below.
        chips(sheet, R.id.cg_lock_schedule).first { it.text.endsWith("04:00") }.performClick()
        latestDialog().getCustomView().findViewById<View>(R.id.btn_dialog_lock_schedule_do).performClick()
        // Only the schedule without the deny-change flag is checked, and it must become switched
        // off.
        idleMainUntil(5000) { db { getSchedules() }.single { !it.isDenyChange }.let { !it.validate } }

        chips(sheet, R.id.cg_lock_schedule).first { it.text.endsWith("23:00") }.performClick()
        latestDialog().getCustomView().let {
            it.findViewById<View>(R.id.btn_dialog_lock_schedule_delete).performClick()
            // Both delete and switch-off are tried; neither one takes effect, the dialog stays
            // open and the schedule stays on.
            it.findViewById<View>(R.id.btn_dialog_lock_schedule_do).performClick()
        }
        assertTrue(latestDialog().isShowing)
        assertTrue(db { getSchedules() }.single { it.isDenyChange }.validate)
    }

    /** Seven launcher apps, as the package manager lists them. */
    private fun installApps() {
        // Each app gets a MAIN/LAUNCHER filter so that it shows up when launcher activities are
        // queried; packages are com.example.app1 to com.example.app7.
        val pm = shadowOf(app.packageManager)
        for (i in 1..7) {
            val component = ComponentName("com.example.app$i", "com.example.app$i.Main")
            pm.addActivityIfNotPresent(component)
            pm.addIntentFilterForActivity(component, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        }
    }

    @Test
    fun globalWhiteListAddsAndRemovesAppsAndTheSeventhNeedsVip() {
        installApps()
        val sheet = open(WhiteAppBottomSheet.create(""))
        val all = sheet.requireView().findViewById<RecyclerView>(R.id.rv_lock_global_white)
        val selected = sheet.requireView().findViewById<RecyclerView>(R.id.rv_lock_global_white_selected)
        // At least seven is awaited because the list may also hold apps that were not installed by
        // installApps.
        idleMainUntil(5000) { (all.adapter as BaseQuickAdapter<*, *>).data.size >= 7 }
        val apps = (all.adapter as BaseQuickAdapter<*, *>).data.map { it as AppInfo }
        for (i in 0 until 6) {
            // Positions are looked up by package because the list order is not fixed; each click
            // adds one row to the selected list.
            cellOf(all, apps.indexOfFirst { it.pkg == "com.example.app${i + 1}" }).performClick()
            idleMainUntil(5000) { (selected.adapter as BaseQuickAdapter<*, *>).data.size == i + 1 }
        }
        // A seventh pick launches the VIP screen, and the database still holds six apps.
        cellOf(all, apps.indexOfFirst { it.pkg == "com.example.app7" }).performClick()
        assertEquals(VIP2Activity::class.java.name, startedActivity())
        assertEquals(6, db { loadWhiteApps() }.size)

        cellOf(selected, 0).performClick()
        // Tapping a selected app opens a list dialog; its first row removes the app, which takes
        // app1 out of the global list.
        cellOf(latestDialog().getRecyclerView(), 0).performClick()
        idleMainUntil(5000) { db { loadWhiteApps() }.size == 5 }
        assertFalse(db { loadWhiteApps() }.any { it.pkg == "com.example.app1" })
    }

    @Test
    fun planOwnWhiteListIsSavedWithThePlan() {
        installApps()
        // The plan's own white list is turned on by setting isWhiteFollowGlobal to false.
        vm.createTomatoWithSub(TomatoWithSub(Tomato(title = "专注").apply { lockConfig.isWhiteFollowGlobal = false }, mutableListOf()))
        idleMainUntil(5000) { db { getTomatoes() }.isNotEmpty() }
        // Read back through its index id so that the plan passed to the screen carries the id the
        // database gave it.
        val plan = db { getTomatoWithSubByIndexId(getTomatoes().single().tomatoIndexId) }!!
        val intent = Intent(app, EditTomatoActivity::class.java).putExtra("tomatoWithSub", plan)
        val screen = Robolectric.buildActivity(EditTomatoActivity::class.java, intent).setup().get()

        screen.findViewById<View>(R.id.cl_edit_tomato_white).performClick()
        // Looked up again on each call because the fragment appears only after the click has been
        // processed.
        val sheet = { screen.supportFragmentManager.findFragmentByTag("ScheduleWhiteBottomSheetDialogFragment") }
        idleMainUntil(5000) { sheet()?.view != null }
        val all = sheet()!!.requireView().findViewById<RecyclerView>(R.id.rv_lock_global_white)
        idleMainUntil(5000) { (all.adapter as BaseQuickAdapter<*, *>).data.size >= 7 }
        val apps = (all.adapter as BaseQuickAdapter<*, *>).data.map { it as AppInfo }
        // One app from the plan's sheet; dismissing the sheet keeps the choice on the screen until
        // the plan is saved.
        cellOf(all, apps.indexOfFirst { it.pkg == "com.example.app3" }).performClick()
        (sheet() as DialogFragment).dismiss()

        screen.findViewById<View>(R.id.iv_edit_tomato_save).performClick()
        idleMainUntil(5000) { db { getWhiteApps() }.isNotEmpty() }
        val saved = db { getWhiteApps() }.single()
        assertEquals("com.example.app3", saved.pkg)
        // The app is saved under the plan's index id, and the global list (loadWhiteApps) stays
        // empty.
        assertEquals(plan.tomato.tomatoIndexId, saved.tomatoIndexId)
        assertEquals(0, db { loadWhiteApps() }.size)
    }
}
