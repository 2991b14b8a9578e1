/*
 * Binds one OffTimeDetail per ranking row, reusing the Analyze tab's row layout. Every field comes
 * straight from the item except the place, which is derived from the item's position in the list.
 */
package com.selravel.savetime.mvvm.view.tab3analyze.todaylocktrend

import android.view.View
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selravel.savetime.R
import com.selravel.savetime.mvvm.model.net.api.OffTimeDetail
import com.selravel.savetime.utils.TimeUtil
import de.hdodenhof.circleimageview.CircleImageView

/**
 * One row per user of today's lock ranking, in the row layout of the Analyze tab's top three:
 * place, avatar, name, locked time (HH:MM), phone brand and the VIP or SVIP badge.
 */
class TodayLockTrendAdapter(layoutRes: Int, items: MutableList<OffTimeDetail>) :
    BaseQuickAdapter<OffTimeDetail, BaseViewHolder>(layoutRes, items) {

    override fun convert(holder: BaseViewHolder, item: OffTimeDetail) {
        // getItemPosition finds the item in the adapter's data, so the place is its index plus
        // one: the first entry shows "1.".
        holder.getView<TextView>(R.id.tv_trend).text = "${getItemPosition(item) + 1}."
        holder.getView<TextView>(R.id.tv_analyze_today_name).text = item.username
        holder.getView<TextView>(R.id.tv_analyze_today_time).text = TimeUtil.formatHHMM(item.length / 60)
        holder.getView<TextView>(R.id.tv_time_brand_today).text = item.brand
        Glide.with(context).load(item.avatar).into(holder.getView<CircleImageView>(R.id.civ_item_analyze_today))
        holder.getView<TextView>(R.id.tv_time_vip_today).apply {
            // vipState 0 hides the badge with INVISIBLE, which keeps its space in the row. A value
            // of 2 gives SVIP with colorWhiteText and the black gradient shape; any other non-zero
            // value gives VIP with colorBackText and the plain gradient.
            visibility = if (item.vipState == 0) View.INVISIBLE else View.VISIBLE
            text = if (item.vipState == 2) "SVIP" else "VIP"
            setTextColor(context.getColor(if (item.vipState == 2) R.color.colorWhiteText else R.color.colorBackText))
            setBackgroundResource(
                if (item.vipState == 2) R.drawable.shape_get_vip_black_gradient_2dp
                else R.drawable.shape_get_vip_gradient_2dp
            )
        }
    }
}
