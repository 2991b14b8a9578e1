/*
 * Inflates the terms, turns the two bracketed titles in the text into clickable spans, and wires
 * the two buttons. Agreeing calls the listener, then AgreementStore.onAgreed, then closes;
 * declining closes first and then calls its listener. Both listeners live only in fields, so a
 * sheet the system recreates has none set.
 */
package com.selravel.savetime

import android.os.Bundle
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.selravel.savetime.mvvm.view.MainActivity

/**
 * The privacy terms shown at the first start. It stays until the user agrees ([PrivacyAgreedListener],
 * then the SDK set-up runs) or declines ([DismissListener]); it can't be swiped away.
 */
class PrivacyBottomSheetDialog : BaseSheetFragment() {

    interface PrivacyAgreedListener {
        fun onAgreed()
    }

    interface DismissListener {
        fun onDismiss()
    }

    private var agreedListener: PrivacyAgreedListener? = null
    private var dismissListener: DismissListener? = null

    fun setAgreedListener(listener: PrivacyAgreedListener) {
        agreedListener = listener
    }

    fun setDismissListener(listener: DismissListener) {
        dismissListener = listener
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.bottom_sheet_privacy, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Blocks both the back key and taps outside, so only the two buttons end the sheet.
        isCancelable = false
        // The two titles in the text open the agreement and the privacy policy
        val content = view.findViewById<TextView>(R.id.tv_privacy_content)
        val text = SpannableString(content.text)
        for ((title, span) in listOf("《用户协议》" to MainActivity.AgreementSpan(requireContext()),
                "《隐私政策》" to MainActivity.PrivacySpan(requireContext()))) {
            val start = text.indexOf(title)
            // Each span covers its title including the brackets; LinkMovementMethod below is what
            // lets the spans receive taps.
            text.setSpan(span, start, start + title.length, 0)
        }
        content.text = text
        content.movementMethod = LinkMovementMethod.getInstance()
        view.findViewById<View>(R.id.btn_privacy_agree).setOnClickListener {
            agreedListener?.onAgreed()
            AgreementStore.onAgreed()
            dismiss()
        }
        view.findViewById<View>(R.id.btn_privacy_disagree).setOnClickListener {
            dismiss()
            dismissListener?.onDismiss()
        }
    }

    companion object {
        /**
         * No arguments are passed, so set the listeners on the returned sheet before showing it.
         */
        @JvmStatic
        fun newInstance() = PrivacyBottomSheetDialog()
    }
}
