package com.selravel.savetime

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

const val NO_POSITION = -1

fun dispatchDiffUpdates(
    oldList:List<Day>?,
    newList:List<Day>?,
    adapter:RecyclerView.Adapter<*>
) {
    // A null list on either side leaves nothing to diff against, so the whole list is redrawn.
    if(oldList==null || newList==null){
        adapter.notifyDataSetChanged()
        return
    }
    // The diff is computed on the calling thread.
    val diffUtils=DiffUtil.calculateDiff(DayDiffCallback(oldList,newList))
    diffUtils.dispatchUpdatesTo(adapter)
}
