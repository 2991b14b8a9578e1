/*
 * Lists TomatoWithSub rows with BaseQuickAdapter, filling each row's title from the wrapped
 * tomato; LoadMoreModule lets the list use the library's load-more paging.
 */
package com.selravel.savetime.mvvm.view.tab1lock.tomato

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selravel.savetime.R
import com.selravel.savetime.mvvm.model.db.TomatoWithSub

class TomatoAdapter(layoutResId: Int,  list: MutableList<TomatoWithSub>) : BaseQuickAdapter<TomatoWithSub, BaseViewHolder>(layoutResId, list),LoadMoreModule {
    override fun convert(viewHolder: BaseViewHolder, item: TomatoWithSub) {
        // The layout passed as layoutResId has to contain this view id for the title lookup to
        // succeed.
        val title = viewHolder.getView<TextView>(R.id.item_lock_fast_drag_title)
        title.text = item.tomato.title
    }

}
