/*
 * Binds a board to a board-click callback, giving a no-argument click handler.
 */
package com.lorvano.app.ui.screens

import com.lorvano.app.data.Board

internal class BoardClickAction(
    private val onBoardClick: (Board) -> Unit,
    private val board: Board,
) : () -> Unit {

    override operator fun invoke() {
        onBoardClick(board)
    }
}
