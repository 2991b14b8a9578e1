/*
 * Builds the theme list by inflating one item_theme row for each entry of themeAttr, inherited
 * from BaseActivity, and marks the stored index as in use. Choosing a theme writes to SPUtils and
 * posts on LiveEventBus. No code here updates the in-use mark afterwards; that is left to the
 * recreation triggered by changeTheme.
 */
package com.selravel.savetime.mvvm.view.tab5me.theme

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.SPUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.selravel.savetime.R
import com.selravel.savetime.BaseActivity

/**
 * Lists the themes of BaseActivity. A tap on another theme stores its index under "theme" and
 * posts "changeTheme", on which every open screen, this one too, recreates itself in that theme.
 */
class ThemeActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_theme)
        findViewById<ImageView>(R.id.iv_return_theme).setOnClickListener { finish() }
        val list = findViewById<LinearLayout>(R.id.ll_theme)
        // The stored index defaults to 0, so the first theme counts as in use before any choice is
        // made.
        val current = SPUtils.getInstance().getInt("theme", 0)
        themeAttr.forEachIndexed { index, theme ->
            val item = layoutInflater.inflate(R.layout.item_theme, list, false)
            item.findViewById<View>(R.id.v_theme_color).setBackgroundResource(theme.color)
            item.findViewById<TextView>(R.id.tv_theme_name).text = theme.name
            item.findViewById<TextView>(R.id.tv_theme_description).text = theme.description
            item.findViewById<View>(R.id.tv_theme_using).visibility =
                if (index == current) View.VISIBLE else View.GONE
            item.setOnClickListener {
                // Tapping the theme already in use does nothing, which avoids a needless write and
                // recreation.
                if (index != current) {
                    SPUtils.getInstance().put("theme", index)
                    LiveEventBus.get("changeTheme", String::class.java).post("")
                }
            }
            list.addView(item)
        }
    }
}
