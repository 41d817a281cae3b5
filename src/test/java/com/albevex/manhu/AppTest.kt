package com.albevex.manhu

import android.content.Intent
import android.os.Looper
import com.albevex.manhu.splash.MainActivity
import com.albevex.manhu.splash.SerialConfig
import com.sun.net.httpserver.HttpServer
import java.nio.file.Paths
import org.junit.After
import org.junit.Assert.fail
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.ComicServer

/**
 * Runs each test against the comic server stand-in, started on a free port over the tests' own
 * data (src/test/series.tsv), with the app's server setting pointed at it and ads off.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    lateinit var server: HttpServer
    lateinit var serverUrl: String

    @Before
    fun startServer() {
        server = ComicServer.start(Paths.get("src/test/series.tsv"), 0)
        serverUrl = "http://127.0.0.1:${server.address.port}"
        SerialConfig.serverUrl = serverUrl
        SerialConfig.adFlag = 0
    }

    @After
    fun stopServer() = server.stop(0)

    fun launchMain(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    inline fun <reified T> MainActivity.page(): T = supportFragmentManager.fragments.filterIsInstance<T>().single()

    /** Runs the main looper until [done] holds: the app's work comes back from other threads. */
    fun waitUntil(done: () -> Boolean) {
        repeat(250) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(20)
        }
        fail("timed out")
    }

    fun nextStartedActivity(): Intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
}
