package com.selravel.savetime

import android.os.Bundle
import java.lang.reflect.Method
import kotlin.reflect.KClass

val bundleParameterTypes = arrayOf(Bundle::class.java)

/**
 * Reflection artifact cache.
 */
val methodCache: CompactMap<KClass<out NavigationArgs>, Method?> =
    CompactMap<KClass<out NavigationArgs>, Method?>()
