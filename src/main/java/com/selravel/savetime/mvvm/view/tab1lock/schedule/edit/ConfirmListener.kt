/*
 * Marks the edit screen as having unsaved changes and refreshes its white app list whenever the
 * bottom sheet reports a data change.
 */
package com.selravel.savetime.mvvm.view.tab1lock.schedule.edit

import com.selravel.savetime.WhiteBottomSheetFragment

class ConfirmListener (private val activity: EditScheduleActivity) :
    WhiteBottomSheetFragment.DataChangedListener {
    override fun onDataChanged() {
        activity.hasUnsavedChanges = true
        activity.refreshWhiteApps()
        }
}
