/*
 * Ten pages, each a new RoomPageFragment whose room type is its position, so the tab order and the
 * type numbers must stay in step.
 */
package com.selravel.savetime

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

/** The pages of RoomAllActivity's tabs: page n lists the rooms of type n (0 hottest, 1 newest, 2-9 a category). */
class RoomPagerAdapter(activity: FragmentActivity) : FragmentStateAdapter(activity) {

    override fun getItemCount(): Int = 10

    override fun createFragment(position: Int): Fragment = RoomPageFragment.newInstance(position)
}
