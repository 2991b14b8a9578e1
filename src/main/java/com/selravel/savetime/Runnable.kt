/*
 * Wraps a lambda as a Runnable; crossinline forbids non-local returns inside it.
 */
package com.selravel.savetime

inline fun toRunnable(crossinline action: () -> Unit) = Runnable { action() }
