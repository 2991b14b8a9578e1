/*
 * Checks that the running application is the MyApp singleton. It also checks that a file already
 * present under filesDir/whiteNoise makes the manager hand back a file URI for that URL instead of
 * a network address.
 */
package com.selravel.savetime

import android.net.Uri
import org.robolectric.RuntimeEnvironment
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MyAppTest {
    @Test
    fun appStartsAndServesCachedWhiteNoise() {
        val app = RuntimeEnvironment.getApplication() as MyApp
        assertEquals(app, MyApp.getInstance())
        val url = "https://cdn-music.example/whiteNoise/white_noise_1_rain.mp3"
        // The cached path repeats the URL's last two path segments under filesDir.
        val cached = File(app.filesDir, "whiteNoise/white_noise_1_rain.mp3")
        cached.parentFile!!.mkdirs()
        cached.writeText("audio")
        assertEquals(Uri.fromFile(cached).toString(), MyApp.getOrCreateManager(app).getProxyUrl(url))
    }
}
