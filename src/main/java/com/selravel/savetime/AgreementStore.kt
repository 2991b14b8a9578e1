/*
 * Reads the agreement flag from SPUtils at start. onAgreed neither reads nor writes that flag; it
 * only runs the set-up and then marks MyApp as initialized.
 */
package com.selravel.savetime

import com.blankj.utilcode.util.SPUtils
import com.selravel.savetime.utils.initInitialDeprecated

/**
 * Holds back the third-party SDK set-up until the user has agreed to the privacy terms: [init]
 * runs it at start only when the agreement is already stored, [onAgreed] runs it at the moment
 * the user agrees.
 */
object AgreementStore {
    /**
     * Changing this key makes earlier agreements unreadable, so init would skip the set-up until
     * the user agrees again.
     */
    private const val AGREED_KEY = "agree_privacy_20200324"

    fun init() {
        if (SPUtils.getInstance().getBoolean(AGREED_KEY, false)) {
            onAgreed()
        }
    }

    fun onAgreed() {
        initInitialDeprecated()
        MyApp.setInitialized(true)
    }
}
