/*
 * Checks the puzzle page. A piece dropped in a wrong cell stays loose and a warning is shown. Each
 * correct drop raises the placed count up to nine, followed by a finish message, and restart or
 * next lay the pieces out again.
 */
package com.albevex.manhu

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.shadows.ShadowToast

class PuzzleTest : AppTest() {

    @Test
    fun piecesSnapOnlyIntoTheirOwnCellsUntilTheWholeIsDone() {
        val puzzle = launchMain().puzzle()
        val first = puzzle.pieces()[0]
        // In a three-row grid, (correctRow + 1) % 3 is always another row; for example, row 2 goes
        // to row 0.
        puzzle.drag(first, (first.correctRow + 1) % 3, first.correctCol)
        assertEquals("位置不正确", ShadowToast.getTextOfLatestToast())
        assertFalse(first.isPlaced)

        val counts = puzzle.pieces().map {
            puzzle.drag(it, it.correctRow, it.correctCol)
            puzzle.binding.tvProgress.text.toString()
        }
        assertEquals((1..9).map { "已放置 $it/9" }, counts)
        assertEquals("恭喜完成拼图！", ShadowToast.getTextOfLatestToast())
        // Once all nine pieces are placed the area holds one child, against ten while the pieces
        // lie loose.
        assertEquals(1, puzzle.binding.layoutPuzzleArea.childCount)
    }

    @Test
    fun restartAndNextLayThePuzzleOutAgain() {
        val puzzle = launchMain().puzzle()
        for (button in listOf(puzzle.binding.btnRestart, puzzle.binding.btnNext)) {
            val piece = puzzle.pieces()[0]
            puzzle.drag(piece, piece.correctRow, piece.correctCol)
            assertEquals("已放置 1/9", puzzle.binding.tvProgress.text.toString())
            button.performClick()
            assertEquals("已放置 0/9", puzzle.binding.tvProgress.text.toString())
            // The new layout appears later, so the test polls for ten children with every piece
            // given a view.
            waitUntil { puzzle.binding.layoutPuzzleArea.childCount == 10 && puzzle.pieces().all { it.view != null } }
        }
    }
}
