package com.selravel.savetime.mvvm.model.net.api

/**
 * A reply whose code is read as text, as a number read without a type reads: 200 is "200.0".
 */
data class CodeTextResponse(val code: String, val msg: String)
