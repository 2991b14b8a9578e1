/*
 * Binds each AppTime to a row with icon, name, total time and a bar sized by the app's share of
 * maxUsage. The bar is tinted with the icon's dominant colour, which Palette computes
 * asynchronously; the line view is tagged with its item so a late result is dropped if the row was
 * recycled meanwhile.
 */
package com.selravel.savetime.mvvm.view.tab3analyze.todayappusage

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selravel.savetime.AppTime
import androidx.palette.graphics.Palette
import com.selravel.savetime.R
import com.selravel.savetime.utils.drawableToBitmap
import com.selravel.savetime.utils.secondToHm

class TodayAppUsageAdapter(var maxUsage: Long, layoutRes: Int, item: MutableList<AppTime>) : BaseQuickAdapter<AppTime, BaseViewHolder>(layoutRes, item), LoadMoreModule {

    override fun convert(viewHolder: BaseViewHolder, item: AppTime) {

        viewHolder.getView<ImageView>(R.id.iv_app_icon).setImageDrawable(item.iconDrawable)
        viewHolder.getView<TextView>(R.id.tv_app_name).text = item.appName


        // Durations are milliseconds: under 60,000 the text says less than a minute, otherwise
        // they are divided down to seconds, so 5,400,000 becomes 5,400.
        if (item.duration < 60000L) {
            viewHolder.getView<TextView>(R.id.tv_total_time).text = "小于1分钟"
        } else {
            viewHolder.getView<TextView>(R.id.tv_total_time).text = (item.duration / 1000).secondToHm()
        }

        val tvOccupy = viewHolder.getView<TextView>(R.id.tv_occupy)
        val tvLine = viewHolder.getView<TextView>(R.id.tv_line)


        val layoutParams = tvOccupy.layoutParams as LinearLayout.LayoutParams

        // The spacer weight is the rest of the total divided by this app's time: with maxUsage
        // 3,600,000 and duration 900,000 it is 3, so a larger share gives a smaller spacer.
        layoutParams.weight = (maxUsage.toFloat() - item.duration) / item.duration

        tvOccupy.layoutParams = layoutParams

        //获取app图标
        val drawable: Drawable? = item.iconDrawable
        if (drawable != null) {
            val bitmap: Bitmap = drawableToBitmap(drawable)

            // The colour is applied later in the callback, not during convert, and only while the
            // row still shows this item.
            tvLine.tag = item
            Palette.from(bitmap).generate { palette ->
                if (tvLine.tag === item) applyPaletteColor(tvLine, palette)
            }
        }

    }

    /**
     * Resets the background to the line shape, then colours it with the dominant swatch; a null
     * palette leaves the view unchanged, and a missing swatch leaves the shape's own colour.
     */
    private fun applyPaletteColor(tvLine: TextView, palette: Palette?) {
        palette?.let {
            tvLine.setBackgroundResource(R.drawable.shape_item_line1)
            val drawable = tvLine.background as GradientDrawable
            palette.dominantSwatch?.rgb?.let { drawable.setColor(it) }
        }
    }
}
