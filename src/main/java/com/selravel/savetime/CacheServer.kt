/*
 * Caches remote files in one directory, each named after its URL's last path segment. getProxyUrl
 * answers at once. The first request for an uncached URL queues a single download on one
 * background thread, and the fetching set keeps repeat calls from queueing it twice. A download is
 * written to a .part file and then renamed into place, so only finished files are ever served.
 */
package com.selravel.savetime

import android.content.Context
import android.net.Uri
import java.io.File
import java.net.URL
import java.util.Collections
import java.util.concurrent.Executors

/**
 * Keeps remote files (the white-noise audio) in a folder. [getProxyUrl] hands back the cached
 * file's address when the file is there; otherwise it hands back the remote address to play from
 * and fetches the file into the cache in the background, then tells the [CacheFileListener].
 */
class CacheServer private constructor(
    private val cacheDirectory: File,
    private val fileListener: CacheFileListener?
) {
    private val fetching = Collections.synchronizedSet(HashSet<String>())
    private val executor = Executors.newSingleThreadExecutor()

    fun getProxyUrl(url: String): String {
        // A URL with no last path segment is stored under its hash code written as text.
        val file = File(cacheDirectory, Uri.parse(url).lastPathSegment ?: url.hashCode().toString())
        if (file.exists()) {
            return Uri.fromFile(file).toString()
        }
        // add returns false while the same URL is still downloading, so no second fetch is queued.
        if (fetching.add(url)) {
            executor.execute { fetch(url, file) }
        }
        return url
    }

    private fun fetch(url: String, file: File) {
        val part = File(cacheDirectory, file.name + ".part")
        try {
            cacheDirectory.mkdirs()
            URL(url).openStream().use { input -> part.outputStream().use { input.copyTo(it) } }
            // Until this rename succeeds, getProxyUrl keeps returning the remote URL, because the
            // final file does not exist yet.
            if (!part.renameTo(file)) throw java.io.IOException("rename failed: $part")
            fileListener?.onFileReady(file)
        } catch (e: Exception) {
            part.delete()
            fileListener?.onFileReady(null)
        } finally {
            // Removed on success and on failure alike, so after a failed fetch the next
            // getProxyUrl call tries again.
            fetching.remove(url)
        }
    }

    class Builder(context: Context) {
        /**
         * By default the files go in a subfolder named cache inside the app's cache directory.
         */
        private var cacheDirectory = File(context.cacheDir, "cache")
        private var fileListener: CacheFileListener? = null

        fun cacheDirectory(directory: File) = apply { cacheDirectory = directory }

        fun fileListener(listener: CacheFileListener) = apply { fileListener = listener }

        fun build() = CacheServer(cacheDirectory, fileListener)
    }
}
