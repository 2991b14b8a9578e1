/*
 * Supplies ViewModel creation extras: the caller's producer wins when present and non-null,
 * otherwise the activity's defaults apply.
 */
package com.selravel.savetime.mvvm.view.tab1lock.schedule.edit

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class CreationExtrasProvider(
    private val extrasProducer: (() -> CreationExtras)?,
    private val activity: ComponentActivity,
) : () -> CreationExtras {

    override fun invoke(): CreationExtras {
        // A missing producer and a producer returning null both fall through to the defaults.
        val extras = extrasProducer?.invoke()
        if (extras != null) {
            return extras
        }
        return activity.defaultViewModelCreationExtras
    }
}
