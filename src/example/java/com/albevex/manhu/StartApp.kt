/*
 * Starts MainActivity against a ComicServer on a free port, opens the home, find and puzzle tabs
 * in turn, and saves each screen as target/<page>.png. After each tab click it idles the main
 * looper for about two seconds, so network work and the views it fills can finish before the
 * capture.
 */
package com.albevex.manhu

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import com.albevex.manhu.splash.MainActivity
import com.albevex.manhu.splash.SerialConfig
import java.io.FileOutputStream
import java.nio.file.Paths
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import stubs.ComicServer

/** The start, not a test: MainActivity against the comic server stand-in, each page as a PNG. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        val server = ComicServer.start(Paths.get("stubs/series.tsv"), 0)
        // Set before the activity is built, because the pages read serverUrl when they load.
        SerialConfig.serverUrl = "http://127.0.0.1:${server.address.port}"
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        for ((page, tab) in listOf("home" to R.id.tabHome, "find" to R.id.tabFind, "puzzle" to R.id.tabPuzzle)) {
            activity.findViewById<View>(tab).performClick()
            repeat(100) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(20)
            }
            val screen = activity.window.decorView
            // The bitmap takes the decor view's laid-out size, and createBitmap throws if the
            // width or height is zero.
            val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
            screen.draw(Canvas(bitmap))
            FileOutputStream("target/$page.png").use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        server.stop(0)
    }
}
