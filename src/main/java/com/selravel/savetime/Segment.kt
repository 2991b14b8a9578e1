package com.selravel.savetime

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater

internal abstract class Segment<S : Segment<S>>(val id: Long, prev: S?, pointers: Int) : LinkedListNode<S>(prev) {
    /**
     * Holds two 16-bit counters: `pointers` in the upper bits and `cleaned` slots in the lower bits.
     */
    @Volatile
    private var cleanedAndPointers = pointers shl POINTERS_SHIFT

    /**
     * Increments the number of pointers from outside to this segment.
     * Returns `false` if this segment is already logically removed.
     */
    fun tryIncPointer(): Boolean {
        while (true) {
            val cur = cleanedAndPointers
            // A removed segment cannot gain a pointer again, and the tail is never treated as
            // removed.
            if (cur == getMaxSlots() && !isTail()) return false // this segment is removed
            val update = cur + POINTERS_INC
            // Retries when another thread changed the value between the read and the
            // compareAndSet.
            if (cleanedAndPointersUpdater.compareAndSet(this, cur, update)) return true
        }
    }


    /**
     * Returns `true` if all slots are cleaned, no pointers remain and this is not the tail.
     */
    override val isRemoved: Boolean get() = cleanedAndPointers == getMaxSlots() && !isTail()

    /**
     * Decrements the number of pointers to this segment.
     * Returns `true` if this segment becomes logically removed.
     */
    fun tryDecPointer(): Boolean {
        // Subtracts 65536, leaving the cleaned count untouched.
        val updatedCleanedAndPointers = cleanedAndPointersUpdater.addAndGet(this, -POINTERS_INC)
        return updatedCleanedAndPointers == getMaxSlots() && !isTail()
    }

    /**
     * The maximum number of slots of this segment.
     */
    abstract fun getMaxSlots(): Int

    // Counts one more cleaned slot and removes the segment once it becomes logically removed.
    fun incPointers() {
        // Adds 1 to the lower cleaned counter only.
        if (cleanedAndPointersUpdater.incrementAndGet(this) == getMaxSlots() && !isTail()) remove()
    }

    private companion object {
        private val cleanedAndPointersUpdater =
            AtomicIntegerFieldUpdater.newUpdater(Segment::class.java, "cleanedAndPointers")
    }
}
// `cleaned` and `pointers` share one int so both can be updated with a single atomic operation.
private const val POINTERS_SHIFT = 16
/**
 * Equals 65536, which is one unit of the upper counter.
 */
private const val POINTERS_INC = 1 shl POINTERS_SHIFT
