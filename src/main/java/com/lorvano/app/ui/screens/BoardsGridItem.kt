/*
 * Renders the board at a grid index as a BoardCard, passing every card the same photo map.
 */
package com.lorvano.app.ui.screens

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.lorvano.app.data.Board
import com.lorvano.app.data.Photo

class BoardsGridItem(
    private val items: List<Board>,
    private val photoMap: Map<String, Photo>,
    private val onBoardClick: (Board) -> Unit,
) {

    @Composable
    fun LazyGridItemScope.Item(index: Int) {
        val board = items[index]
        // Keyed on the callback and the board, so the handler is reused across recompositions
        // until either one changes.
        val onClick = remember(onBoardClick, board) { BoardClickAction(onBoardClick, board) }
        BoardCard(board, photoMap, onClick)
    }
}
