/*
 * Receives the end tone picked in RingChooseDialog while a tomato plan is edited. It writes the
 * index into the activity's lockConfig and labels the given TextView with that tone's name.
 */
package com.selravel.savetime.mvvm.view.tab1lock.tomato.edit

import android.widget.TextView
import com.selravel.savetime.AppConstants
import com.selravel.savetime.RingChooseDialog

internal class VoiceEndListener(
    private val activity: EditTomatoActivity,
    private val view: TextView
) : RingChooseDialog.OnRingSelectedListener {
    /**
     * Same rule as the start voice: the index picks the label from AppConstants.toneNames.
     */
    override fun onRingSelected(index: Int) {
        activity.lockConfig.endVoiceNotify = index
        view.text = AppConstants.toneNames[activity.lockConfig.endVoiceNotify]
    }
}
