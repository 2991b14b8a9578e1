/*
 * Collapses the deny card in the lock float window's container layout by setting it GONE.
 */
package com.selravel.savetime.service

import android.view.View

import androidx.cardview.widget.CardView

import com.selravel.savetime.R

fun CheckService.hideDenyCard() {
    lockFloatWindow.containerLayout.apply {
        findViewById<CardView>(R.id.mcv_app_deny).visibility = View.GONE
    }
}
