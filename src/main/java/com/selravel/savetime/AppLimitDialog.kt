/*
 * A dialog fragment that edits one AppRecord. setAppLimit stores a copy, onCreateView binds six
 * hour and minute wheels and an all-day checkbox directly onto that copy, and the buttons pass the
 * copy to the listeners. The record passed in is never changed, so nothing is saved unless a
 * listener saves it. The host fragment and the record must be set before show(); the no-argument
 * constructor leaves fragment null, and show() then throws.
 */
package com.selravel.savetime

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.selravel.savetime.mvvm.view.custom.TimePickerView
import com.selravel.savetime.utils.getAppName

/**
 * Edits one app's limit: the daily length, and the part of the day it counts in (all day, or from
 * a start to an end time). OK hands an edited copy to the edit listener; delete, shown for a saved
 * limit, hands the limit to the delete listener. Shown by the fragment given to the constructor.
 */
class AppLimitDialog() : BaseDialogFragment() {

    interface AppLimitDialogEditListener {
        fun onAppLimitEdited(appLimit: AppRecord)
    }

    interface AppLimitDialogDeleteListener {
        fun onAppLimitDeleted(appLimit: AppRecord)
    }

    private var fragment: Fragment? = null
    private var editListener: AppLimitDialogEditListener? = null
    private var deleteListener: AppLimitDialogDeleteListener? = null
    /**
     * This is lateinit and onCreateView reads it, so setAppLimit must run before the dialog is
     * shown.
     */
    private lateinit var appLimit: AppRecord

    constructor(fragment: Fragment) : this() {
        this.fragment = fragment
    }

    fun setEditListener(listener: AppLimitDialogEditListener) {
        editListener = listener
    }

    fun setDeleteListener(listener: AppLimitDialogDeleteListener) {
        deleteListener = listener
    }

    /** The dialog edits a copy; a new limit (length 0) starts at one hour, all day. */
    fun setAppLimit(limit: AppRecord) {
        // Every field is a primitive or a String, so edits to this copy cannot reach the caller's
        // record.
        appLimit = limit.copy()
        if (appLimit.limitSeconds == 0L) {
            appLimit.limitSeconds = 3600
            appLimit.isAllDay = true
        }
    }

    fun show() {
        showDialog(fragment!!.parentFragmentManager, "AppLimitDialog")
    }

    /** Fills the wheel with "00".."count-1", selects [value] and reports each choice. */
    private fun TimePickerView.numbers(count: Int, value: Long, onSelect: (Long) -> Unit) {
        // The wheel index is the number itself, so the position selected and the value reported
        // are the same number.
        setData((0 until count).map { "%02d".format(it) })
        setSelected(value.toInt())
        setOnSelectListener { onSelect(it.toLong()) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        currentDialog()!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val root = inflater.inflate(R.layout.dialog_app_limit, container, false)
        val limit = appLimit
        root.findViewById<TextView>(R.id.tv_app_limit_title).text = getAppName(limit.packageName)
        // Each wheel pair edits hours and minutes of one length in seconds.
        fun wheels(hourId: Int, minuteId: Int, get: () -> Long, set: (Long) -> Unit) {
            // Each wheel rebuilds the total from the current value. With 5400 seconds, choosing
            // hour 2 gives 2*3600 + 1800 = 9000; on 9000, choosing minute 15 gives 7200 + 900 =
            // 8100. Seconds below a whole minute are dropped.
            root.findViewById<TimePickerView>(hourId).numbers(24, get() / 3600) { set(it * 3600 + get() % 3600 / 60 * 60) }
            root.findViewById<TimePickerView>(minuteId).numbers(60, get() % 3600 / 60) { set(get() / 3600 * 3600 + it * 60) }
        }
        wheels(R.id.tpv_app_limit_hour, R.id.tpv_app_limit_minute, { limit.limitSeconds }, { limit.limitSeconds = it })
        wheels(R.id.tpv_app_limit_start_hour, R.id.tpv_app_limit_start_minute, { limit.startSeconds }, { limit.startSeconds = it })
        wheels(R.id.tpv_app_limit_end_hour, R.id.tpv_app_limit_end_minute, { limit.endSeconds }, { limit.endSeconds = it })
        val range = root.findViewById<View>(R.id.ll_app_limit_range)
        root.findViewById<CheckBox>(R.id.cb_app_limit_all_day).apply {
            isChecked = limit.isAllDay
            // Visibility is set once from the saved state and again on each toggle. The start and
            // end wheels keep their values while they are hidden.
            range.visibility = if (limit.isAllDay) View.GONE else View.VISIBLE
            setOnCheckedChangeListener { _, checked ->
                limit.isAllDay = checked
                range.visibility = if (checked) View.GONE else View.VISIBLE
            }
        }
        root.findViewById<View>(R.id.tv_app_limit_delete).apply {
            // A record with id 0 has not been stored by Room yet, so the delete button is hidden.
            visibility = if (limit.id == 0L) View.GONE else View.VISIBLE
            setOnClickListener {
                deleteListener?.onAppLimitDeleted(limit)
                dismissDialog()
            }
        }
        root.findViewById<View>(R.id.tv_app_limit_ok).setOnClickListener {
            // The listener gets the edited copy, with the start and end values as left on screen
            // even if all-day hid them.
            editListener?.onAppLimitEdited(limit)
            dismissDialog()
        }
        root.findViewById<View>(R.id.tv_app_limit_cancel).setOnClickListener { dismissDialog() }
        return root
    }
}
