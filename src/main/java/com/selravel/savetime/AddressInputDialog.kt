/*
 * Builds a dialog around the address layout, which has three text fields, and hands their trimmed
 * contents to the submit listener. noAutoDismiss keeps the dialog open after either button is
 * pressed, so each button closes it itself. The submit button closes it only once all three fields
 * pass the check.
 */
package com.selravel.savetime

import android.content.Context
import android.view.LayoutInflater
import android.widget.EditText
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.selravel.savetime.utils.MyToastUtil

/**
 * Asks where a purchase's gift goes: the recipient's name, phone and address. The listener gets
 * the three once all are filled in; until then the dialog stays open.
 */
class AddressInputDialog(private val context: Context) {

    interface InfoSubmitListener {
        fun onSubmit(name: String, phone: String, address: String)
    }

    private var listener: InfoSubmitListener? = null

    fun setSubmitListener(listener: InfoSubmitListener) {
        this.listener = listener
    }

    fun show() {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_address_input, null)
        val fields = listOf(R.id.et_address_name, R.id.et_address_phone, R.id.et_address_detail)
            .map { view.findViewById<EditText>(it) }
        MaterialDialog(context)
            .cornerRadius(8f)
            .title(text = "填写赠品收货信息")
            .customView(view = view)
            .noAutoDismiss()
            .positiveButton(text = "提交") { dialog ->
                val (name, phone, address) = fields.map { it.text.toString().trim() }
                // Input made only of whitespace counts as empty because of the trim. The error
                // toast uses the application context, and the dialog stays open so the user can
                // correct the input.
                if (name.isEmpty() || phone.isEmpty() || address.isEmpty()) {
                    MyToastUtil.showError(context.applicationContext, "请填写完整的收货信息")
                } else {
                    dialog.dismiss()
                    listener?.onSubmit(name, phone, address)
                }
            }
            .negativeButton(text = "取消") { it.dismiss() }
            .show()
    }
}
