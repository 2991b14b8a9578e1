package com.selravel.savetime

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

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
        isCancelable = false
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
        @JvmStatic
        fun newInstance() = PrivacyBottomSheetDialog()
    }
}
