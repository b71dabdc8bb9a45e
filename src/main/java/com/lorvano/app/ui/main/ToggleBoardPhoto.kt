/*
 * Adds the dialog's photo to a board, or removes it if it is already there, then saves. On success
 * it reloads boards, and it closes the dialog either way.
 */
package com.lorvano.app.ui.main

import androidx.compose.runtime.MutableState
import com.lorvano.app.data.Board
import com.lorvano.app.data.Network
import com.lorvano.app.data.Photo

internal suspend fun toggleBoardPhoto(
    board: Board,
    flashToast: (String) -> Unit,
    showSaveToBoardDialog: MutableState<Photo?>,
    boardsList: MutableState<List<Board>>
) {
    val isInBoard = board.photoIds.contains(showSaveToBoardDialog.value!!.id)
        val newIds = if (isInBoard) {
            // Removes the first matching id: toggling p2 on [p1, p2] gives [p1], and toggling p3
            // gives [p1, p2, p3].
            board.photoIds - showSaveToBoardDialog.value!!.id
        } else {
            board.photoIds + showSaveToBoardDialog.value!!.id
        }
        val ok = Network.updateBoardPhotos(board.id, board.name, newIds)
        if (ok) {
            val boards = Network.fetchBoards()
            boardsList.value = boards
            // isInBoard was read before saving, so it names the action just applied.
            flashToast(if (isInBoard) "Removed from ${board.name}" else "Saved to ${board.name}")
            showSaveToBoardDialog.value = null
        } else {
            flashToast("Failed to update board")
            showSaveToBoardDialog.value = null
        }
}
