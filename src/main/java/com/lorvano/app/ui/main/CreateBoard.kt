/*
 * Asks Network to create a board from a name and photo ids; on a non-null result it reloads every
 * board into the shared list state, then shows a toast for success or failure.
 */
package com.lorvano.app.ui.main

import androidx.compose.runtime.MutableState
import com.lorvano.app.data.Board
import com.lorvano.app.data.Network

suspend fun createBoard(
    name: String,
    ids: List<String>,
    flashToast: (String) -> Unit,
    boardsList: MutableState<List<Board>>
) {
    val success = Network.createBoard(name, ids)
    // Only null counts as failure; the returned value itself is not used.
    if (success != null) {
        val refreshed = Network.fetchBoards()
        boardsList.value = refreshed
        flashToast("Board “$name” created successfully")
    } else {
        flashToast("Failed to create board")
    }
}
