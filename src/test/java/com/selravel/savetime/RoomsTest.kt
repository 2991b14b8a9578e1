/*
 * Drives the study-room screens under Robolectric against StandInServer, with a new
 * phone-logged-in user before each test so the screens' calls carry its token. Rooms are made
 * directly through the Api. The tests then wait with idleMainUntil for the screens' adapters to
 * fill, click cells and buttons, and read the intents the activities start from Robolectric's
 * queue. Each wait allows 10 seconds, because server replies arrive on background threads and post
 * back to the main looper.
 */
package com.selravel.savetime

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.selravel.savetime.mvvm.model.net.api.AllRoom
import com.selravel.savetime.mvvm.view.tab4room.allroom.RoomAllActivity
import com.selravel.savetime.mvvm.view.tab4room.createroom.CreateRoomActivity
import com.selravel.savetime.mvvm.view.tab4room.roomdetail.DetailRoomActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The study rooms through their screens, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class RoomsTest {
    /**
     * This is a getter, so each use asks ApiClient for its Api at that moment.
     */
    private val api get() = ApiClient.getApi()

    /** A new user, logged in by phone with the token kept where the app keeps it. */
    @Before
    fun login() {
        phoneLogin()
    }

    @Test
    fun joinedRoomIsListedAndOpensItsDetail() {
        // The room is created as the logged-in user, and the test expects the creator to count as
        // joined.
        val room = runBlocking { api.createRoom("晨读小组", 5) }.data!!
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // RoomFragment is hosted in a bare activity. commitNow attaches it synchronously, so its
        // views can be found at once.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, RoomFragment()).commitNow()
        val list = activity.findViewById<RecyclerView>(R.id.rv_room_joined)
        // The joined list fills only after the server replies.
        idleMainUntil(10_000) { (list.adapter as BaseQuickAdapter<*, *>).data.isNotEmpty() }
        assertEquals(View.GONE, activity.findViewById<View>(R.id.cl_room_empty_view).visibility)

        // Below the header with its "all rooms" button, the cell shows the room; a tap opens its detail.
        idleMainUntil(10_000) { list.findViewHolderForAdapterPosition(1) != null }
        // Position 0 is the header, so the first room sits at position 1.
        val cell = list.findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals("晨读小组", cell.findViewById<TextView>(R.id.tv_room_name).text)
        cell.performClick()
        // nextStartedActivity removes the intent it returns from the queue. The later call
        // therefore sees only the intent from the next click.
        val detail = shadowOf(activity).nextStartedActivity
        assertEquals(DetailRoomActivity::class.java.name, detail.component!!.className)
        // The default of -1 makes a missing extra fail against the real room id.
        assertEquals(room.roomId, detail.getLongExtra("roomId", -1))
        activity.findViewById<View>(R.id.btn_room_all).performClick()
        assertEquals(RoomAllActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun categoryPageListsItsRoomsAndLoadsTheNextPage() {
        // 21 rooms of type 8 are more than a first page of 20, so at least one more page must
        // load.
        runBlocking { repeat(21) { api.createRoom("班级$it", 8) } }
        val activity = Robolectric.buildActivity(RoomAllActivity::class.java).setup().get()
        val tabs = activity.findViewById<TabLayout>(R.id.tabLayout_rooms)
        // Tab index 8 is expected to be the category named 班级, the type the rooms above were
        // created with.
        assertEquals("班级", tabs.getTabAt(8)!!.text)
        tabs.getTabAt(8)!!.select()

        // FragmentStateAdapter tags page n "fn".
        val list = { activity.supportFragmentManager.findFragmentByTag("f8")?.view?.findViewById<RecyclerView>(R.id.rv_room_page) }
        val rooms = { (list()?.adapter as BaseQuickAdapter<*, *>?)?.data.orEmpty().map { it as AllRoom } }
        // 20 is the size of a full first page.
        idleMainUntil(10_000) { rooms().size == 20 }
        // Scrolling to the position just past the last room brings the list's end into view, which
        // is expected to request the next page.
        list()!!.scrollToPosition(rooms().size)
        idleMainUntil(10_000) { rooms().size > 20 }
        assertTrue(rooms().all { it.roomName.startsWith("班级") })
        // There must be as many distinct ids as rooms. A page appended twice would repeat ids and
        // fail this check.
        assertEquals(rooms().size, rooms().map { it.roomId }.toSet().size)
    }

    @Test
    fun roomDetailHasItsThreeTabsUnderACollapsingHeader() {
        // roomId 1 only has to be a number, because the checks below are about the layout, not the
        // room's data.
        val intent = Intent(RuntimeEnvironment.getApplication(), DetailRoomActivity::class.java).putExtra("roomId", 1L)
        val activity = Robolectric.buildActivity(DetailRoomActivity::class.java, intent).setup().get()
        val tabs = activity.findViewById<TabLayout>(R.id.toolbar_tab)
        assertEquals(listOf("简介", "动态", "留言板"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        tabs.getTabAt(2)!!.select()
        // The third tab's fragment, tagged f2, must be resumed before its type and the pager's
        // position are checked.
        idleMainUntil(10_000) { activity.supportFragmentManager.findFragmentByTag("f2")?.isResumed == true }
        assertTrue(activity.supportFragmentManager.findFragmentByTag("f2") is RoomItemInfoFragment)
        assertEquals(2, activity.findViewById<ViewPager2>(R.id.vp_room_detail).currentItem)

        // Collapsed, the toolbar's title shows and the header's name fades out.
        activity.findViewById<AppBarLayout>(R.id.app_bar_layout).setExpanded(false, false)
        // Waits until the toolbar title's alpha reaches 1, the collapsed look, before checking
        // that the header's name is fully transparent.
        idleMainUntil(10_000) { activity.findViewById<View>(R.id.title_text).alpha == 1f }
        assertEquals(0f, activity.findViewById<View>(R.id.tv_room_name).alpha)
    }

    @Test
    fun createdRoomIsListedAfterwards() {
        val all = Robolectric.buildActivity(RoomAllActivity::class.java).setup().get()
        all.findViewById<View>(R.id.btn_room_create).performClick()
        // The create screen is built from the intent the all-rooms screen started, so any extras
        // it carries are kept.
        val create = Robolectric.buildActivity(CreateRoomActivity::class.java, shadowOf(all).nextStartedActivity)
            .setup().get()
        create.findViewById<EditText>(R.id.et_room_name).setText("周末自习")
        create.findViewById<Spinner>(R.id.sp_room_type).setSelection(7)
        create.findViewById<View>(R.id.btn_room_create_confirm).performClick()
        // The screen finishes after the create call returns, and only then can the room be read
        // back.
        idleMainUntil(10_000) { create.isFinishing }

        // The creator is its member, and it is listed under its category, 未分类 (type 9).
        val joined = runBlocking { api.myJoinedRooms() }.data!!
        // The fresh user has joined exactly one room, the one it just created.
        assertEquals(listOf("周末自习"), joined.map { it.roomName })
        assertTrue(runBlocking { api.allRooms(9, 0, 0) }.data!!.any { it.roomId == joined[0].roomId })
    }
}
