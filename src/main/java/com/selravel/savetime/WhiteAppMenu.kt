/*
 * Adapts ActionDialog's listener types and setters to other names without adding behaviour, and
 * both setters just forward to the inherited ones.
 */
package com.selravel.savetime

import androidx.fragment.app.Fragment

/** [ActionDialog] under the names the plan's own white-list sheet uses. */
class WhiteAppMenu(fragment: Fragment) : ActionDialog(fragment) {

    interface DeleteCallback : OnRemoveListener

    interface ClearLimitCallback : OnClearLimitListener

    interface LimitCallback : OnSetLimitListener {
        fun onLimitSet(len: Int)

        /**
         * The dialog calls onSetLimit, and this default passes limitMin through unchanged as len,
         * so implementers only write onLimitSet.
         */
        override fun onSetLimit(limitMin: Int) = onLimitSet(limitMin)
    }

    fun setOnDeleteListener(listener: DeleteCallback) = setOnRemoveListener(listener)

    fun setOnLimitListener(listener: LimitCallback) = setOnSetLimitListener(listener)
}
