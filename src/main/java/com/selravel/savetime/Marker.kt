/*
 * An empty internal interface that only tags types within this module.
 */
package com.selravel.savetime

internal interface Marker
