package com.selravel.savetime

/**
 * Every activity of the app extends [ThemeActivity2]; code that casts its host to BaseActivity
 * means that class.
 */
typealias BaseActivity = ThemeActivity2
