/*
 * Stand-in for the views that Kotlin Android Extensions (kotlin-android-extensions, a compiler
 * plugin the Kotlin compiler here no longer has) generated from layout activity_webview: each
 * property finds the view of that id in the activity's content.
 */
package kotlinx.android.synthetic.main.activity_webview

import android.app.Activity
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import com.selravel.savetime.R

val Activity.webview_toolbar: View get() = findViewById(R.id.webview_toolbar)
val Activity.iv_webview_return: ImageView get() = findViewById(R.id.iv_webview_return)
val Activity.tv_webview_title: TextView get() = findViewById(R.id.tv_webview_title)
val Activity.web_view: WebView get() = findViewById(R.id.web_view)
