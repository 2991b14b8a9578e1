/*
 * When the bottom sheet reports changed data, flags the activity as having unsaved changes and
 * refreshes its white grid.
 */
package com.selravel.savetime.mvvm.view.tab1lock.tomato.edit

import com.selravel.savetime.WhiteBottomSheetFragment

internal class ConfirmListener(
    private val activity: EditTomatoActivity
) : WhiteBottomSheetFragment.DataChangedListener {
    override fun onDataChanged() {
        activity.hasChanges = true
        activity.refreshWhiteGrid()
    }
}
