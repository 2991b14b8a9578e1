/*
 * Three names for one call: each returns ViewModelFactories.getLockViewModelFactory for the given
 * context, so every lock sheet goes through the same lookup.
 */
package com.selravel.savetime

import android.content.Context

/** The lock sheets' view-model factories, under the names the sheets ask for. */
object InjectorUtil {
    fun provideLockViewModelFactory(context: Context) =
        ViewModelFactories.getLockViewModelFactory(context)

    fun getLockViewModelFactory(context: Context) =
        ViewModelFactories.getLockViewModelFactory(context)

    fun getDayLimitModelFactory(context: Context) =
        ViewModelFactories.getLockViewModelFactory(context)
}
