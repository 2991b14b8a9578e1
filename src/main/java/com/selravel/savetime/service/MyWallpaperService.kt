/*
 * Draws a static wallpaper from a saved image path, or from getDefaultWallpaper when there is
 * none, scaled to the screen. It redraws on surface creation, on surface change and on each
 * visibility change. If the service is created while CheckService.checkServiceInitOk is false, it
 * shows the protect float window for up to 15 seconds. For a bounded number of rounds it also
 * collapses the notification shade every 100 ms. A sticky "startOver" event ends both early by
 * hiding the window and clearing isDenyDropDown. onCreateEngine also starts CheckService and keeps
 * the latest engine.
 */
package com.selravel.savetime.service

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.service.wallpaper.WallpaperService
import android.view.SurfaceHolder
import androidx.lifecycle.Observer
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ScreenUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.selravel.savetime.AppScopes
import com.selravel.savetime.service.floatwindow.ProtectStartFloatWindow
import com.selravel.savetime.utils.ServiceUtil
import com.selravel.savetime.utils.collapsingNotification
import com.selravel.savetime.utils.getDefaultWallpaper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

class MyWallpaperService : WallpaperService() {

    private var liveWallpaperEngine: LiveWallpaperEngine? = null
    private lateinit var paint: Paint
    /**
     * Loop flag for the shade-collapsing coroutine, cleared by the round limit or by startOver;
     * the loop checks it before each round.
     */
    private var isDenyDropDown: Boolean = true
    /**
     * The loop stops once this exceeds 150, that is after 151 rounds of about 100 ms each, roughly
     * 15 seconds.
     */
    private var isDenyDropDownCount: Int = 0
    lateinit var mStartFloat: ProtectStartFloatWindow
    /**
     * Created in onCreate and kept so that onDestroy removes the same instance.
     */
    private lateinit var startOver: Observer<String>

    override fun onCreateEngine(): Engine {
        LogUtils.d("onCreateEngine")
        ServiceUtil.checkAndStartService(this, CheckService::class.java)
        liveWallpaperEngine = LiveWallpaperEngine()
        // Each call creates a new engine and keeps only the newest here.
        return liveWallpaperEngine!!
    }

    override fun onCreate() {
        super.onCreate()
        LogUtils.d("onCreate")

        mStartFloat = ProtectStartFloatWindow(this)

        if (!CheckService.checkServiceInitOk) {
            mStartFloat.showProtectWindow()
            AppScopes.launch(Dispatchers.IO) {
                delay(15000)
                withContext(Dispatchers.Main) {
                    mStartFloat.hideProtectWindow()
                }
            }
            // Keep collapsing the notification shade for a limited number of rounds
            AppScopes.launch(Dispatchers.IO) {
                while (isDenyDropDown) {
                    collapsingNotification(applicationContext)
                    delay(100)
                    isDenyDropDownCount++
                    if (isDenyDropDownCount > 150) {
                        isDenyDropDown = false
                    }
                }
            }
        }
        // Registered after the checks, so a sticky post that already exists runs at once and ends
        // the window and the loop right away.
        startOver = Observer {
            mStartFloat.hideProtectWindow()
            isDenyDropDown = false
        }
        LiveEventBus.get("startOver", String::class.java).observeStickyForever(startOver)
    }

    override fun onDestroy() {
        LiveEventBus.get("startOver", String::class.java).removeObserver(startOver)
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        return START_STICKY
    }

    inner class LiveWallpaperEngine : Engine() {

        init {
            // Assigns the service-wide paint, so each new engine replaces it.
            paint = Paint()
        }

        private fun changeSurface(holder: SurfaceHolder?) {
            holder?.let {
                // Locks on the engine, so its redraws from different callbacks do not overlap.
                synchronized(this) {
                    // Path of the wallpaper image, empty when none was chosen
                    val path = SPUtils.getInstance().getString("ghjhjk3hjkh3jkh3jkh3hjklj22", "")
                    // An empty path and a missing file both fall back to the default wallpaper; if
                    // that is null, nothing is drawn.
                    var bitmap: Bitmap? = if (path.isNotEmpty() && File(path).exists()) {
                        ConvertUtils.drawable2Bitmap(Drawable.createFromPath(path))
                    } else {
                        getDefaultWallpaper(applicationContext)
                    }
                    bitmap?.let {
                        // Rescales only when the width differs: a 1080-wide image on a 1080-wide
                        // screen is drawn as is, whatever its height, while a 720x1280 image on a
                        // 1080x2340 screen becomes 1080x2340 with its aspect ratio ignored.
                        if (bitmap!!.width != ScreenUtils.getScreenWidth()) {
                            bitmap = ImageUtils.scale(
                                bitmap,
                                ScreenUtils.getScreenWidth(),
                                ScreenUtils.getScreenHeight()
                            )
                        }
                        // A surface that is no longer valid is skipped rather than locked.
                        if (holder.surface.isValid) {
                            val canvas = holder.lockCanvas()
                            canvas.drawBitmap(bitmap!!, 0f, 0f, paint)
                            surfaceHolder.unlockCanvasAndPost(canvas)
                        }
                    }
                }
            }
        }

        override fun onSurfaceChanged(holder: SurfaceHolder?, format: Int, width: Int, height: Int) {
            super.onSurfaceChanged(holder, format, width, height)
            LogUtils.d("onSurfaceChanged")
            changeSurface(holder)
        }

        override fun onSurfaceCreated(holder: SurfaceHolder?) {
            super.onSurfaceCreated(holder)
            LogUtils.d("onSurfaceCreated")
            changeSurface(holder)
        }

        override fun onSurfaceDestroyed(holder: SurfaceHolder?) {
            super.onSurfaceDestroyed(holder)
            LogUtils.d("onSurfaceDestroyed")
        }

        override fun onVisibilityChanged(visible: Boolean) {
            super.onVisibilityChanged(visible)
            LogUtils.d("onVisibilityChanged")
            // Redraws on every visibility change, whether hidden or shown, using the engine's own
            // holder.
            changeSurface(surfaceHolder)
        }

    }
}
