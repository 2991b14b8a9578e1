/*
 * Shows the about screen. It displays the installed app's version name and wires four controls.
 * One closes the screen, one runs checkUpdate with this activity, and two open WebViewActivity.
 * Those two differ only in the fixed address passed under the "url" extra.
 */
package com.selravel.savetime.mvvm.view.tab5me

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.blankj.utilcode.util.AppUtils
import com.selravel.savetime.R
import com.selravel.savetime.BaseActivity
import com.selravel.savetime.mvvm.view.WebViewActivity
import com.selravel.savetime.utils.checkUpdate

class AboutActivity :BaseActivity(){

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)
        // AppUtils reads the version name from this app's own package info, so the text follows
        // the installed build, not a hard-coded value.
        findViewById<TextView>(R.id.tv_about_version).text = AppUtils.getAppVersionName()
        findViewById<ImageView>(R.id.iv_return_about).setOnClickListener { onBackClick(it) }
        findViewById<TextView>(R.id.btn_check_update).setOnClickListener { onCheckUpdateClick(it) }
        findViewById<ConstraintLayout>(R.id.cl_about_privacy).setOnClickListener {
            onPrivacyClick(
                it
            )
        }
        findViewById<ConstraintLayout>(R.id.cl_about_agreement).setOnClickListener {
            onAgreementClick(
                it
            )
        }
    }

    private fun onBackClick(view: View) = finish()

    /**
     * The call passes this activity and the flag true to checkUpdate, which does all of the
     * checking.
     */
    private fun onCheckUpdateClick(view: View) = checkUpdate(this,true)

    private fun onPrivacyClick(view: View) {
        // WebViewActivity reads the page to load from the "url" extra, so the key must match what
        // that activity reads.
        val intent = Intent(this, WebViewActivity::class.java)
        intent.putExtra("url", "http://www.developer.example/produce/app/privacy")
        startActivity(intent)
    }
    private fun onAgreementClick(view: View){
        // Built the same way as the privacy intent; only the address differs.
        val intent = Intent(this, WebViewActivity::class.java)
        intent.putExtra("url", "http://www.developer.example/produce/app/agreement")
        startActivity(intent)
    }
}
