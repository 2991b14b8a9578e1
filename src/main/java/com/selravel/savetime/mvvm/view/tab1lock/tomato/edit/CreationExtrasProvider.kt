/*
 * Supplies CreationExtras for view model creation, preferring an optional producer over the
 * activity's defaults.
 */
package com.selravel.savetime.mvvm.view.tab1lock.tomato.edit

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

// 默认 CreationExtras：如果外部提供就用外部的，否则用 Activity 默认的
internal class CreationExtrasProvider(
    private val extrasProducer: Function0<CreationExtras?>?,
    private val activity: ComponentActivity
) : Function0<CreationExtras> {
    override fun invoke(): CreationExtras {
        var extras: CreationExtras? = null
        // Calls the producer once and keeps its result through also; a missing producer or a null
        // result both fall back to the activity's extras.
        if (extrasProducer == null || extrasProducer.invoke()
                .also { extras = it } == null
        ) {
            extras = activity.defaultViewModelCreationExtras
        }
        return extras!!
    }
}
