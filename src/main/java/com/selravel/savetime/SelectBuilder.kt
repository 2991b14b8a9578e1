package com.selravel.savetime

interface SelectBuilder<P, Q> {

    /**
     * The result R of block must be accepted by select, which takes in R.
     */
    @InternalApi
    fun <R> selectAndRun(select: SelectionTarget<in R>, param: P, block: suspend (Q) -> R)
}
