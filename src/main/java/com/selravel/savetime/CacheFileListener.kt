/*
 * Callback for CacheServer's fetch results, called on its background thread.
 */
package com.selravel.savetime

import java.io.File

/**
 * Told by [CacheServer] when a file it fetched is in the cache, or with null when the fetch failed.
 */
interface CacheFileListener {
    fun onFileReady(uploadFile: File?)
}
