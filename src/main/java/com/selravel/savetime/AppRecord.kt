package com.selravel.savetime

/** A per-app limit as the Monitor tab and its dialogs name it: a row of the AppLimit table. */
typealias AppRecord = AppLimit
