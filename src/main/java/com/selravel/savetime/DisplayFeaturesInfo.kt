/*
 * Holds a list of window display features as a value, with equality and hash code based only on
 * that list.
 */
package com.selravel.savetime

import androidx.annotation.RestrictTo
import androidx.window.layout.DisplayFeature

class DisplayFeaturesInfo @RestrictTo(RestrictTo.Scope.TESTS) constructor(val displayFeatures: List<DisplayFeature>) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false

        other as DisplayFeaturesInfo

        return displayFeatures == other.displayFeatures
    }

    override fun hashCode(): Int {
        return displayFeatures.hashCode()
    }

    override fun toString(): String {
        // For features A and B this gives "WindowLayoutInfo{ DisplayFeatures[A, B] }", and an
        // empty list gives "WindowLayoutInfo{ DisplayFeatures[] }".
        return displayFeatures.joinToString(", ", "WindowLayoutInfo{ DisplayFeatures[", "] }")
    }
}
