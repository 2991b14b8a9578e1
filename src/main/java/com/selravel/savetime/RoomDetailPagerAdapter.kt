/*
 * Always three pages. Each is a RoomItemInfoFragment made from its position as a string and an
 * empty second argument.
 */
package com.selravel.savetime

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

/** The three pages under DetailRoomActivity's tabs (简介, 动态, 留言板). */
class RoomDetailPagerAdapter(activity: FragmentActivity) : FragmentStateAdapter(activity) {

    override fun getItemCount(): Int = 3

    override fun createFragment(position: Int): Fragment = RoomItemInfoFragment.create(position.toString(), "")
}
