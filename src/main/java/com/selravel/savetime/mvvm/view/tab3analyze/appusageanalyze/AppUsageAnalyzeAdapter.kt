/*
 * Fills each analysis row from a ready-made AppAnalyzeItem: icon, name, two usage figures, the
 * trend arrow and the size of the change. The adapter only formats these values and computes no
 * comparison itself.
 */
package com.selravel.savetime.mvvm.view.tab3analyze.appusageanalyze

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selravel.savetime.AppAnalyzeItem
import com.selravel.savetime.R
import com.selravel.savetime.utils.secondToHm

/**
 * One row per app of AppUsageAnalyzeActivity: its use in the last 24 hours against its daily
 * average of the last 7 days (milliseconds), an arrow up or down and the difference.
 */
class AppUsageAnalyzeAdapter(layoutRes: Int, items: MutableList<AppAnalyzeItem>) :
    BaseQuickAdapter<AppAnalyzeItem, BaseViewHolder>(layoutRes, items) {

    override fun convert(holder: BaseViewHolder, item: AppAnalyzeItem) {
        holder.getView<ImageView>(R.id.iv_analyze_item_icon).setImageDrawable(item.iconDrawable)
        holder.getView<TextView>(R.id.tv_analyze_item_appname).text = item.appName
        // Millisecond fields are divided by 1000 with integer division before secondToHm, so
        // fractions of a second are dropped: 90,500 ms becomes 90 s.
        holder.getView<TextView>(R.id.tv_analyze_app_usage_3days).text =
            "近24小时" + secondToHm(item.recentAverage / 1000)
        holder.getView<TextView>(R.id.tv_analyze_app_usage_7days).text =
            "近7天日均" + secondToHm(item.lastWeekAverage / 1000)
        // isUp alone chooses the arrow; changeDuration below is formatted as given, with no sign
        // handling.
        holder.getView<ImageView>(R.id.iv_analyze_is_up)
            .setImageResource(if (item.isUp) R.drawable.ic_go_up else R.drawable.ic_go_down)
        holder.getView<TextView>(R.id.tv_analyze_app_usage_change_time).text = secondToHm(item.changeDuration / 1000)
    }
}
