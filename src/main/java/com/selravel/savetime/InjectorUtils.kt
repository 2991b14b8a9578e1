/*
 * Both methods return ViewModelFactories.getLockViewModelFactory(context), so the day-limit name
 * also gets the lock view model's factory.
 */
package com.selravel.savetime

import android.content.Context

/** The lock screens' view-model factories, under the names the Lock tab asks for. */
object InjectorUtils {
    fun provideLockViewModelFactory(context: Context) =
        ViewModelFactories.getLockViewModelFactory(context)

    fun provideDayLimitViewModelFactory(context: Context) =
        ViewModelFactories.getLockViewModelFactory(context)
}
