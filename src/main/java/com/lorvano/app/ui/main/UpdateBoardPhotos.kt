/*
 * Sends a board's new name and photo ids to Network and, on success only, reloads all boards into
 * the shared list state.
 */
package com.lorvano.app.ui.main

import androidx.compose.runtime.MutableState
import com.lorvano.app.data.Board
import com.lorvano.app.data.Network

suspend fun updateBoardPhotos(
    id: String,
    name: String,
    ids: List<String>,
    boardsList: MutableState<List<Board>>
) {
    val success = Network.updateBoardPhotos(id, name, ids)
    // On failure nothing is shown and the list keeps its old contents.
    if (success) {
        val refreshed = Network.fetchBoards()
        boardsList.value = refreshed
    }
}
