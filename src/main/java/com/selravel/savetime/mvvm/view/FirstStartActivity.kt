/*
 * Runs the first-launch flow: a privacy consent sheet, then three intro pages stepped through by
 * buttons, then routing to the login or main screen. On later launches, the flag cleared by
 * finishStartFlow makes onCreate skip straight to routing before any layout is set. Each page
 * switch fades the next ConstraintLayout in over 600 ms and toggles visibility so that only one
 * page shows. PrivacyAgreedCallback stores the privacy consent, and dismissing the sheet closes
 * the activity.
 */
package com.selravel.savetime.mvvm.view

import android.animation.ObjectAnimator
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.blankj.utilcode.util.SPUtils
import com.google.android.material.button.MaterialButton
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.selravel.savetime.PrivacyBottomSheetDialog
import com.selravel.savetime.R
import com.selravel.savetime.BaseActivity

class FirstStartActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The launcher opens this screen: once the intro is done, it goes straight on
        if (!SPUtils.getInstance().getBoolean("jkejwkjkjkljrkljljwr", true)) return finishStartFlow(window.decorView)
        setContentView(R.layout.activity_first_start)
        // The sheet appears over page one only until consent has been recorded; the intro pages
        // are set up underneath it either way.
        if (!SPUtils.getInstance().getBoolean("agree_privacy_20200324", false)) {
            val privacyDialog = PrivacyBottomSheetDialog.newInstance()
            privacyDialog.setAgreedListener(PrivacyAgreedCallback())
            privacyDialog.setDismissListener(object : PrivacyBottomSheetDialog.DismissListener {
                override fun onDismiss() {
                    // Any dismissal of the sheet finishes this activity.
                    finish()
                }
            })
            privacyDialog.show(supportFragmentManager, "PrivacyBottomSheetDialogFragment")
        }

        // Page one fades in on first show; each later page is reached only through the button on
        // the page before it.
        val animator1 =
            ObjectAnimator.ofFloat(findViewById<ConstraintLayout>(R.id.cl_start_page_1), "alpha", 0f, 1f)
        animator1.duration = 600
        animator1.start()
        findViewById<ConstraintLayout>(R.id.cl_start_page_1).visibility = View.VISIBLE
        (findViewById<FloatingActionButton>(R.id.fib_start_page_1)).setOnClickListener { view ->
            goToSecondPage(
                view
            )
        }
        (findViewById<FloatingActionButton>(R.id.fib_start_page_2)).setOnClickListener { view ->
            goToThirdPage(
                view
            )
        }
        (findViewById<MaterialButton>(R.id.btn_start_page_3)).setOnClickListener { view ->
            finishStartFlow(
                view
            )
        }
    }

    private fun goToSecondPage(view: View) {
        val animator1 =
            ObjectAnimator.ofFloat(findViewById<ConstraintLayout>(R.id.cl_start_page_1), "alpha", 1f, 0f)
        animator1.duration = 600
        animator1.start()
        findViewById<ConstraintLayout>(R.id.cl_start_page_1).visibility = View.GONE
        val animator2 =
            ObjectAnimator.ofFloat(findViewById<ConstraintLayout>(R.id.cl_start_page_2), "alpha", 0f, 1f)
        animator2.duration = 600
        animator2.start()
        findViewById<ConstraintLayout>(R.id.cl_start_page_2).visibility = View.VISIBLE
    }

    private fun goToThirdPage(view: View) {
        val animator1 =
            ObjectAnimator.ofFloat(findViewById<ConstraintLayout>(R.id.cl_start_page_2), "alpha", 1f, 0f)
        animator1.duration = 600
        animator1.start()
        findViewById<ConstraintLayout>(R.id.cl_start_page_2).visibility = View.GONE
        val animator2 =
            ObjectAnimator.ofFloat(findViewById<ConstraintLayout>(R.id.cl_start_page_3), "alpha", 0f, 1f)
        animator2.duration = 600
        animator2.start()
        findViewById<ConstraintLayout>(R.id.cl_start_page_3).visibility = View.VISIBLE
    }

    private fun finishStartFlow(view: View) {
        // Cleared before routing, so every later launch takes the early exit in onCreate.
        SPUtils.getInstance().put("jkejwkjkjkljrkljljwr", false)
        // Not logged in yet: go to the login page first
        if (SPUtils.getInstance().getInt("jlkjlijidsajlkjds", -1) == -1) {
            startActivity(Intent(this, LoginActivity::class.java))
        } else {
            startActivity(Intent(this, MainActivity::class.java))
        }
        // Finishing removes this screen from the back stack, so Back from the next screen does not
        // return here.
        finish()
    }

}
