/*
 * Defines two ordering directions, TOP_DOWN and BOTTOM_UP, as constants.
 */
package com.selravel.savetime;

public enum SortOrder {
    TOP_DOWN,
    BOTTOM_UP
}
