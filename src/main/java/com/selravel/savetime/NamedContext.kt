/*
 * A coroutine context element that carries a name, is found through its companion Key, and prints
 * as CoroutineName(name).
 */
package com.selravel.savetime

import kotlin.coroutines.AbstractCoroutineContextElement as AbstractContextElement
import kotlin.coroutines.CoroutineContext

data class NamedContext(val name: String) : AbstractContextElement(NamedContext) {

    companion object Key : CoroutineContext.Key<NamedContext>

    override fun toString(): String = "CoroutineName($name)"
}
