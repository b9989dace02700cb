/*
 * Plain JUnit tests of the static game rules held by the two game fragments' companions: sliding
 * and merging a row, checking whether a full board can still move, and judging a tic-tac-toe
 * board.
 */
package com.syveria.android.tv.games

import com.syveria.android.tv.games.BoardGameFragment.Companion.canMove
import com.syveria.android.tv.games.BoardGameFragment.Companion.slideRow
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class GameRulesTest {

    @Test
    fun rowSlidesIntoGapsAndMergesEachTileOnceAMove() {
        // slideRow returns the new row paired with the points scored. [2,2,2,2] becomes two 4s,
        // scoring 4+4=8, and the new 4s do not merge again in the same move.
        assertEquals(listOf(4, 4, 0, 0) to 8, slideRow(listOf(2, 2, 2, 2)))
        // In [2,2,4,0] the 2s merge into a 4 and score 4; the 4 that was already there stays
        // separate.
        assertEquals(listOf(4, 4, 0, 0) to 4, slideRow(listOf(2, 2, 4, 0)))
        assertEquals(listOf(2, 4, 0, 0) to 0, slideRow(listOf(0, 2, 0, 4)))
        // A packed row without equal neighbours comes back unchanged: the move changes nothing.
        assertEquals(listOf(2, 4, 2, 0) to 0, slideRow(listOf(2, 4, 2, 0)))
    }

    @Test
    fun fullBoardIsOverOnlyWithoutEqualNeighbours() {
        // A full checkerboard of 2s and 4s: no row or column neighbours are equal.
        val board = intArrayOf(2, 4, 2, 4, 4, 2, 4, 2, 2, 4, 2, 4, 4, 2, 4, 2)
        assertFalse(canMove(board))
        // Cell 15 now equals its left neighbour (index 14) and the cell above it (index 11), both
        // 4, so a merge is possible.
        board[15] = 4
        assertTrue(canMove(board))
    }

    @Test
    fun fullTicTacToeBoardWithoutALineIsADraw() {
        val x = TicTacGameFragment.X
        val o = TicTacGameFragment.O
        // The board is full and has no line of three, so the result is DRAW.
        assertEquals(TicTacGameFragment.DRAW, TicTacGameFragment.outcome(arrayOf(x, o, x, x, o, o, o, x, x)))
        // O holds the middle column (cells 1, 4 and 7); null marks an empty cell.
        assertEquals(o, TicTacGameFragment.outcome(arrayOf(x, o, x, x, o, null, null, o, null)))
    }
}
