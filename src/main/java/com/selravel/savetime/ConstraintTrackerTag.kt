/*
 * Exposes the WorkManager-prefixed log tag for constraint tracking as a public read-only property.
 */
@file:JvmName("ConstraintTrackerTag")

package com.selravel.savetime

import androidx.work.Logger

/** Used for logging purposes. */
private val TAG = Logger.tagWithPrefix("ConstraintTracker")

val constraintTrackerTag: String
    get() = TAG
