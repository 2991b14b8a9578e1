/*
 * Dialog fragment for editing a daily time limit. setDayLimit copies the given limit and seeds the
 * hour, minute and flag fields. onCreateView builds hour and minute pickers and two checkboxes
 * whose listeners update those fields. OK writes the fields back into the copy and hands it to the
 * ok listener. setDayLimit must run before onCreateView and before OK, because both read the
 * lateinit copy.
 */
package com.selravel.savetime

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.selravel.savetime.mvvm.view.custom.TimePickerView

class DayLimitDialog() : BaseDialogFragment() {

    private lateinit var rootView: View

    private var includeWhite = false

    private var denyChange = false
    /**
     * Copy made by setDayLimit; edits here never touch the caller's object until onOk delivers it.
     */
    private lateinit var dayLimit: DayLimit

    private var title: String = ""
    private var content: String = ""
    /**
     * Picker state, 23:59 by default; setDayLimit overwrites it.
     */
    private var timeLimitHour = 23
    private var timeLimitMinute = 59
    private var okListener: DayLimitDialogListener? = null
    private var cancelListener: OnResetListener? = null
    private var fragment: Fragment? = null

    interface DayLimitDialogListener {
        fun onOk(dayLimit: DayLimit)
    }

    /** The same listener under the name MonitorFragment uses. */
    interface OkListener : DayLimitDialogListener

    /**
     * show dereferences fragment with !!, so dialogs that are shown need this constructor.
     */
    constructor(fragment: Fragment) : this() {
        this.fragment = fragment
    }

    /**
     * Converts the picked time to seconds, e.g. 8:30 gives (8*60+30)*60 = 30600. Without an ok
     * listener the copy is left unchanged, but the dialog still closes.
     */
    private fun onOkClicked(view: View) {
        okListener?.let {
            dayLimit.setTimeLimit(((timeLimitHour * 60 + timeLimitMinute) * 60).toLong())
            dayLimit.setDenyChange(denyChange)
            dayLimit.setIncludeWhite(includeWhite)
            it.onOk(dayLimit)
        }
        dismissDialog()
    }

    private fun onCancelClicked(view: View) {
        cancelListener?.onclick()
        dismissDialog()
    }

    fun setDayLimit(dayLimit: DayLimit) {
        this.dayLimit = dayLimit.duplicate()
        // Works in minutes: -1 selects 480 (08:00). Other values are seconds divided by 60 and
        // capped at 1439 (23:59). For example, 90000 s is 1500 min, which becomes 23:59, and 3630
        // s is truncated to 60 min, giving 01:00.
        val defValue = if (dayLimit.getTimeLimit() == -1L) {
            480
        } else {
            if ((dayLimit.getTimeLimit() / 60) > (23 * 60 + 59)) 23 * 60 + 59 else dayLimit.getTimeLimit().toInt() / 60
        }

        timeLimitHour = defValue / 60
        timeLimitMinute = defValue % 60
        this.denyChange = dayLimit.isDenyChange()
        this.includeWhite = dayLimit.isIncludeWhite()
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // A transparent window background leaves only the inflated layout's own background
        // visible.
        currentDialog()!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        rootView = inflater.inflate(R.layout.dialog_home_day_limit_time, container, false)
        rootView.findViewById<TextView>(R.id.tv_dialog_home_all_time_title).text = title
        rootView.findViewById<TextView>(R.id.tv_dialog_home_all_time_content).text = content
        // Labels are zero-padded ("00".."23"), so each list index equals its hour and parseInt of
        // "07" gives back 7.
        val hourList = mutableListOf<String>()
        for (hour in 0..23) {
            if (hour < 10) {
                hourList.add("0$hour")
            } else {
                hourList.add("$hour")
            }
        }
        val minuteList = mutableListOf<String>()
        for (minute in 0..59) {
            if (minute < 10) {
                minuteList.add("0$minute")
            } else {
                minuteList.add("$minute")
            }
        }
        rootView.findViewById<TimePickerView>(R.id.tpv_lock_fast_hour).setData(hourList)
        rootView.findViewById<TimePickerView>(R.id.tpv_lock_fast_minute).setData(minuteList)
        // Selection is by index, which matches the value because the lists start at zero.
        rootView.findViewById<TimePickerView>(R.id.tpv_lock_fast_hour).setSelected(timeLimitHour)
        rootView.findViewById<TimePickerView>(R.id.tpv_lock_fast_minute).setSelected(timeLimitMinute)
        rootView.findViewById<TimePickerView>(R.id.tpv_lock_fast_hour)
            .setOnSelectListener({ text: String? -> timeLimitHour = Integer.parseInt(text!!) })
        rootView.findViewById<TimePickerView>(R.id.tpv_lock_fast_minute)
            .setOnSelectListener({ text: String? -> timeLimitMinute = Integer.parseInt(text!!) })
        // The checkboxes read the copy, which setDayLimit filled with the same flags as the
        // fields.
        rootView.findViewById<CheckBox>(R.id.cb_monitor_if_include_white).setChecked(dayLimit.isIncludeWhite())
        rootView.findViewById<CheckBox>(R.id.cb_monitor_if_deny_change).setChecked(dayLimit.isDenyChange())
        rootView.findViewById<CheckBox>(R.id.cb_monitor_if_include_white)
            .setOnCheckedChangeListener({ buttonView, isChecked ->
                onIncludeWhiteChanged(
                    buttonView,
                    isChecked
                )
            })
        rootView.findViewById<CheckBox>(R.id.cb_monitor_if_deny_change)
            .setOnCheckedChangeListener({ buttonView, isChecked -> onDenyChangeChanged(buttonView, isChecked) })
        rootView.findViewById<TextView>(R.id.tv_dialog_home_all_time_ok)
            .setOnClickListener { view -> onOkClicked(view) }
        rootView.findViewById<TextView>(R.id.tv_dialog_home_all_time_cancel)
            .setOnClickListener { view -> onCancelClicked(view) }
        return rootView
    }


    /**
     * Only title, content and the picked hour and minute go into the bundle.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("title", title)
        outState.putString("content", content)
        outState.putInt("timeLimitHour", timeLimitHour)
        outState.putInt("timeLimitMinute", timeLimitMinute)
    }

    /**
     * Sets the dialog width to 80% of the screen before super.onStart, e.g. 1080 px becomes 864
     * px.
     */
    override fun onStart() {
        val attributes = currentDialog()!!.window!!.attributes
        val metrics = resources.displayMetrics
        val width = (metrics.widthPixels * 0.8F).toInt()
        attributes.width = width
        currentDialog()!!.window!!.attributes = attributes
        super.onStart()
    }

    private fun onIncludeWhiteChanged(buttonView: CompoundButton, isChecked: Boolean) {
        includeWhite = isChecked
    }

    private fun onDenyChangeChanged(buttonView: CompoundButton, isChecked: Boolean) {
        denyChange = isChecked
    }

    fun setContent(arg: String) {
        content = arg
    }

    fun setCancelListener(cancelListener: OnResetListener) {
        this.cancelListener = cancelListener
    }

    fun setOkListener(okListener: DayLimitDialogListener) {
        this.okListener = okListener
    }

    fun setTitle(arg: String) {
        title = arg
    }

    /**
     * Uses the host fragment's manager under the tag "NormalDialog".
     */
    fun show() {
        val fragmentManager: FragmentManager
        fragmentManager = fragment!!.requireFragmentManager()
        super.showDialog(fragmentManager, "NormalDialog")
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }
}
