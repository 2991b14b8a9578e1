/*
 * Holds two mutable flags, ready and dirty, both starting false.
 */
package com.selravel.savetime

class WorkFlags {
    var ready: Boolean = false
    var dirty: Boolean = false
}
