/*
 * Integer constants for the on and off states of a mode: 1 and 0.
 */
package com.selravel.savetime

const val MODE_ON = 1

const val MODE_OFF = 0
