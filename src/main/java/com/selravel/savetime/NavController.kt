package com.selravel.savetime

import androidx.navigation.NavDestination
import androidx.navigation.Navigator
import androidx.navigation.NavigatorProvider
import kotlin.reflect.KClass

/**
 * Gets the [Navigator] registered with this [NavigatorProvider] by its [KClass].
 */
public fun <T : Navigator<out NavDestination>> NavigatorProvider.getNavigator(
    clazz: KClass<T>
): T =
    getNavigator(clazz.java)

/**
 * Gets the [Navigator] registered with this [NavigatorProvider] by its name.
 */
public operator fun <T : Navigator<out NavDestination>> NavigatorProvider.get(name: String) =
    getNavigator<T>(name)

/**
 * Adds the [Navigator] to this [NavigatorProvider].
 */
public fun NavigatorProvider.addNavigator(navigator: Navigator<out NavDestination>) {
    // Member functions take precedence over extensions, so this calls NavigatorProvider's own
    // addNavigator and does not recurse.
    addNavigator(navigator)
}

/**
 * Adds the [Navigator] to this [NavigatorProvider] under the given name.
 */
public operator fun NavigatorProvider.set(
    name: String,
    navigator: Navigator<out NavDestination>
): Navigator<out NavDestination>? {
    // Returns the navigator previously registered under name, or null.
    return addNavigator(name, navigator)
}
