/*
 * Asks Network to delete a board by id; on success it reloads all boards into the shared list
 * state, and a toast reports either outcome.
 */
package com.lorvano.app.ui.main

import androidx.compose.runtime.MutableState
import com.lorvano.app.data.Board
import com.lorvano.app.data.Network

suspend fun removeBoard(
    id: String,
    flashToast: (String) -> Unit,
    boardsList: MutableState<List<Board>>
) {
    val success = Network.deleteBoard(id)
    // Unlike creation, the delete result is a Boolean flag.
    if (success) {
        val refreshed = Network.fetchBoards()
        boardsList.value = refreshed
        flashToast("Board deleted")
    } else {
        flashToast("Failed to delete board")
    }
}
