/*
 * Keeps the game in a flat 16-cell IntArray, row by row, with 0 for an empty cell. The array is
 * mirrored into a 4x4 GridLayout of TextViews whose child index equals the cell index. A dialog
 * key listener turns each arrow press into move, which maps the direction to four lines of cell
 * indices, slides each line with slideRow, writes it back and adds the merge points to the score.
 * Only a move that changed something adds a tile and re-renders, and render derives the game-over
 * and goal text from the cells every time.
 */
package com.syveria.android.tv.games

import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.GridLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.syveria.android.tv.R
import kotlin.random.Random

/**
 * 2048 on the remote: the D-pad arrows slide every tile of a 4x4 board that way and OK starts a
 * new game. After a move that changed the board one new tile (2, sometimes 4) appears.
 */
class BoardGameFragment : DialogFragment() {

    /**
     * Cell index is row * SIZE + column.
     */
    private val tiles = IntArray(SIZE * SIZE)
    private var score = 0
    private var board: GridLayout? = null
    private var scoreText: TextView? = null
    private var status: TextView? = null

    override fun getTheme(): Int = R.style.Theme_SyveRia_Dialog

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.board_game_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        scoreText = view.findViewById(R.id.score)
        status = view.findViewById(R.id.status)
        board = view.findViewById<GridLayout>(R.id.board).apply {
            val size = resources.getDimensionPixelSize(R.dimen.game_tile_size)
            val margin = resources.getDimensionPixelSize(R.dimen.game_cell_margin)
            // One child per cell, added in index order, so getChildAt(index) in render finds that
            // cell's view.
            repeat(tiles.size) {
                val tile = TextView(context).apply {
                    gravity = Gravity.CENTER
                    textSize = 24f
                    setTextColor(ContextCompat.getColor(context, R.color.black))
                }
                addView(tile, GridLayout.LayoutParams().apply { width = size; height = size; setMargins(margin, margin, margin, margin) })
            }
        }
        view.findViewById<View>(R.id.btnNewGame).apply {
            setOnClickListener { newGame() }
            requestFocus()
        }
        // The arrows move the tiles wherever the focus is, so they never move the focus.
        dialog?.setOnKeyListener { _, keyCode, event ->
            if (keyCode !in DIRECTIONS) return@setOnKeyListener false
            // Only ACTION_DOWN moves, so a held key keeps moving through repeats; the matching
            // ACTION_UP is still consumed.
            if (event.action == KeyEvent.ACTION_DOWN) move(keyCode)
            true
        }
        newGame()
    }

    private fun newGame() {
        tiles.fill(0)
        score = 0
        // Two starting tiles, each placed on a cell that is still empty.
        repeat(2) { addTile() }
        render()
    }

    private fun addTile() {
        val empty = tiles.indices.filter { tiles[it] == 0 }
        // One draw in ten gives a 4, the rest a 2; a full board is left as it is.
        if (empty.isNotEmpty()) tiles[empty.random()] = if (Random.nextInt(10) == 0) 4 else 2
    }

    private fun move(keyCode: Int) {
        var changed = false
        lines(keyCode).forEach { line ->
            val row = line.map { tiles[it] }
            // The slid line is compared with the original to detect a change.
            val (slid, points) = slideRow(row)
            if (slid != row) changed = true
            line.forEachIndexed { i, index -> tiles[index] = slid[i] }
            score += points
        }
        // A move that changes nothing adds no tile and does not re-render, so pressing against a
        // wall has no effect.
        if (!changed) return
        addTile()
        render()
    }

    private fun render() {
        tiles.forEachIndexed { index, value ->
            (board?.getChildAt(index) as? TextView)?.apply {
                text = if (value == 0) "" else value.toString()
                setBackgroundColor(ContextCompat.getColor(context, if (value == 0) R.color.background_lighter else R.color.accent_color))
            }
        }
        scoreText?.text = getString(R.string.game_score, score)
        status?.text = when {
            // Game over takes priority over the goal text when both apply.
            !canMove(tiles) -> getString(R.string.game_over)
            // The goal text stays once a tile reaches GOAL, and play goes on.
            tiles.any { it >= GOAL } -> getString(R.string.game_reached, GOAL)
            else -> ""
        }
    }

    companion object {
        private const val SIZE = 4
        private const val GOAL = 2048
        private val DIRECTIONS = listOf(
            KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_DOWN
        )

        /**
         * Slides one row (0 is an empty cell) towards its first cell. Equal neighbours merge once
         * a move: 2 2 2 2 gives 4 4 0 0, and 2 2 4 gives 4 4 0. Returns the new row and the sum
         * of the merged values.
         */
        fun slideRow(row: List<Int>): Pair<List<Int>, Int> {
            // Example 4 4 8 8: the first 4 is added and the second merges into 8 (points 8). The
            // next 8 may not merge with a fresh merge, so it is added. The last 8 then merges into
            // 16 (points 24). The result is 8 16 0 0.
            val slid = mutableListOf<Int>()
            var points = 0
            // Stops a tile that has just merged from merging again in the same move.
            var lastMerged = false
            row.filter { it != 0 }.forEach { value ->
                if (!lastMerged && slid.lastOrNull() == value) {
                    slid[slid.size - 1] = value * 2
                    points += value * 2
                    lastMerged = true
                } else {
                    slid.add(value)
                    lastMerged = false
                }
            }
            // The line is padded with zeros back to its input length; + binds tighter than to, so
            // the pair is (padded line, points).
            return slid + List(row.size - slid.size) { 0 } to points
        }

        /** The cells of each row or column, listed from the side that [keyCode] slides to. */
        private fun lines(keyCode: Int): List<List<Int>> = (0 until SIZE).map { line ->
            (0 until SIZE).map { i ->
                when (keyCode) {
                    // Left reads each row from column 0 and right from the last column, so
                    // slideRow always slides towards the start of the list.
                    KeyEvent.KEYCODE_DPAD_LEFT -> line * SIZE + i
                    KeyEvent.KEYCODE_DPAD_RIGHT -> line * SIZE + SIZE - 1 - i
                    KeyEvent.KEYCODE_DPAD_UP -> i * SIZE + line
                    else -> (SIZE - 1 - i) * SIZE + line
                }
            }
        }

        /** True while some move would change [tiles]. */
        fun canMove(tiles: IntArray): Boolean = DIRECTIONS.any { keyCode ->
            lines(keyCode).any { line -> line.map { tiles[it] }.let { slideRow(it).first != it } }
        }
    }
}
