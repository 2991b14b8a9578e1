/*
 * A weak reference that keeps its referent's hash, or 0 for null, after collection.
 */
package com.selravel.savetime

import java.lang.ref.ReferenceQueue
import java.lang.ref.WeakReference

class HashedWeakReference<T>(ref: T, queue: ReferenceQueue<T>?) :
    WeakReference<T>(ref, queue) {
    @JvmField
    val hash: Int = ref?.hashCode() ?: 0

}
