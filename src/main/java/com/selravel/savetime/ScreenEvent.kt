package com.selravel.savetime

/**
 * A screen state change at [time] (ms). UsageUtil stores false for the screen becoming
 * interactive and true for it going off.
 */
data class ScreenEvent(var time: Long, var isOn: Boolean)
