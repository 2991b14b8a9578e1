/*
 * A constant and a set of accessors for one Intent extra key; every accessor returns
 * INTENT_KEY_KEY.
 */
package com.selravel.savetime

/**
 * Extra key under which a screen tells VIP2Activity where it was opened from. The callers spell
 * the key in several ways; every spelling answers the same value, so the page that reads it
 * ([fromWhereKey]) finds what any sender put.
 */
const val INTENT_KEY_KEY = "fromWhere"

object IntentKeys {
    val key: String = INTENT_KEY_KEY

    /**
     * The JVM getter is renamed so it does not clash with the JVM signature of the getSourceKey
     * function.
     */
    @get:JvmName("sourceKeyValue")
    val sourceKey: String = INTENT_KEY_KEY

    fun key(): String = INTENT_KEY_KEY

    fun fromKey(): String = INTENT_KEY_KEY

    fun getSourceKey(): String = INTENT_KEY_KEY

    fun extraKey(): String = INTENT_KEY_KEY

    fun vipFrom(): String = INTENT_KEY_KEY

    fun vipSourceKey(): String = INTENT_KEY_KEY

    fun fromWhereKey(): String = INTENT_KEY_KEY
}
