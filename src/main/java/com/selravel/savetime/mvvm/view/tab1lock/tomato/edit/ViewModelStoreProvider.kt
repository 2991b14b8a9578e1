/*
 * Exposes the activity's ViewModelStore as a no-argument function, so view models created with it
 * are scoped to that activity.
 */
package com.selravel.savetime.mvvm.view.tab1lock.tomato.edit

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

// ViewModelStore：用 Activity 的 ViewModelStore
internal class ViewModelStoreProvider(private val activity: ComponentActivity) :
    Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
