/*
 * Shows one room's detail screen with a collapsing header. A ViewPager2 with three labelled tabs
 * holds the content, and Glide loads a fixed remote image into the header background. The listener
 * on the AppBarLayout fires on every scroll offset change and recomputes a single fraction from 0
 * to 1. That fraction cross-fades the expanded header views against the collapsed toolbar title
 * and darkens a filter overlay. The listener is registered before the action bar and pager are set
 * up, because it only touches views that exist once the layout is inflated.
 */
package com.selravel.savetime.mvvm.view.tab4room.roomdetail

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.blankj.utilcode.util.LogUtils
import com.bumptech.glide.Glide
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.selravel.savetime.R
import com.selravel.savetime.RoomDetailPagerAdapter
import com.selravel.savetime.BaseActivity
import de.hdodenhof.circleimageview.CircleImageView
import kotlin.math.abs

class DetailRoomActivity : BaseActivity(false) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_detail_room)
        initAppBarListener()

        setSupportActionBar(findViewById(R.id.toolbar))

        intent.getLongExtra("roomId", -1)

        val viewPager2 = findViewById<ViewPager2>(R.id.vp_room_detail)
        viewPager2.adapter = RoomDetailPagerAdapter(this)

        TabLayoutMediator(
            findViewById(R.id.toolbar_tab),
            viewPager2
        ) { tab: TabLayout.Tab, position: Int ->
            tab.setText(getTabTitle(position))
        }.attach()

        findViewById<ImageView>(R.id.iv_share).setOnClickListener { onShareClick(it) }

        // Glide ties the load to this activity's lifecycle, so the request is cancelled when the
        // activity is destroyed.
        Glide.with(this).load("https://files.example/room-detail-bg.jpg")
            .into(findViewById<ImageView>(R.id.room_detail_bg))
    }

    private fun initAppBarListener() {
        // The method reference passes onAppBarOffsetChanged as the listener, so it runs on every
        // offset change, including the first layout pass.
        findViewById<AppBarLayout>(R.id.app_bar_layout).addOnOffsetChangedListener(::onAppBarOffsetChanged)
    }

    // Fades the collapsed title in and the expanded header out as the app bar scrolls
    private fun onAppBarOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        // verticalOffset runs from 0 when fully expanded down to minus totalScrollRange when
        // collapsed, so this fraction goes from 0 to 1. For example, offset -150 with a range of
        // 300 gives 0.5.
        val alpha = abs(verticalOffset).toFloat() / appBarLayout.totalScrollRange
        LogUtils.d(
            "${verticalOffset}:${appBarLayout.totalScrollRange}"
        )

        // The collapsed-title views use alpha and the expanded-header views below use 1 - alpha,
        // so each side fades in as the other fades out. At 0.5 both sides are half visible.
        findViewById<CircleImageView>(R.id.title_img).alpha = alpha
        findViewById<TextView>(R.id.title_text).alpha = alpha
        findViewById<TextView>(R.id.tv_room_name).alpha = 1 - alpha
        findViewById<ImageView>(R.id.iv_room_detail_1).alpha = 1 - alpha
        findViewById<TextView>(R.id.tv_room_detail_member).alpha = 1 - alpha
        findViewById<ImageView>(R.id.iv_room_detail_2).alpha = 1 - alpha
        findViewById<TextView>(R.id.tv_room_detail_time).alpha = 1 - alpha
        findViewById<TextView>(R.id.tv_slogan).alpha = 1 - alpha
        // The overlay stays partly opaque even when expanded: 0.1 at fraction 0, 0.35 at 0.5 and
        // 0.6 when collapsed. Adding the Double 0.1 makes the sum a Double, hence toFloat().
        findViewById<View>(R.id.v_filter).alpha = (alpha / 2 + 0.1).toFloat()
    }

    /**
     * Positions 0 to 2 match the three pages; any other position shows "Error".
     */
    private fun getTabTitle(position: Int) = when (position) {
        0 -> "简介"
        1 -> "动态"
        2 -> "留言板"
        else -> "Error"
    }

    private fun onShareClick(view: View) {

    }
}
