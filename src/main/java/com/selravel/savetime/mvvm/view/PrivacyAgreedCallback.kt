/*
 * Records the user's consent by storing true under the privacy key that FirstStartActivity checks
 * before showing the sheet.
 */
package com.selravel.savetime.mvvm.view

import com.blankj.utilcode.util.SPUtils
import com.selravel.savetime.PrivacyBottomSheetDialog.PrivacyAgreedListener

class PrivacyAgreedCallback : PrivacyAgreedListener {

    override fun onAgreed() {
        SPUtils.getInstance().put("agree_privacy_20200324", true)
    }
}
