/*
 * Declares an empty final class with no fields or methods.
 */
package com.selravel.savetime;

public final class Placeholder {}
