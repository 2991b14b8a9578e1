/*
 * Base for bottom sheets: a plain view lookup, plus a cache hook that does nothing unless a
 * subclass overrides both.
 */
package com.selravel.savetime

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Base of the bottom sheets. [getViewById] finds a view of the sheet's layout; a sheet that keeps
 * a cache of looked-up views overrides it together with [clearViewCache].
 */
open class BaseSheetFragment : BottomSheetDialogFragment() {

    /**
     * Null when the sheet's view does not exist yet or the id is not in it.
     */
    open fun getViewById(viewId: Int): View? = view?.findViewById(viewId)

    open fun clearViewCache() {}
}

/** The same base under the name some sheets use. */
typealias BaseBottomSheetFragment = BaseSheetFragment
