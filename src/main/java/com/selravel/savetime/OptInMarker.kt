package com.selravel.savetime

/**
 * Marks API whose usages must be explicitly accepted via the '[`kotlin.OptIn`][kotlin.OptIn]' annotation
 * (e.g., '`@OptIn(OptInMarker::class)`'); otherwise the compiler reports a warning.
 */
@MustBeDocumented
@Retention(AnnotationRetention.BINARY)
@RequiresOptIn(level = RequiresOptIn.Level.WARNING)
public annotation class OptInMarker
