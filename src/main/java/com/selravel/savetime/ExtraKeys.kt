/*
 * Defines a string key constant visible only within this file.
 */
package com.selravel.savetime

private const val positionKey = "position"
