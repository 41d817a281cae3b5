package com.albevex.manhu

import android.view.MotionEvent
import android.view.View
import com.albevex.manhu.splash.MainActivity
import com.albevex.manhu.type.TypeFragment
import com.albevex.manhu.type.TypeFragment.PuzzlePiece
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.shadows.ShadowToast

class PuzzleTest : AppTest() {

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

    private fun TypeFragment.progress() = binding.tvProgress.text.toString()

    @Test
    fun piecesSnapOnlyIntoTheirOwnCellsUntilTheWholeIsDone() {
        val puzzle = launchMain().puzzle()
        val pieces = puzzle.pieces()
        assertEquals("已放置 0/9", puzzle.progress())
        val first = pieces[0]
        puzzle.drag(first, (first.correctRow + 1) % 3, first.correctCol)
        assertEquals("位置不正确", ShadowToast.getTextOfLatestToast())
        assertFalse(first.isPlaced)
        assertEquals("已放置 0/9", puzzle.progress())

        pieces.forEachIndexed { placed, piece ->
            puzzle.drag(piece, piece.correctRow, piece.correctCol)
            assertEquals("已放置 ${placed + 1}/9", puzzle.progress())
        }
        assertEquals("恭喜完成拼图！", ShadowToast.getTextOfLatestToast())
        assertEquals(1, puzzle.binding.layoutPuzzleArea.childCount)
    }

    @Test
    fun restartAndNextLayThePuzzleOutAgain() {
        val puzzle = launchMain().puzzle()
        for (button in listOf(puzzle.binding.btnRestart, puzzle.binding.btnNext)) {
            val piece = puzzle.pieces()[0]
            puzzle.drag(piece, piece.correctRow, piece.correctCol)
            assertEquals("已放置 1/9", puzzle.progress())
            button.performClick()
            assertEquals("已放置 0/9", puzzle.progress())
            waitUntil { puzzle.binding.layoutPuzzleArea.childCount == 10 && puzzle.pieces().all { it.view != null } }
        }
    }
}
