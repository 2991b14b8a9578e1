package com.selravel.savetime

import androidx.annotation.IdRes

/**
 * DSL for constructing a new [NavGraph]
 *
 * @param id graph ID
 * @param startDestination the starting destination's id for this graph
 * @param builder the builder used to construct the graph
 */
@Suppress("DEPRECATION")
@Deprecated(
    "Use routes to create your NavGraph instead",
    replaceWith = ReplaceWith("createGraph(startDestination = startDestination.toString(), route = id.toString()) { builder.invoke() }")
)
/**
 * apply runs the builder before build(), so every destination it adds is in the returned graph.
 * When id is left at its default, the graph gets id 0.
 */
inline fun NavGraphBuilderHost.createGraph3(
    @IdRes id: Int = 0,
    @IdRes startDestination: Int,
    builder: NavGraphBuilder.() -> Unit
): NavGraph = NavGraphBuilder(navigatorProvider, id, startDestination).apply(builder).build()

/**
 * DSL for constructing a new [NavGraph]
 *
 * @param startDestination the starting destination's route for this graph
 * @param route the graph's unique route
 * @param builder the builder used to construct the graph
 */
inline fun NavGraphBuilderHost.createGraph2(
    startDestination: String,
    route: String? = null,
    builder: NavGraphBuilder.() -> Unit
): NavGraph = NavGraphBuilder(navigatorProvider, startDestination, route).apply(builder).build()
