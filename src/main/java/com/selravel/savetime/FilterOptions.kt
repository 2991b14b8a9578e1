package com.selravel.savetime

class FilterOptions(filters: Set<Filter>, val isAlwaysExpand: Boolean = false) : Rule() {
    /**
     * Kept as its own set via toSet(), so later changes to the caller's set do not show here.
     */
    val filters: Set<Filter> = filters.toSet()

    /**
     * Returns a new instance and leaves this one unchanged; adding a filter that is already
     * present gives an equal set.
     */
    fun withFilter(filter: Filter): FilterOptions {
        val newFilters = mutableSetOf<Filter>()
        newFilters.addAll(this.filters)
        newFilters.add(filter)
        return FilterOptions(newFilters.toSet(), isAlwaysExpand)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FilterOptions) return false
        if (filters != other.filters) return false
        return isAlwaysExpand == other.isAlwaysExpand
    }

    /**
     * Uses the same two fields as equals, so equal options hash alike.
     */
    override fun hashCode(): Int = filters.hashCode() * 31 + isAlwaysExpand.hashCode()
}
