package com.selravel.savetime

import android.os.Bundle

interface LayoutBundleProvider {
    val args: Bundle
    /**
     * The annotation sits on the getter, so implementations must return a layout resource id.
     */
    @get:LayoutRes
    val layoutRes: Int
}
