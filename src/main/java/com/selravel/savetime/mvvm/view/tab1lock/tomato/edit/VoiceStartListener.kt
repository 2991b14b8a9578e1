/*
 * Receives the start tone picked in RingChooseDialog while a tomato plan is edited. It writes the
 * index into the activity's lockConfig and labels the given TextView with that tone's name.
 */
package com.selravel.savetime.mvvm.view.tab1lock.tomato.edit

import android.widget.TextView
import com.selravel.savetime.AppConstants
import com.selravel.savetime.RingChooseDialog

internal class VoiceStartListener(
    private val activity: EditTomatoActivity,
    private val view: TextView
) : RingChooseDialog.OnRingSelectedListener {
    /**
     * The index is also the position in AppConstants.toneNames, so it must lie within that list.
     */
    override fun onRingSelected(index: Int) {
        activity.lockConfig.startVoiceNotify = index
        view.text = AppConstants.toneNames[activity.lockConfig.startVoiceNotify]
    }
}
