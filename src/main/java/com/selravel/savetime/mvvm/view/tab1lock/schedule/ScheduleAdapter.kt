/*
 * Renders each ScheduleWithSub as a single row title: the formatted start time, followed by either
 * the linked tomato plan's title or the formatted end time.
 */
package com.selravel.savetime.mvvm.view.tab1lock.schedule

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selravel.savetime.R
import com.selravel.savetime.mvvm.model.db.ScheduleWithSub
import com.selravel.savetime.utils.TimeUtil

/**
 * The rows of the schedule sort dialog: a schedule's start and end, or the pomodoro plan it runs.
 */
class ScheduleAdapter(layoutResId: Int, list: MutableList<ScheduleWithSub>) :
    BaseQuickAdapter<ScheduleWithSub, BaseViewHolder>(layoutResId, list) {
    override fun convert(viewHolder: BaseViewHolder, item: ScheduleWithSub) {
        val schedule = item.schedule
        val start = TimeUtil.formatHHMM(schedule.startHour, schedule.startMinute)
        // A schedule with useTomato set but no linked plan (tomatoWithSub or its tomato null)
        // shows 已删除 in place of the title; otherwise the row reads start, 执行 and the plan title in
        // 『』.
        viewHolder.getView<TextView>(R.id.item_lock_fast_drag_title).text = if (schedule.useTomato) {
            "$start 执行『${item.tomatoWithSub?.tomato?.title ?: "已删除"}』"
        } else {
            "$start — ${TimeUtil.formatHHMM(schedule.endHour, schedule.endMinute)}"
        }
    }
}
