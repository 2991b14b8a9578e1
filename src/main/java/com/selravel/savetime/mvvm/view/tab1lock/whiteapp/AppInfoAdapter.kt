/*
 * Binds each AppInfo in a RecyclerView list to a row showing its app name and icon; the base
 * adapter owns the list and calls convert for each row it binds.
 */
package com.selravel.savetime.mvvm.view.tab1lock.whiteapp

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selravel.savetime.AppInfo
import com.selravel.savetime.R

class AppInfoAdapter(layoutRes: Int, list: MutableList<AppInfo>) : BaseQuickAdapter<AppInfo, BaseViewHolder>(layoutRes, list), LoadMoreModule {

    /**
     * Both views are rewritten on every bind, so a recycled row never keeps a previous item's name
     * or icon.
     */
    override fun convert(viewHolder: BaseViewHolder, item: AppInfo) {

        viewHolder.getView<TextView>(R.id.tv_app_name).text = item.appName
        viewHolder.getView<ImageView>(R.id.iv_app_icon).setImageDrawable(item.iconDrawable)


    }
}
