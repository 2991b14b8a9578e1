/*
 * Turns each Fast preset into one row whose title is its length passed through
 * TimeUtil.formatHHMMSimple; BaseQuickAdapter calls convert for every bound row, and the adapter
 * holds no state of its own.
 */
package com.selravel.savetime.mvvm.view.tab1lock.fast

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selravel.savetime.R
import com.selravel.savetime.mvvm.model.db.Fast
import com.selravel.savetime.utils.TimeUtil

/**
 * The rows of the quick-lock sort dialog: each preset's length, as its chip shows it.
 */
class FastAdapter(layoutResId: Int, list: MutableList<Fast>) : BaseQuickAdapter<Fast, BaseViewHolder>(layoutResId, list) {
    override fun convert(viewHolder: BaseViewHolder, item: Fast) {
        viewHolder.getView<TextView>(R.id.item_lock_fast_drag_title).text = TimeUtil.formatHHMMSimple(item.length)
    }
}
