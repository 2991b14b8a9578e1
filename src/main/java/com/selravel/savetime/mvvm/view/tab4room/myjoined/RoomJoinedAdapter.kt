/*
 * Shows the user's joined rooms. Each cell is filled by the shared bindRoom, so other room lists
 * can fill the same cell layout without a second adapter.
 */
package com.selravel.savetime.mvvm.view.tab4room.myjoined

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selravel.savetime.R
import com.selravel.savetime.mvvm.model.net.api.MyJoinedRoom

/** The cells of the joined rooms' grid: cover, name and how many members are locked now. */
class RoomJoinedAdapter(layoutResId: Int, list: MutableList<MyJoinedRoom>) :
    BaseQuickAdapter<MyJoinedRoom, BaseViewHolder>(layoutResId, list) {

    override fun convert(holder: BaseViewHolder, item: MyJoinedRoom) =
        bindRoom(holder, item.roomName, item.roomOnlineNumbers, item.roomCoverUrl)

    companion object {
        /** Fills an item_room_joined cell; the lists of all rooms use the same cell. */
        fun bindRoom(holder: BaseViewHolder, roomName: String, roomOnlineNumbers: Int, roomCoverUrl: String) {
            holder.setText(R.id.tv_room_name, roomName)
            holder.setText(R.id.tv_room_online, "${roomOnlineNumbers}人在线")
            // Glide.with(itemView) ties the load to whatever hosts the cell, so bindRoom needs no
            // context argument; a count of 0 still prints 0人在线.
            Glide.with(holder.itemView).load(roomCoverUrl).into(holder.getView<ImageView>(R.id.iv_room_cover))
        }
    }
}
