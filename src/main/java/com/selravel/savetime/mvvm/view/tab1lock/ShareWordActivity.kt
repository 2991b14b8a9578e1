/*
 * Builds a shareable card from values stored in SPUtils (an image, a quote with its author, and a
 * named target date) plus today's weekday and date, then shares a snapshot of that card. onCreate
 * fills the card and wires two checkboxes that show or hide the QR block and the countdown line.
 * The share button asks for a permission through PermissionRequest, and when it is granted
 * SharePermissionCallback renders the card view to a bitmap and opens the share board with it.
 * onActivityResult and onDestroy forward to UMShareAPI, so the share SDK gets results and is
 * released along with the activity.
 */
package com.selravel.savetime.mvvm.view.tab1lock

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CompoundButton

import com.blankj.utilcode.util.SPUtils
import com.selravel.savetime.PermissionCallback
import com.selravel.savetime.PermissionRequest
import com.selravel.savetime.R
import com.selravel.savetime.BaseActivity
import com.selravel.savetime.utils.ImageUtil
import com.selravel.savetime.utils.MyToastUtil
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.shareboard.ShareBoardConfig

import kotlinx.android.synthetic.main.activity_share_word.*

import java.text.SimpleDateFormat
import java.util.Calendar

class ShareWordActivity : BaseActivity() {
    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one; Calendar numbers Sunday as 1, so index 0 is
     * Sunday.
     */
    val weekdayNames = listOf(
            "周日", "周一", "周二", "周三",
            "周四", "周五", "周六"
    )

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwarded so the share SDK receives the results of the apps it launched.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_share_word)
        iv_share_return.setOnClickListener { view -> finishOnClick(this, view) }
        // One Calendar snapshot feeds the countdown, the date labels and later the share text, so
        // all of them show the same moment.
        val calendar = Calendar.getInstance()
        com.bumptech.glide.Glide.with(this).load(SPUtils.getInstance().getString("erejkljkljkljkjkjkl", ""))
                .into(iv_share_img)
        //计算日历时间
        val dateText = SPUtils.getInstance().getString("ghjkgjjhjy667687hkjhjklj22", "07/07/2020")
        // The stored string, or its fallback, must match this pattern, or parse throws.
        val sdf = SimpleDateFormat("MM/dd/yyyy")
        // Midnight of the target date minus now, plus the time already elapsed today, gives the
        // gap between the two midnights. For example, a target of 07/07 at 00:00 and a current
        // time of 07/05 15:00 gives (2 days − 15 h) + 15 h = exactly 2 days, so day is 2. Past
        // dates come out negative.
        val inTime = sdf.parse(dateText).time - calendar.time.time + calendar[Calendar.HOUR_OF_DAY] * 1000 * 60 * 60 + calendar[Calendar.MINUTE] * 1000 * 60 + calendar[Calendar.SECOND] * 1000 + calendar[Calendar.MILLISECOND]
        // Long division truncates toward zero; a target of 07/03 and a current time of 07/05 15:00
        // give −(2 days + 15 h) + 15 h = −2 days, so day is −2.
        val day = inTime / 1000 / 60 / 60 / 24
        if (day > 0) {
            tv_share_destiny.text = ("距离" + SPUtils.getInstance().getString("ghjkgjjhjy667687hkjhjklj21", "高考") + "还剩" + day) + "天"
        } else if (day == 0L) {
            tv_share_destiny.text = "今天" + SPUtils.getInstance().getString("ghjkgjjhjy667687hkjhjklj21", "高考")
        } else {
            // A negative day is flipped to positive for the "already passed" wording.
            tv_share_destiny.text = (SPUtils.getInstance().getString("ghjkgjjhjy667687hkjhjklj21", "高考") + "已过去" + day * -1) + "天"
        }

        //其他信息
        tv_share_word.text = SPUtils.getInstance().getString("qwdfdsfdfdfdf", "")
        tv_share_author.text = "——" + SPUtils.getInstance().getString("hgffdjfjghfghf", "")
        tv_share_week.text = weekdayNames[calendar[Calendar.DAY_OF_WEEK] - 1]
        // MONTH is zero-based, which matches monthNames starting at Jan; July 7, 2020 gives "Jul
        // 7, 2020".
        tv_share_time.text = (monthNames[calendar[Calendar.MONTH]] + " " + calendar[Calendar.DAY_OF_MONTH] + ", "
                + calendar.get(Calendar.YEAR))

        //按钮处理
        cb_show_qr.setOnCheckedChangeListener { buttonView: CompoundButton?, isChecked: Boolean ->
            if (isChecked) {
                // The QR image and textView6 are toggled together; GONE also takes them out of the
                // layout.
                iv_share_qr.visibility = View.VISIBLE
                textView6.visibility = View.VISIBLE
            } else {
                iv_share_qr.visibility = View.GONE
                textView6.visibility = View.GONE
            }
        }
        cb_show_destiny.setOnCheckedChangeListener { buttonView: CompoundButton?, isChecked: Boolean ->
            if (isChecked) {
                tv_share_destiny.visibility = View.VISIBLE
            } else {
                tv_share_destiny.visibility = View.GONE
            }
        }
        // The calendar captured in onCreate is passed through, so the shared text matches the date
        // printed on the card.
        btn_share_share.setOnClickListener { view -> requestSharePermission(this, calendar, view) }
    }

    override fun onDestroy() {
        UMShareAPI.get(this).release()
        super.onDestroy()
    }

    companion object {
        private fun requestSharePermission(activity: ShareWordActivity, calendar: Calendar, view: View) {
            PermissionRequest.with(activity).permission("android.permission.MANAGE_EXTERNAL_STORAGE")
                    .callback(SharePermissionCallback(activity, calendar))
        }

        private class SharePermissionCallback(private val activity: ShareWordActivity, private val calendar: Calendar) : PermissionCallback {
            override fun onGranted(permissions: List<String>, permanent: Boolean) {
                // The card is captured as it is displayed, so the checkbox states decide whether
                // the QR block and the countdown appear in the image.
                val bitmap = ImageUtil.loadBitmapFromView(activity.findViewById(R.id.cl_share_card))
                val umImage = UMImage(activity, bitmap)
                // The same bitmap serves as both the full image and its thumbnail.
                umImage.setThumb(UMImage(activity, bitmap))
                val config = ShareBoardConfig()
                config.setIndicatorVisibility(false)
                // The text is the same "Mon d, yyyy" date shown in tv_share_time, and the board
                // offers QQ, QZone, WeChat, Moments and a More entry.
                ShareAction(activity).withMedia(umImage).withText(activity.monthNames[calendar[Calendar.MONTH]] + " " + calendar[Calendar.DAY_OF_MONTH] + ", "
                        + calendar[Calendar.YEAR])
                        .setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.MORE)
                        .open(config)
            }

            override fun onDenied(permissions: List<String>, permanent: Boolean) {
                // A denial only shows a toast, and sharing does not go ahead.
                MyToastUtil.showInfo("该功能需要读写存储权限")
            }
        }

        private fun finishOnClick(activity: ShareWordActivity, view: View) {
            activity.finish()
        }
    }

    /**
     * Declared after the companion but set during construction, so it is ready before onCreate and
     * the share callback read it.
     */
    val monthNames = listOf(
            "Jan", "Feb", "Mar", "Apr", "May", "Jun",
            "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"
    )
}
