/*
 * Hosts the punch-card screen: a return button, a button that opens PunchCardDialog, and an
 * automatic opening when launched with showDialog set. The dialog receives the lock's length from
 * the intent and reports back through OkListener. That callback shows a success toast, optionally
 * opens a share board whose text carries msg.lockNumber, msg.goOnLock and the chosen word, and
 * then closes the activity.
 */
package com.selravel.savetime.mvvm.view.tab1lock.punch_card

import android.os.Bundle
import android.view.View
import com.selravel.savetime.PunchCardDialog
import com.selravel.savetime.R
import com.selravel.savetime.BaseActivity
import com.selravel.savetime.mvvm.model.net.api.PunchCardMsg
import com.selravel.savetime.utils.MyToastUtil
import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.shareboard.ShareBoardConfig

/**
 * The punch card ("打卡"): the button, or the extra showDialog after a lock, opens PunchCardDialog
 * with the server's figures and the lock's length (extra length, in milliseconds); the punch is
 * shared when the user ticked the card's share box.
 */
class PunchCardActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_punch_card)
        findViewById<View>(R.id.iv_punch_card_return).setOnClickListener { finish() }
        findViewById<View>(R.id.btn_punch_card).setOnClickListener { showPunchCard() }
        // savedInstanceState is null only on the first creation, so a rotation or a restore does
        // not pop the dialog a second time.
        if (savedInstanceState == null && intent.getBooleanExtra("showDialog", false)) {
            showPunchCard()
        }
    }

    private fun showPunchCard() {
        val dialog = PunchCardDialog(this)
        // A missing length extra gives 0.
        dialog.setElapsedMillis(intent.getLongExtra("length", 0))
        dialog.setOkListener(object : PunchCardDialog.OkListener {
            override fun onPunchConfirmed(msg: PunchCardMsg, word: String, elapsed: Long, shared: Boolean) {
                MyToastUtil.showSuccess(applicationContext, "打卡成功")
                if (shared) {
                    ShareAction(this@PunchCardActivity)
                        .withText("第${msg.lockNumber}次锁机，已连续锁机${msg.goOnLock}天。$word")
                        .setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.MORE)
                        .open(ShareBoardConfig())
                }
                // finish runs straight after the share board is opened, whether or not sharing was
                // chosen.
                finish()
            }
        })
        dialog.showDialog()
    }
}
