package com.selravel.savetime

/** The plan sheets and editors name LockViewModel so; it is the same view model. */
typealias DayLimitViewModel = LockViewModel
