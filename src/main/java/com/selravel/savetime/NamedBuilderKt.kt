package com.selravel.savetime

/**
 * builder runs on a fresh ArgumentBuilder, and its build() result is stored under name.
 */
inline fun buildNamed(name: String, builder: ArgumentBuilder.() -> Unit): NamedArgument {
    val model = ArgumentBuilder()
    model.builder()
    return NamedArgument(name, model.build())
}
