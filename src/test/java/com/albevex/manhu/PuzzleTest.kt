package com.albevex.manhu

import com.albevex.manhu.type.TypeFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.shadows.ShadowToast

class PuzzleTest : AppTest() {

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
