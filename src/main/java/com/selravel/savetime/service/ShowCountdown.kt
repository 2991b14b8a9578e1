/*
 * Switches the lock window to its notify card showing a countdown, and hides the deny card so both
 * never show together.
 */
package com.selravel.savetime.service

import android.view.View
import android.widget.TextView

import androidx.cardview.widget.CardView

import com.selravel.savetime.R

fun CheckService.showCountdown(currentTime: Long) {
    lockFloatWindow.containerLayout.apply {
        findViewById<CardView>(R.id.mcv_app_notify).visibility = View.VISIBLE
        // Integer division floors the elapsed seconds: 2300 ms after lastClickHomeTime gives 5 -
        // 2, shown as "3".
        findViewById<CardView>(R.id.mcv_app_notify).findViewById<TextView>(R.id.tv_daojishi).text =
            "${5 - (currentTime - CheckService.lastClickHomeTime) / 1000}"
        findViewById<CardView>(R.id.mcv_app_deny).visibility = View.GONE
    }
}
