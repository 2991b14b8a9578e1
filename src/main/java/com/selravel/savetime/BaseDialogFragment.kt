/*
 * Adds a per-id view cache and plain-named show, dismiss and dialog accessors to DialogFragment.
 * Each id is looked up once, and later calls are served from viewCache until clearViewCache
 * empties it.
 */
package com.selravel.savetime

import android.app.Dialog
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/**
 * Base of the app's dialog fragments. Looked-up views can be kept in [viewCache]
 * ([getCachedView]); a subclass clears it when its view is destroyed.
 */
open class BaseDialogFragment : DialogFragment() {

    open val viewCache: MutableMap<Int, View> = mutableMapOf()

    /**
     * A miss with no view yet, or with an id the layout lacks, returns null and caches nothing, so
     * a later call made after the view exists still finds the view.
     */
    open fun getCachedView(i: Int): View? =
        viewCache[i] ?: view?.findViewById<View>(i)?.also { viewCache[i] = it }

    open fun clearViewCache() {
        viewCache.clear()
    }

    /** The dialog window of this fragment; it exists from onCreateView on. */
    fun currentDialog(): Dialog? = dialog

    fun showDialog(manager: FragmentManager, tag: String) {
        show(manager, tag)
    }

    fun dismissDialog() {
        dismiss()
    }
}
