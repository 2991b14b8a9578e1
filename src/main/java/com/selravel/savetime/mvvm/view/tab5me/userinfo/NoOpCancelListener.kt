/*
 * Fills a place that requires a CancelListener where cancelling needs no response.
 */
package com.selravel.savetime.mvvm.view.tab5me.userinfo

import com.selravel.savetime.CancelListener

/**
 * Cancel listener with an empty body, so cancelling triggers no action.
 */
class NoOpCancelListener : CancelListener {
    override fun onclick() {
    }
}
