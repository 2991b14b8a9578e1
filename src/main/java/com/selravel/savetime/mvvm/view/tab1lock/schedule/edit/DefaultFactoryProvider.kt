/*
 * Hands out the activity's default ViewModel factory, read at each call rather than captured when
 * constructed.
 */
package com.selravel.savetime.mvvm.view.tab1lock.schedule.edit

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class DefaultFactoryProvider(private val activity: ComponentActivity) : () -> ViewModelProvider.Factory {

    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}
