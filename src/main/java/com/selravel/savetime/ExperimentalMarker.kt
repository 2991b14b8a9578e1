/*
 * Declares a string-valued annotation, kept in binaries, for functions and property getters.
 */
package com.selravel.savetime

@Retention(AnnotationRetention.BINARY)
@Target(
    AnnotationTarget.FUNCTION, AnnotationTarget.PROPERTY_GETTER,
)
annotation class ExperimentalMarker(
    val value: String
)
