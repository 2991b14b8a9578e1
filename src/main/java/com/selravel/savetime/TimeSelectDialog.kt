/*
 * Shows a dialog with hour and minute wheels and reports the pick as minutes since midnight.
 * Callers build it with a host activity or fragment, may preset hour, minute and listener, then
 * call showDialog. onCreateView fills the wheels with zero-padded labels and selects the presets.
 * Each wheel change parses its label into the stored value, and OK sums them and dismisses.
 * Looked-up views are cached by id until the view is destroyed.
 */
package com.selravel.savetime

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.google.android.material.button.MaterialButton
import com.selravel.savetime.mvvm.view.custom.TimePickerView

class TimeSelectDialog() : BaseDialogFragment() {

    private lateinit var rootView: View

    override val viewCache = mutableMapOf<Int, View>()

    private var listener: TimeSelectListener? = null

    /**
     * Defaults to 23:59, which confirming without moving either wheel reports as 1439 minutes.
     */
    private var selectedHour: Int = 23
    private var selectedMinute: Int = 59

    private var activity: AppCompatActivity? = null
    private var fragment: Fragment? = null

    // Write in two constructors to support both activity and fragment
    constructor(activity: AppCompatActivity) : this() {
        this.activity = activity
    }

    constructor(fragment: Fragment) : this() {
        this.fragment = fragment
    }

    interface TimeSelectListener {
        fun onTimeSelected(totalMinutes: Int)
    }

    private fun confirmSelection(view: View) {
        // For example 07:30 gives 7 * 60 + 30 = 450.
        val totalMinutes = selectedHour * 60 + selectedMinute
        // With no listener set the choice is dropped but the dialog still closes.
        listener?.onTimeSelected(totalMinutes)
        dismiss()
    }

    // Show the dialog through whichever host, fragment or activity, was supplied
    fun showDialog() {
        // Built with the no-argument constructor, neither host is set and nothing is shown.
        if (fragment != null) {
            super.show(fragment!!.requireFragmentManager(), "TimeSelectDialog")
        }
        activity?.let {
            super.show(it.supportFragmentManager, "TimeSelectDialog")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Clears the default window background so only the inflated layout is drawn.
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        rootView = inflater.inflate(R.layout.dialog_select_time, container, false)
        val hours = mutableListOf<String>()
        // Labels are padded to two digits, so the label at index i reads as i, for example index 7
        // is "07".
        for (i in 0..23) {
            if (i < 10) {
                hours.add("0${i}")
            } else {
                hours.add(i.toString())
            }
        }
        val minutes = mutableListOf<String>()
        for (i in 0..59) {
            if (i < 10) {
                minutes.add("0${i}")
            } else {
                minutes.add(i.toString())
            }
        }
        rootView.findViewById<TimePickerView>(R.id.tpv_lock_fast_hour).setData(hours)
        rootView.findViewById<TimePickerView>(R.id.tpv_lock_fast_minute).setData(minutes)
        rootView.findViewById<TimePickerView>(R.id.tpv_lock_fast_hour).setSelected(selectedHour)
        rootView.findViewById<TimePickerView>(R.id.tpv_lock_fast_minute)
            .setSelected(selectedMinute)

        // Each pick parses the label back to a number, "07" becoming 7; a null label throws.
        rootView.findViewById<TimePickerView>(R.id.tpv_lock_fast_hour)
            .setOnSelectListener { text -> parseHour(text!!) }
        rootView.findViewById<TimePickerView>(R.id.tpv_lock_fast_minute)
            .setOnSelectListener { text -> parseMinute(text!!) }
        rootView.findViewById<MaterialButton>(R.id.btn_ok).setOnClickListener {
            confirmSelection(
                it
            )
        }
        return rootView
    }

    override fun onStart() {
        val params = dialog!!.window!!.attributes
        // The window takes 80% of screen width, for example 1080 px becomes 864.
        val screenWidth = resources.displayMetrics.widthPixels
        val dialogWidth = (screenWidth * 0.8f).toInt()
        params.width = dialogWidth
        dialog!!.window!!.attributes = params
        super.onStart()
    }

    private fun parseHour(text: String) {
        selectedHour = text.toInt()
    }

    private fun parseMinute(text: String) {
        selectedMinute = text.toInt()
    }

    override fun getCachedView(i: Int): View? {
        // Misses, or a call with no current view, return null without caching anything.
        return viewCache[i] ?: view?.findViewById<View>(i)?.also { viewCache[i] = it }
    }

    /**
     * Takes effect only if called before onCreateView, which is where the presets are pushed to
     * the wheels.
     */
    fun setSelectedHour(hour: Int) {
        selectedHour = hour
    }

    fun setSelectedMinute(minute: Int) {
        selectedMinute = minute
    }

    fun setListener(listener: TimeSelectListener) {
        this.listener = listener
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops views of the destroyed hierarchy so a recreated view is not served stale cached
        // ones.
        clearViewCache()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun clearViewCache() {
        viewCache.clear()
    }
}
