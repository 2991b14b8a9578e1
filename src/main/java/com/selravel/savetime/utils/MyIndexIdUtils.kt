package com.selravel.savetime.utils

import java.util.UUID

/**
 * A new index id for a schedule or tomato plan: the key its white apps (and a schedule's tomato
 * plan) point at, unique across devices so that synced rows do not collide.
 */
fun getRandomIndexId(): String = UUID.randomUUID().toString()
