/*
 * Stand-in for the views that Kotlin Android Extensions (kotlin-android-extensions, a compiler
 * plugin the Kotlin compiler here no longer has) generated from layout activity_share_word: each
 * property finds the view of that id in the activity's content.
 */
package kotlinx.android.synthetic.main.activity_share_word

import android.app.Activity
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import com.selravel.savetime.R

/**
 * Every read looks the view up anew, whereas the plugin's generated properties cached found views
 * per activity.
 */
val Activity.iv_share_return: ImageView get() = findViewById(R.id.iv_share_return)
val Activity.iv_share_img: ImageView get() = findViewById(R.id.iv_share_img)
val Activity.tv_share_destiny: TextView get() = findViewById(R.id.tv_share_destiny)
val Activity.tv_share_word: TextView get() = findViewById(R.id.tv_share_word)
val Activity.tv_share_author: TextView get() = findViewById(R.id.tv_share_author)
val Activity.tv_share_week: TextView get() = findViewById(R.id.tv_share_week)
val Activity.tv_share_time: TextView get() = findViewById(R.id.tv_share_time)
val Activity.cb_show_qr: CheckBox get() = findViewById(R.id.cb_show_qr)
val Activity.iv_share_qr: ImageView get() = findViewById(R.id.iv_share_qr)
val Activity.textView6: TextView get() = findViewById(R.id.textView6)
val Activity.cb_show_destiny: CheckBox get() = findViewById(R.id.cb_show_destiny)
val Activity.btn_share_share: View get() = findViewById(R.id.btn_share_share)
