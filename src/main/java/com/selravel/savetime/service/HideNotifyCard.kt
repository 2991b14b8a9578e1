/*
 * Collapses the notify card, which showCountdown makes visible, by setting it GONE in the lock
 * window layout.
 */
package com.selravel.savetime.service

import android.view.View

import androidx.cardview.widget.CardView

import com.selravel.savetime.R

fun CheckService.hideNotifyCard(){
    lockFloatWindow.containerLayout.apply {
        findViewById<CardView>(R.id.mcv_app_notify).visibility = View.GONE
    }
}
