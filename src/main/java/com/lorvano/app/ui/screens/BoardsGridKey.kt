/*
 * Maps a grid index to a key by applying the key function to that board.
 */
package com.lorvano.app.ui.screens

import com.lorvano.app.data.Board

class BoardsGridKey(
    private val key: (Board) -> Any,
    private val items: List<Board>,
) : (Int) -> Any {

    override operator fun invoke(index: Int): Any {
        return key(items[index])
    }
}
