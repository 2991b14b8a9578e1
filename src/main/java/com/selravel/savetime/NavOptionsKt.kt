package com.selravel.savetime

/**
 * DSL for constructing a new [NavOptions]
 */
inline fun navOptions(optionsBuilder: NavOptionsBuilder.() -> Unit): NavOptions {
    // Each call uses a fresh builder, so options never carry over between calls.
    return NavOptionsBuilder().apply(optionsBuilder).build()
}
