/*
 * Creates a new board holding the photo shown in the save-to-board dialog, reloads boards on
 * success, and closes the dialog either way.
 */
package com.lorvano.app.ui.main

import androidx.compose.runtime.MutableState
import com.lorvano.app.data.Board
import com.lorvano.app.data.Network
import com.lorvano.app.data.Photo

internal suspend fun createBoardWithPhoto(
    name: String,
    flashToast: (String) -> Unit,
    showSaveToBoardDialog: MutableState<Photo?>,
    boardsList: MutableState<List<Board>>
) {
    // The dialog must hold a photo here, because a null value throws NullPointerException at !!.
    val created = Network.createBoard(name, listOf(showSaveToBoardDialog.value!!.id))
        if (created != null) {
            val boards = Network.fetchBoards()
            boardsList.value = boards
            flashToast("Saved to board $name")
            showSaveToBoardDialog.value = null
        } else {
            flashToast("Failed to create board")
            showSaveToBoardDialog.value = null
        }
}
