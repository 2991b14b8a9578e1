/*
 * Wraps the activity's default view model factory as a no-argument function, reading it on each
 * invoke rather than once at construction.
 */
package com.selravel.savetime.mvvm.view.tab1lock.tomato.edit

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

// 默认 Factory：用 Activity 默认工厂
internal class DefaultFactoryProvider(private val activity: ComponentActivity) :
    Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}
