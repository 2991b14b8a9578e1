/*
 * Forwards to provideDashboardViewModelFactory, so each call returns a new factory.
 */
package com.selravel.savetime

import android.content.Context

/** The Dashboard's view-model factory, under the name the Dashboard asks for. */
object ViewModelUtils {
    fun provideViewModelFactory(context: Context) =
        ViewModelFactories.provideDashboardViewModelFactory(context)
}
