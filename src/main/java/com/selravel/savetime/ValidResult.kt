package com.selravel.savetime

class ValidResult<T : Any>(
    val value: T,
    val tag: String,
    val verificationMode: Specification.VerificationMode,
    val logger: Logger
) : Specification<T>() {

    override fun compute(): T = value

    /**
     * A passing filter returns this; a failing one returns a FailedResult with the same value, tag
     * and message.
     */
    override fun filter(errorMessage: String, filter: (T) -> Boolean): Specification<T> =
        if (filter(value)) this else {
            FailedResult(value, tag, errorMessage, logger, verificationMode)
        }

}
