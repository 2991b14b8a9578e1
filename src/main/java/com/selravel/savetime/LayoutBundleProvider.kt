/*
 * Contract for supplying an arguments Bundle paired with a layout resource id.
 */
package com.selravel.savetime

import android.os.Bundle
import androidx.annotation.LayoutRes

interface LayoutBundleProvider {
    val args: Bundle
    @get:LayoutRes
    val layoutRes: Int
}
