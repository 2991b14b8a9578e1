/*
 * Lets the user end a forced lock by typing the unlock password. A match posts "forceQuite" and
 * closes the page; an empty field or a mismatch only shows a toast. The page also closes whenever
 * "forceUnlockPageFinish" is posted.
 */
package com.selravel.savetime.mvvm.view

import android.os.Bundle
import android.view.View
import android.widget.EditText
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.android.material.button.MaterialButton
import com.jeremyliao.liveeventbus.LiveEventBus
import com.selravel.savetime.R
import com.selravel.savetime.BaseActivity

class PwdForceUnlockActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pwd_force_unlock)

        LiveEventBus.get("forceUnlockPageFinish", String::class.java)
            .observe(this, { s -> onUnlockPageFinish(s) })

        (findViewById<MaterialButton>(R.id.btn_force_unlock_pwd)).setOnClickListener { view ->
            onUnlockClick(
                view
            )
        }
    }

    private fun onUnlockPageFinish(s: String?) {
        finish()
    }

    private fun onUnlockClick(view: View) {
        if (findViewById<EditText>(R.id.et_force_unlock_pwd).text.isEmpty()) {
            ToastUtils.showShort("密码不能为空")
        } else if (SPUtils.getInstance()
                .getString("jkjkljkljkljkjk2jkl2jklj2", "jlkjkljklj2kljkl2jkl2") == findViewById<EditText>(
                R.id.et_force_unlock_pwd
            ).text.toString()
        ) {
            // Observers of "forceQuite" elsewhere act on the unlock; this page then finishes
            // itself.
            LiveEventBus.get("forceQuite", String::class.java)
                .post("")
            finish()
        } else {
            ToastUtils.showShort("密码错误")
        }
    }
}
