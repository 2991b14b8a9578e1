/*
 * Builds intents for a launcher screen, a named component or a market page, so the app can start
 * them from a non-activity Context. The first three entry points funnel into sendCompatible.
 * startActivityForVIVO, performHome and the market helpers call startActivity directly and add
 * FLAG_ACTIVITY_NEW_TASK themselves. The extension openFromMarket only forwards to the top-level
 * one.
 */
package com.selravel.savetime.utils

import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build

/*
 * Starting screens from places that are not an activity in front, such as the lock window that a
 * service shows: every intent gets FLAG_ACTIVITY_NEW_TASK and is sent through a PendingIntent,
 * which the system lets an app with an overlay window start from the background.
 */

private fun Context.sendCompatible(intent: Intent) {
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    // FLAG_IMMUTABLE exists from M on and newer targets require a mutability flag on
    // PendingIntents; before M only FLAG_UPDATE_CURRENT is passed.
    val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
    } else {
        PendingIntent.FLAG_UPDATE_CURRENT
    }
    try {
        // Request code 0 with FLAG_UPDATE_CURRENT means two intents that differ only in extras
        // share one PendingIntent, and the later call's extras replace the earlier ones.
        PendingIntent.getActivity(this, 0, intent, flags).send()
    } catch (e: PendingIntent.CanceledException) {
        startActivity(intent)
    }
}

/** Opens the app [pkg] at its launcher screen; nothing happens when it has none. */
fun Context.startActivityCompatible(pkg: String) {
    val intent = packageManager.getLaunchIntentForPackage(pkg) ?: return
    sendCompatible(intent)
}

/** Opens the activity [className] of package [pkg]. */
fun Context.startActivityCompatible(pkg: String, className: String) {
    val intent = Intent()
    intent.component = ComponentName(pkg, className)
    sendCompatible(intent)
}

/** Opens the activity [className] of package [pkg] with the extras of [intent]. */
fun startActivityCompatibleWithIntent(intent: Intent, context: Context, pkg: String, className: String) {
    // Sets the component on the caller's own Intent object, so the caller sees it changed after
    // this returns.
    intent.component = ComponentName(pkg, className)
    context.sendCompatible(intent)
}

/**
 * Opens the app [pkg] the way Vivo systems allow from the background: its launcher activity is
 * started directly, brought back to front if it already runs.
 */
fun Context.startActivityForVIVO(pkg: String) {
    val launch = packageManager.getLaunchIntentForPackage(pkg) ?: return
    val intent = Intent(Intent.ACTION_MAIN)
    intent.addCategory(Intent.CATEGORY_LAUNCHER)
    intent.component = launch.component
    // Together with NEW_TASK, RESET_TASK_IF_NEEDED brings an existing task of the app forward as
    // the launcher does, instead of stacking a new instance. This path does not go through the
    // PendingIntent.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
    startActivity(intent)
}

/** Goes to the home screen. */
fun Context.performHome() {
    val intent = Intent(Intent.ACTION_MAIN)
    intent.addCategory(Intent.CATEGORY_HOME)
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    startActivity(intent)
}

/**
 * Opens the page of [pkg] in an app market; without a market app it opens [webUrl] in the
 * browser.
 */
fun openFromMarket(context: Context, pkg: String, webUrl: String) {
    val market = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$pkg"))
    market.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    if (market.resolveActivity(context.packageManager) != null) {
        context.startActivity(market)
    } else {
        openFromMarket(context, webUrl)
    }
}

/** Opens a web page of an app market. */
fun openFromMarket(context: Context, webUrl: String) {
    val web = Intent(Intent.ACTION_VIEW, Uri.parse(webUrl))
    web.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    context.startActivity(web)
}

/**
 * Without its own JVM name, this extension's signature openFromMarket(Context, String, String)
 * would clash with the top-level three-argument function above.
 */
@JvmName("openFromMarketOf")
fun Context.openFromMarket(pkg: String, webUrl: String) = openFromMarket(this, pkg, webUrl)
