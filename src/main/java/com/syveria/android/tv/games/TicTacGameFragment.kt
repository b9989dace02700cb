/*
 * Keeps the board as nine nullable marks, row by row, together with whose turn it is and the
 * result from outcome. Each cell button calls play with its index. play places the mark, flips the
 * turn, recomputes the result and re-renders the button texts and the status line. Play again
 * clears the marks, gives the turn back to X and drops the result.
 */
package com.syveria.android.tv.games

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.GridLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.syveria.android.tv.R

/**
 * Tic Tac Toe on the remote: X and O take turns on a 3x3 board of focusable cells, X first.
 * A taken cell, or any cell once the game has ended, ignores the press.
 */
class TicTacGameFragment : DialogFragment() {

    /**
     * null is an empty cell; index is row * 3 + column, matching the order in which the buttons
     * are added.
     */
    private val cells = arrayOfNulls<String>(9)
    private var turn = X
    /**
     * null while the game goes on; X, O or DRAW once it is decided. Any non-null value blocks
     * further play.
     */
    private var result: String? = null
    private var board: GridLayout? = null
    private var status: TextView? = null

    override fun getTheme(): Int = R.style.Theme_SyveRia_Dialog

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.tic_tac_game_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        status = view.findViewById(R.id.status)
        board = view.findViewById<GridLayout>(R.id.board).apply {
            val size = resources.getDimensionPixelSize(R.dimen.game_cell_size)
            val margin = resources.getDimensionPixelSize(R.dimen.game_cell_margin)
            // Buttons are added in index order, so getChildAt(index) in render is that cell's
            // button.
            cells.indices.forEach { index ->
                val cell = Button(context).apply {
                    setBackgroundResource(R.drawable.game_cell)
                    setTextColor(ContextCompat.getColor(context, R.color.white))
                    textSize = 32f
                    setOnClickListener { play(index) }
                }
                addView(cell, GridLayout.LayoutParams().apply { width = size; height = size; setMargins(margin, margin, margin, margin) })
            }
        }
        view.findViewById<View>(R.id.btnPlayAgain).setOnClickListener {
            cells.fill(null)
            turn = X
            result = null
            render()
        }
        render()
        // Focus starts on the top-left cell.
        board?.getChildAt(0)?.requestFocus()
    }

    private fun play(index: Int) {
        // Ignored after the end and on a taken cell, so the turn does not flip.
        if (result != null || cells[index] != null) return
        cells[index] = turn
        // The turn flips even on the winning move; the status line then shows the result instead
        // of the turn.
        turn = if (turn == X) O else X
        result = outcome(cells)
        render()
    }

    private fun render() {
        cells.forEachIndexed { index, mark -> (board?.getChildAt(index) as? Button)?.text = mark.orEmpty() }
        status?.text = when (result) {
            // game_turn gets X or O as its format argument, and game_wins gets the winning mark.
            null -> getString(R.string.game_turn, turn)
            DRAW -> getString(R.string.game_draw)
            else -> getString(R.string.game_wins, result)
        }
    }

    companion object {
        const val X = "X"
        const val O = "O"
        /**
         * outcome checks the lines before the full-board test, so filling the last cell with a
         * winning mark reports that mark, not DRAW.
         */
        const val DRAW = "Draw"

        /**
         * Three rows, three columns and two diagonals, as cell indices.
         */
        private val LINES = listOf(
            listOf(0, 1, 2), listOf(3, 4, 5), listOf(6, 7, 8),
            listOf(0, 3, 6), listOf(1, 4, 7), listOf(2, 5, 8),
            listOf(0, 4, 8), listOf(2, 4, 6)
        )

        /**
         * The mark that holds a whole row, column or diagonal; [DRAW] for a full board without
         * one; null while the game goes on.
         */
        fun outcome(cells: Array<String?>): String? =
            LINES.firstOrNull { (a, b, c) -> cells[a] != null && cells[a] == cells[b] && cells[a] == cells[c] }
                ?.let { cells[it[0]] }
                ?: DRAW.takeIf { cells.all { it != null } }
    }
}
