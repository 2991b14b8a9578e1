/*
 * Receives the start tone picked in RingChooseDialog for the schedule being edited. It stores the
 * index in the activity's lockConfig and shows the matching tone name in the given TextView.
 */
package com.selravel.savetime.mvvm.view.tab1lock.schedule.edit

import android.widget.TextView
import com.selravel.savetime.AppConstants
import com.selravel.savetime.RingChooseDialog

class VoiceStartListener(
    private val activity: EditScheduleActivity,
    private val textView: TextView
) : RingChooseDialog.OnRingSelectedListener {
    override fun onRingSelected(position: Int) {
        activity.lockConfig.startVoiceNotify = position
        // The position indexes the tone name list; one outside it throws
        // IndexOutOfBoundsException.
        textView.text = AppConstants.getToneNames()[activity.lockConfig.startVoiceNotify]
    }
}
