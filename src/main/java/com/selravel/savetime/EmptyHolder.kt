/*
 * Declares an empty class with no members, state or behavior.
 */
package com.selravel.savetime

class EmptyHolder
