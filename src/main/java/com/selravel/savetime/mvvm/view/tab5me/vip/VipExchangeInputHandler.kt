/*
 * Serves as the input callback of the redemption-code dialog and starts the redemption on a
 * coroutine.
 */
package com.selravel.savetime.mvvm.view.tab5me.vip

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class VipExchangeInputHandler(
    private val activity: VIP2Activity
) : (com.selravel.savetime.MaterialDialog, CharSequence) -> Unit {

    override fun invoke(dialog: com.selravel.savetime.MaterialDialog, input: CharSequence) {
        // Because it runs in lifecycleScope, the work is cancelled if the activity is destroyed
        // first. The IO dispatcher keeps the network calls off the main thread.
        activity.lifecycleScope.launch(Dispatchers.IO) {
            exchangeCode(input, activity)
        }
    }
}
