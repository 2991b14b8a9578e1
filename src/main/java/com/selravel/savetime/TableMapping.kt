/*
 * A repeatable class annotation that pairs table and column names and is not visible to reflection
 * at runtime.
 */
package com.selravel.savetime

@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.BINARY)
@Repeatable
annotation class TableMapping(
    val tableName: String,
    val columnName: String
)
