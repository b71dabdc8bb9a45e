/*
 * Saves a photo to a board. If no boards exist yet, it creates a Favorites board holding the photo
 * and reloads the board list. Otherwise it passes the photo to the save-to-board dialog through
 * shared state.
 */
package com.lorvano.app.ui.main

import androidx.compose.runtime.MutableState
import com.lorvano.app.data.Board
import com.lorvano.app.data.Network
import com.lorvano.app.data.Photo

internal suspend fun saveToFavorites(photoId: String, flashToast: (String) -> Unit, boardsList: MutableState<List<Board>>, photosList: MutableState<List<Photo>>, showSaveToBoardDialog: MutableState<Photo?>) {
    val boardsNow = boardsList.value
    if (boardsNow.isEmpty()) {
        // no boards at all: create the Favorites board automatically
        val created = Network.createBoard("Favorites", listOf(photoId))
        // A null result from createBoard counts as failure, and the board list is left unchanged.
        if (created == null) {
            flashToast("Failed to create Favorites")
        } else {
            // refresh boards
            val boards = Network.fetchBoards()
            // The whole list is replaced with the fetched boards rather than appended to.
            boardsList.value = boards
            flashToast("Saved to Favorites")
        }
        return
    }
    // otherwise open the save-to-board dialog for the photo
    val p = photosList.value.find { it.id == photoId }
    // If the id is not among the loaded photos, nothing happens and no message is shown.
    if (p != null) showSaveToBoardDialog.value = p
}
