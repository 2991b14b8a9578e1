/*
 * Shows a list of other apps and offers, one clickable row each. Some rows call openFromMarket
 * with a package name and a web address for the same app. The others build an ACTION_VIEW intent
 * for a fixed web address, which the system hands to whatever app handles the link. One row
 * chooses between these two paths by the device maker reported by RomUtils. No state is kept
 * between clicks; each handler builds its intent from literals when it runs.
 */
package com.selravel.savetime.mvvm.view.tab5me

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.net.toUri
import com.blankj.utilcode.util.RomUtils
import com.selravel.savetime.R
import com.selravel.savetime.BaseActivity
import com.selravel.savetime.utils.openFromMarket

class HutuiActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_hutui)

        findViewById<ImageView>(R.id.iv_return_hutui).setOnClickListener { onBackClick(it) }
        findViewById<ConstraintLayout>(R.id.cl_hutui_20s).setOnClickListener {
            onProtectEyesClick(
                it
            )
        }
        findViewById<ConstraintLayout>(R.id.cl_hutui_maque).setOnClickListener {
            onMaqueClick(
                it
            )
        }
        findViewById<ConstraintLayout>(R.id.cl_hutui_todo).setOnClickListener {
            onIamFineClick(
                it
            )
        }
        findViewById<ConstraintLayout>(R.id.cl_hutui_alipay).setOnClickListener {
            onAlipayRedbagClick(
                it
            )
        }
        findViewById<ConstraintLayout>(R.id.cl_hutui_bilibili).setOnClickListener {
            onBilibiliClick(
                it
            )
        }
        findViewById<ConstraintLayout>(R.id.cl_hutui_eleme).setOnClickListener {
            onElemeClick(
                it
            )
        }
        findViewById<ConstraintLayout>(R.id.cl_hutui_yunshanfu).setOnClickListener {
            onYunshanfuClick(
                it
            )
        }
    }

    private fun onBackClick(view: View) = finish()

    /**
     * openFromMarket gets this activity, the target package name and a web page for that same
     * package.
     */
    private fun onProtectEyesClick(view: View) = openFromMarket(
        this, "com.selravel.protecteyes",
        "https://www.coolapk.com/apk/com.selravel.protecteyes"
    )

    private fun onMaqueClick(view: View) {
        // Huawei, Xiaomi, Oppo and Vivo devices take the
        // package-based path. All others get a plain web link to a different address.
        if (RomUtils.isHuawei() || RomUtils.isXiaomi() || RomUtils.isOppo() || RomUtils.isVivo()) {
            // Same call shape as onProtectEyesClick, with this row's package name and its matching
            // page.
            openFromMarket(
                this, "com.chrissen.card",
                "https://www.coolapk.com/apk/com.chrissen.card"
            )
        } else {
            // toUri parses the string into an android.net.Uri; the parse itself does not check
            // whether any app can open it.
            val uri = "https://www.coolapk.com/apk/204800".toUri()
            val intent = Intent(Intent.ACTION_VIEW, uri)
            // startActivity throws ActivityNotFoundException when no installed app handles the
            // URI, and this handler does not catch it.
            startActivity(intent)
        }
    }

    private fun onIamFineClick(view: View) {
        // Unlike the market rows, this one has no package-based path on any device and always goes
        // straight to a web page.
        val uri = "https://www.evestudio.cn/iamfine_ylsj".toUri()
        val intent = Intent(Intent.ACTION_VIEW, uri)
        startActivity(intent)
    }

    private fun onAlipayRedbagClick(view: View) {
        // Every query parameter, including the empty ones, is part of the literal; nothing from
        // the user or the device is added before it opens.
        val uri =
            "https://render.alipay.com/p/opx/normal-k3ojh74v/recv-redbag.html?bizSource=zhaijia&partnerId=&sceneCode=C2C_APP_NEW&shareChannel=QRCode&shareUserId=YOUR_SHARE_USER_ID&sharedUserId=".toUri()
        val intent = Intent(Intent.ACTION_VIEW, uri)
        startActivity(intent)
    }

    private fun onBilibiliClick(view: View) {
        // This address uses http rather than https, so the handling app receives it with that
        // scheme unchanged.
        val uri =
            "http://wedmoment.cn/zhgd71wJp8d9mAMhq1594194420/activity-IYJ579aCV.html?token=YOUR_TOKEN&_ts=1594298919455&channel=weixin&share_medium=android&share_source=weixin&bbid=YOUR_BBID&ts=1594298919484".toUri()
        val intent = Intent(Intent.ACTION_VIEW, uri)
        startActivity(intent)
    }

    private fun onElemeClick(view: View) {
        val uri =
            "https://h5.ele.me/fire/water/?refer_id=YOUR_REFER_ID&refer_code=YOUR_REFER_CODE&refer_channel_code=1&refer_channel_type=3".toUri()
        val intent = Intent(Intent.ACTION_VIEW, uri)
        startActivity(intent)
    }

    private fun onYunshanfuClick(view: View) {
        val uri =
            "https://wallet.95516.com/s/wl/webV3/activity/vInvite/html/snsIndex.html?r=YOUR_REFERRAL_ID&code=ctoc00000000089&channel=3".toUri()
        val intent = Intent(Intent.ACTION_VIEW, uri)
        startActivity(intent)
    }
}
