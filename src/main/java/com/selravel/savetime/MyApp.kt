/*
 * An application class that exposes itself through a static accessor and builds one cache server
 * per application on first request. The server keeps its files in a whiteNoise folder in internal
 * storage. Because instance is set in onCreate, getInstance only works after that. The initialized
 * flag is set by callers and is just read back.
 */
package com.selravel.savetime

import android.app.Application
import android.content.Context
import com.blankj.utilcode.util.LogUtils
import java.io.File

class MyApp : Application() {
    private var manager: CacheServer? = null
    override fun onCreate() {
        super.onCreate()
        instance = this
        LogUtils.d("MyApp onCreate")
    }

    companion object {
        @Volatile
        private var instance: Application? = null
        /**
         * This cast throws if it runs before onCreate has set instance, since null cannot be cast
         * to MyApp.
         */
        fun getInstance(): MyApp {
            return instance as MyApp
        }

        @Volatile
        private var isInitialized: Boolean = false
        fun setInitialized(z: Boolean) {
            isInitialized = z
        }

        fun isInitialized(): Boolean {
            return isInitialized
        }

        /**
         * 获取缓存服务器（如果不存在则创建）
         */
        fun getOrCreateManager(context: Context): CacheServer {
            val app = context.applicationContext as MyApp
            // The server is built on the first request and reused, so later calls get the same
            // one.
            if (app.manager == null) {
                app.manager = app.buildManager()

            }
            return app.manager!!
        }
    }

    private fun buildManager(): CacheServer {
        return CacheServer.Builder(this)
            // 指定需要缓存的文件夹路径
            .cacheDirectory(File("${applicationContext.filesDir.absolutePath}/whiteNoise/"))
            .fileListener(object : CacheFileListener {
                override fun onFileReady(uploadFile: File?) {
                    if (uploadFile == null) {
                        LogUtils.d("!!!!!!!!!!!file==nulkl")
                    } else {
                        LogUtils.d("!!!!!!!!!!!${uploadFile.absolutePath}")
                    }
                }
            })
            .build()
    }
}
