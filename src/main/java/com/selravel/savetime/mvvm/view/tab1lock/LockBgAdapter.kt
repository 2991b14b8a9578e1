/*
 * Binds server lock-background entries into grid cells: BaseQuickAdapter calls convert for each
 * bound cell, the LoadMoreModule mix-in lets the list grow page by page, and the view model's
 * pages arrive through setNewList.
 */
package com.selravel.savetime.mvvm.view.tab1lock

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selravel.savetime.R
import com.selravel.savetime.mvvm.model.net.api.LockBg

/**
 * The grid of the server's lock backgrounds, pages added as they load; the one at [currentUrl] is
 * marked as the current background.
 */
class LockBgAdapter(layoutId: Int, list: MutableList<LockBg>, private val currentUrl: String) :
    BaseQuickAdapter<LockBg, BaseViewHolder>(layoutId, list), LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: LockBg) {
        Glide.with(context).load(item.imgUrl).into(holder.getView(R.id.iv_lock_bg))
        // setGone hides the badge when its flag is true, so only a cell whose imgUrl exactly
        // equals currentUrl shows it; several equal URLs would all show it.
        holder.setGone(R.id.tv_lock_bg_current, item.imgUrl != currentUrl)
    }

    /** Shows [list], a read-only page list as the view model posts it. */
    @JvmName("setNewList")
    fun setNewInstance(list: List<LockBg>?) = setNewInstance(list?.toMutableList())
}
