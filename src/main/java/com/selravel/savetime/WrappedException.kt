/*
 * Wraps a cause with a message; @Keep protects the class from code shrinking.
 */
package com.selravel.savetime

import androidx.annotation.Keep

@Keep
class WrappedException(
    message: String,
    cause: Throwable
) : RuntimeException(message, cause)
