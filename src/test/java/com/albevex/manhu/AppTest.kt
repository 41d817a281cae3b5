/*
 * Base class for app tests: each test instance starts its own ComicServer on a free port, points
 * SerialConfig at it with ads off, and stops it afterwards. The helpers launch MainActivity, find
 * pages, pump the main looper until a condition holds, and drive the puzzle through reflection and
 * synthetic touches.
 */
package com.albevex.manhu

import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.albevex.manhu.comic.bean.BookItemBean
import com.albevex.manhu.splash.MainActivity
import com.albevex.manhu.splash.SerialConfig
import com.albevex.manhu.type.TypeFragment
import com.albevex.manhu.type.TypeFragment.PuzzlePiece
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

/** Each test runs against the comic server stand-in on a free port, with ads off. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    /**
     * Port 0 lets the system pick a free port; JUnit makes a new instance per test, so each test
     * gets a fresh server.
     */
    val server = ComicServer.start(Paths.get("stubs/series.tsv"), 0)
    val serverUrl = "http://127.0.0.1:${server.address.port}"

    @Before
    fun pointTheAppAtTheServer() {
        SerialConfig.serverUrl = serverUrl
        // Reset here because SerialConfig is a process-wide object that tests such as AdsTest
        // change.
        SerialConfig.adFlag = 0
    }

    @After
    fun stopServer() = server.stop(0)

    fun launchMain(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /**
     * single throws unless exactly one added fragment has type T.
     */
    inline fun <reified T> MainActivity.page(): T = supportFragmentManager.fragments.filterIsInstance<T>().single()

    /** Runs the main looper until [done] holds. */
    fun waitUntil(done: () -> Boolean) {
        // Up to 250 rounds with 20 ms sleeps, so about five seconds plus idle time.
        repeat(250) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(20)
        }
        fail("timed out")
    }

    fun RecyclerView.texts(id: Int) = (0 until childCount).map { getChildAt(it).findViewById<TextView>(id).text.toString() }

    fun nextStartedActivity() = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    fun startedBook() = nextStartedActivity().getSerializableExtra("book") as BookItemBean

    fun MainActivity.findList(tab: Int): RecyclerView {
        switchToFindPage(tab)
        // ViewPager2's FragmentStateAdapter tags its fragments f plus the item id, which is the
        // position by default.
        val list = { supportFragmentManager.findFragmentByTag("f$tab")?.view }
        waitUntil { list()?.findViewById<View>(R.id.tv_book_title) != null }
        return list() as RecyclerView
    }

    fun MainActivity.puzzle(): TypeFragment {
        findViewById<View>(R.id.tabPuzzle).performClick()
        val puzzle = page<TypeFragment>()
        // Ready once the puzzle area holds 10 children and the grid has a width to measure cells
        // from.
        waitUntil { puzzle.binding.layoutPuzzleArea.childCount == 10 && puzzle.binding.gridPuzzle.width > 0 }
        return puzzle
    }

    @Suppress("UNCHECKED_CAST")
    fun TypeFragment.pieces() = TypeFragment::class.java.getDeclaredField("puzzlePieces")
        .apply { isAccessible = true }.get(this) as List<PuzzlePiece>

    /** Drags [piece] by touch onto the cell at [row], [col]. */
    fun TypeFragment.drag(piece: PuzzlePiece, row: Int, col: Int) {
        val view = piece.view!!
        // The grid is 3 by 3: with width 300, left 10 and col 2, the target x is 210 and dx is 210
        // minus the view's x.
        val cell = binding.gridPuzzle.width / 3f
        val dx = binding.gridPuzzle.left + col * cell - view.x
        val dy = binding.gridPuzzle.top + row * cell - view.y
        for ((action, x, y) in listOf(Triple(MotionEvent.ACTION_DOWN, 0f, 0f), Triple(MotionEvent.ACTION_MOVE, dx, dy), Triple(MotionEvent.ACTION_UP, 0f, 0f))) {
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0))
        }
    }
}
