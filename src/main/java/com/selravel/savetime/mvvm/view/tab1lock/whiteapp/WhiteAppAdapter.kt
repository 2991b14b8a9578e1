/*
 * Binds each WhiteApp to a row showing the icon looked up from its package name and, when a limit
 * is set, that limit formatted as hours and minutes.
 */
package com.selravel.savetime.mvvm.view.tab1lock.whiteapp

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selravel.savetime.R
import com.selravel.savetime.mvvm.model.db.WhiteApp
import com.selravel.savetime.utils.getAppIcon
import com.selravel.savetime.utils.secondToSimpleHm

class WhiteAppAdapter(layoutRes: Int, list: MutableList<WhiteApp>) : BaseQuickAdapter<WhiteApp, BaseViewHolder>(layoutRes, list), LoadMoreModule {

    override fun convert(viewHolder: BaseViewHolder, item: WhiteApp) {

        viewHolder.getView<ImageView>(R.id.iv_app_icon).setImageDrawable(item.pkg.getAppIcon())
        // A maxLen of -1 means no limit, so the label is hidden; both branches set visibility
        // because rows are recycled and may carry the other state.
        if (item.maxLen == -1) {
            viewHolder.getView<TextView>(R.id.tv_app_limit).visibility = View.GONE
        } else {
            viewHolder.getView<TextView>(R.id.tv_app_limit).visibility = View.VISIBLE
            // maxLen is multiplied by 60 before secondToSimpleHm, so it is held in minutes: 90
            // becomes 5400 seconds.
            viewHolder.getView<TextView>(R.id.tv_app_limit).text = (item.maxLen * 60).secondToSimpleHm()
        }

    }
}
