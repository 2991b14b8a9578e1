package com.selravel.savetime

/**
 * The daily-limit dialog under the name MonitorFragment uses for it.
 */
typealias TimeLimitDialogFragment = DayLimitDialog
