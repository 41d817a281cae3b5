package com.albevex.manhu

import android.content.Intent
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.albevex.manhu.find.ClassFragment
import com.albevex.manhu.find.TabViewPagerAdapter
import com.albevex.manhu.splash.MainActivity
import com.albevex.manhu.splash.SerialConfig
import com.albevex.manhu.type.TypeFragment
import com.albevex.manhu.type.TypeFragment.PuzzlePiece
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

    /** The list of find tab [tab], once its first page of books shows. */
    fun MainActivity.findList(tab: Int): RecyclerView {
        switchToFindPage(tab)
        val tabs = page<ClassFragment>().binding.vpContent.adapter as TabViewPagerAdapter
        waitUntil { tabs.fragments[tab].view?.findViewById<View>(R.id.tv_book_title) != null }
        return tabs.fragments[tab].view as RecyclerView
    }

    /** The puzzle page once its nine pieces lie in the area. */
    fun MainActivity.puzzle(): TypeFragment {
        findViewById<View>(R.id.tabPuzzle).performClick()
        val puzzle = page<TypeFragment>()
        waitUntil { puzzle.binding.layoutPuzzleArea.childCount == 10 && puzzle.binding.gridPuzzle.width > 0 }
        return puzzle
    }

    @Suppress("UNCHECKED_CAST")
    fun TypeFragment.pieces() = TypeFragment::class.java.getDeclaredField("puzzlePieces")
        .apply { isAccessible = true }.get(this) as List<PuzzlePiece>

    /** Drags [piece] by touch until its corner lies on the corner of the cell at [row], [col]. */
    fun TypeFragment.drag(piece: PuzzlePiece, row: Int, col: Int) {
        val view = piece.view!!
        val cell = binding.gridPuzzle.width / 3f
        val grab = cell / 2
        val dx = binding.gridPuzzle.left + col * cell - view.x
        val dy = binding.gridPuzzle.top + row * cell - view.y
        for ((action, x, y) in listOf(Triple(MotionEvent.ACTION_DOWN, grab, grab), Triple(MotionEvent.ACTION_MOVE, grab + dx, grab + dy),
            Triple(MotionEvent.ACTION_UP, grab + dx, grab + dy))) {
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0))
        }
    }

    fun nextStartedActivity(): Intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
}
