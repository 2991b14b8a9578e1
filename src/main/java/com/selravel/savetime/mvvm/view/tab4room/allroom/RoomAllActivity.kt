/*
 * Shows a tabbed list of room categories. A ViewPager2 backed by RoomPagerAdapter is linked to a
 * TabLayout, and each tab takes its label from a fixed position-to-title table. Two buttons either
 * open CreateRoomActivity or close this screen. All wiring happens once in onCreate, and the pager
 * needs its adapter before the mediator is attached.
 */
package com.selravel.savetime.mvvm.view.tab4room.allroom

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.button.MaterialButton
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.selravel.savetime.R
import com.selravel.savetime.RoomPagerAdapter
import com.selravel.savetime.BaseActivity
import com.selravel.savetime.mvvm.view.tab4room.createroom.CreateRoomActivity

class RoomAllActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_room_all)

        val viewPager2 = findViewById<ViewPager2>(R.id.viewpager_rooms)
        viewPager2.adapter = RoomPagerAdapter(this)

        TabLayoutMediator(
            findViewById(R.id.tabLayout_rooms),
            viewPager2
        ) { tab: TabLayout.Tab, position: Int ->
            tab.setText(
                getTabTitle(position)
            )
        }.attach()

        findViewById<MaterialButton>(R.id.btn_room_create).setOnClickListener {
            onCreateRoomClick(
                it
            )
        }
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { onBackClick(it) }
    }

    /**
     * Indexes 0 to 9 each get a fixed label. Any other index, for example when the adapter reports
     * more than ten pages, shows "Error".
     */
    private fun getTabTitle(position: Int): String {
        return when (position) {
            0 -> "最热"
            1 -> "最新"
            2 -> "考研"
            3 -> "高考"
            4 -> "中考"
            5 -> "英语"
            6 -> "早睡"
            7 -> "情侣"
            8 -> "班级"
            9 -> "未分类"
            else -> "Error"
        }
    }

    private fun onCreateRoomClick(view: View) {
        startActivity(Intent(this, CreateRoomActivity::class.java))
    }

    /**
     * Closes this screen and returns to the one that launched it.
     */
    private fun onBackClick(view: View) = finish()
}
