/*
 * Stand-in for the view properties that the Kotlin Android Extensions plugin generated for the
 * layout activity_login (kotlinx.android.synthetic.main.activity_login); the plugin is gone from
 * current Kotlin. Each property finds its view by id. Members: the ones the app reads.
 */
package kotlinx.android.synthetic.main.activity_login

import android.app.Activity
import android.widget.EditText
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.selravel.savetime.R

/**
 * Each read calls findViewById again, whereas the plugin's properties kept views they had found in
 * a cache per activity.
 */
val Activity.hsv_login: HorizontalScrollView get() = findViewById(R.id.hsv_login)
val Activity.textView76: TextView get() = findViewById(R.id.textView76)
val Activity.btn_login_qq: TextView get() = findViewById(R.id.btn_login_qq)
val Activity.btn_login_wx: TextView get() = findViewById(R.id.btn_login_wx)
val Activity.cardView2: CardView get() = findViewById(R.id.cardView2)
val Activity.et_phone: EditText get() = findViewById(R.id.et_phone)
val Activity.et_verify: EditText get() = findViewById(R.id.et_verify)
val Activity.btn_get_sms_verify_code: TextView get() = findViewById(R.id.btn_get_sms_verify_code)
val Activity.btn_get_voice_verify_code: TextView get() = findViewById(R.id.btn_get_voice_verify_code)
val Activity.btn_login: TextView get() = findViewById(R.id.btn_login)
val Activity.btn_login_change: TextView get() = findViewById(R.id.btn_login_change)
val Activity.cl_login_bottom_privacy: LinearLayout get() = findViewById(R.id.cl_login_bottom_privacy)
val Activity.rb_agreement: ImageView get() = findViewById(R.id.rb_agreement)
val Activity.tv_login_privacy: TextView get() = findViewById(R.id.tv_login_privacy)
