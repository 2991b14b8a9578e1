/*
 * A single Robolectric test used as a launcher. It resolves the manifest's launcher activity,
 * builds it, and prints its texts and those of any dialog fragment over it. System properties
 * decide how far it goes: without them it stops at the first screen, agree carries on through the
 * intro, and phone carries on through login. Every open or click is followed by idling the main
 * looper, so each printout shows the screen after its pending work.
 */
package com.selravel.savetime

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.selravel.savetime.standin.StandInServer
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The README's start command: starts the app under Robolectric from its launcher intent and prints
 * the activity on screen with its visible texts, and those of the sheet or dialog over it. Not part
 * of the test run (its name is no test's). The app talks to the stand-in server (stubs/server),
 * started first on this machine.
 *
 * Going on as a user does: with -Dagree it agrees to the terms and steps through the intro pages;
 * with -Dphone=<number> too, it then switches to the phone form, ticks the agreement box, asks for a
 * code, types the code the stand-in prints and logs in. It prints each screen it reaches.
 */
@RunWith(RobolectricTestRunner::class)
class AppLauncher {
    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            // Reading forApp here, before the test method, starts the server once for the class
            // and prints its address to the run's output.
            println("stand-in server: ${StandInServer.forApp.url}")
        }
    }

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        println("application: ${app.javaClass.name}")
        // The launcher intent may resolve to an activity-alias. targetActivity gives the real
        // class, which Robolectric needs because it builds activities by class name.
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val info = app.packageManager.resolveActivity(intent, 0)!!.activityInfo
        val name = info.targetActivity ?: info.name
        var activity = open(Intent(intent).setClassName(app, name))
        // Without -Dagree the run ends after printing the first screen.
        if (System.getProperty("agree") == null) return

        click(activity, R.id.btn_privacy_agree)
        // The intro's two pages are advanced by their fib buttons and the third ends with a
        // button; the activity the intro then starts is opened and printed.
        listOf(R.id.fib_start_page_1, R.id.fib_start_page_2, R.id.btn_start_page_3).forEach { click(activity, it) }
        activity = open(shadowOf(activity).nextStartedActivity)
        val phone = System.getProperty("phone") ?: return

        click(activity, R.id.btn_login_change)
        click(activity, R.id.rb_agreement)
        // The text is set directly rather than typed; setText still notifies the field's text
        // watchers.
        activity.findViewById<TextView>(R.id.et_phone).text = phone
        click(activity, R.id.btn_get_sms_verify_code)
        // issuedCode stays null until the server has handled the code request, so this waits out
        // that round trip.
        idleMainUntil(10_000) { StandInServer.forApp.issuedCode(phone) != null }
        activity.findViewById<TextView>(R.id.et_verify).text = StandInServer.forApp.issuedCode(phone)
        click(activity, R.id.btn_login)
        // Login is seen only as a newly started activity, with up to 10 s for the server exchange.
        idleMainUntil(10_000) { shadowOf(activity).peekNextStartedActivity() != null }
        open(shadowOf(activity).nextStartedActivity)
    }

    @Suppress("UNCHECKED_CAST")
    private fun open(intent: Intent): Activity {
        // The class is loaded by name and built with the intent itself, so the intent's extras
        // reach the activity.
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(type, intent).setup().get()
        // The condition is already true, so this call serves only to let posted main-thread work
        // run before the texts are printed.
        idleMainUntil(10_000) { true }
        println("activity: ${activity.javaClass.name}")
        printTexts(activity.window.decorView)
        (activity as? FragmentActivity)?.supportFragmentManager?.fragments?.forEach {
            // Only dialog fragments with a live dialog are printed separately; their windows are
            // outside the activity's decor view.
            val dialog = (it as? DialogFragment)?.dialog ?: return@forEach
            println("over it: ${it.javaClass.name}")
            printTexts(dialog.window!!.decorView)
        }
        return activity
    }

    /** Taps the view with this id, on the screen or on the sheet over it. */
    private fun click(activity: Activity, id: Int) {
        // Dialog windows are searched before the activity's, so an id present in both is tapped on
        // the sheet. firstNotNullOf throws if no window has the id, which ends the run at the
        // missing control.
        val sheets = (activity as? FragmentActivity)?.supportFragmentManager?.fragments.orEmpty()
            .mapNotNull { (it as? DialogFragment)?.dialog?.window?.decorView }
        (sheets + activity.window.decorView).firstNotNullOf { it.findViewById<View>(id) }.performClick()
        idleMainUntil(10_000) { true }
    }

    private fun printTexts(view: View) {
        // Hidden views are skipped together with their whole subtrees. Only non-blank TextView
        // text, buttons included, is printed, indented by two spaces.
        if (!view.isShown) return
        if (view is TextView && view.text.isNotBlank()) println("  ${view.text}")
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
