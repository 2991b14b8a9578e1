package com.selravel.savetime

import android.content.Intent
import android.util.LayoutDirection

class SplitPlaceholderRule(
    filters: Set<SplitPairFilter>,
    val placeholderIntent: Intent,
    minWidth: Int = 0,
    minSmallestWidth: Int = 0,
    splitRatio: Float = 0.5f,
    layoutDirection: Int = LayoutDirection.LOCALE
) : SplitRule(
    minWidth = minWidth,
    minSmallestWidth = minSmallestWidth,
    splitRatio = splitRatio,
    layoutDirection = layoutDirection,
) {

    /**
     * Copies the incoming set, so later changes to the caller's collection can't alter this rule.
     */
    val filters: Set<SplitPairFilter> = filters.toSet()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SplitPlaceholderRule) return false
        if (!super.equals(other)) return false
        if (!super.equals(other)) return false
        if (filters != other.filters) return false
        if (placeholderIntent != other.placeholderIntent) return false
        return true
    }

    /**
     * Returns a new rule and leaves this one unchanged. Existing filter order is kept, and a
     * filter already present is not added twice.
     */
    fun withFilter(filter: SplitPairFilter): SplitPlaceholderRule {
        val newFilterSet = LinkedHashSet<SplitPairFilter>()
        newFilterSet.addAll(filters)
        newFilterSet.add(filter)
        return SplitPlaceholderRule(
            newFilterSet.toSet(),
            placeholderIntent,
            minWidth,
            minSmallestWidth,
            splitRatio,
            layoutDirection
        )
    }

    /**
     * Hashes the same fields equals compares, so equal rules produce equal hashes.
     */
    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + filters.hashCode()
        result = 31 * result + placeholderIntent.hashCode()
        return result
    }
}
