/*
 * Dialog button callback that does nothing, used where a button should only close the dialog.
 */
package com.selravel.savetime.mvvm.view

import com.selravel.savetime.CancelListener

class EmptyClickListener : CancelListener {
    override fun onclick() {
        // Nothing to do; the dialog just closes
    }
}
