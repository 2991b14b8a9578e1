/*
 * Stand-in for the views that Kotlin Android Extensions (kotlin-android-extensions, a compiler
 * plugin the Kotlin compiler here no longer has) generated from layout activity_webview: each
 * property finds the view of that id in the activity once and keeps it for the activity's life,
 * also after the view has left the layout.
 */
package kotlinx.android.synthetic.main.activity_webview

import android.app.Activity
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import com.selravel.savetime.R
import java.util.WeakHashMap

private val found = WeakHashMap<Activity, HashMap<Int, View>>()

@Suppress("UNCHECKED_CAST")
private fun <T : View> Activity.view(id: Int): T = found.getOrPut(this) { HashMap() }.getOrPut(id) { findViewById(id) } as T

val Activity.webview_toolbar: View get() = view(R.id.webview_toolbar)
val Activity.iv_webview_return: ImageView get() = view(R.id.iv_webview_return)
val Activity.tv_webview_title: TextView get() = view(R.id.tv_webview_title)
val Activity.web_view: WebView get() = view(R.id.web_view)
