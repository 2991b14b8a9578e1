/*
 * Wraps a plain Dialog that is built once, at construction, from dialog_loading, so show and
 * dismiss always reuse the same window.
 */
package com.selravel.savetime

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import androidx.fragment.app.Fragment

/**
 * A small "加载中" spinner window shown over a screen while it waits for work to finish.
 * [cancelable] lets the back key close it.
 */
class LoadingDialog(context: Context, cancelable: Boolean = true) {

    constructor(activity: Activity, cancelable: Boolean = true) :
            this(activity as Context, cancelable)

    /**
     * requireContext throws if the fragment is not attached, so build this only once the fragment
     * is attached.
     */
    constructor(fragment: Fragment, cancelable: Boolean = true) :
            this(fragment.requireContext(), cancelable)

    private val dialog = Dialog(context).apply {
        setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_loading, null))
        // A transparent window background means only what the layout draws is visible, not the
        // default dialog frame.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setCancelable(cancelable)
        // Taps outside never close it; only the back key can, and only when cancelable is true.
        setCanceledOnTouchOutside(false)
    }

    fun show() {
        dialog.show()
    }

    fun dismiss() {
        dialog.dismiss()
    }

    fun showLoading() = show()

    fun dismissLoading() = dismiss()
}
