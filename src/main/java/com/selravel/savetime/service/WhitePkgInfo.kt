package com.selravel.savetime.service

/**
 * The app in the foreground: its package and the class name of its visible activity.
 */
data class WhitePkgInfo(val pkgName: String, val activityName: String)
