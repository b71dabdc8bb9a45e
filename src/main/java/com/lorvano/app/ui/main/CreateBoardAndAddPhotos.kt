/*
 * Creates a board with a trimmed name holding the given photo ids. On success it refreshes the
 * boards list, closes both sheets and resets bulk mode and selection.
 */
package com.lorvano.app.ui.main

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.lorvano.app.data.Board
import com.lorvano.app.data.Network

internal suspend fun createBoardAndAddPhotos(
    idsToAdd: List<String>,
    flashToast: (String) -> Unit,
    selectedPhotoIds: SnapshotStateList<String>,
    newBoardName: MutableState<String>,
    boardsList: MutableState<List<Board>>,
    newBoardSheetOpen: MutableState<Boolean>,
    addMultipleToBoardSheetOpen: MutableState<List<String>?>,
    bulkMode: MutableState<Boolean>
) {
    // The name is trimmed here and again for the toast, so "  Trips " is sent and shown as
    // "Trips".
    val created = Network.createBoard(newBoardName.value.trim(), idsToAdd)
        if (created != null) {
            val boards = Network.fetchBoards()
            boardsList.value = boards
            flashToast("Created “${newBoardName.value.trim()}” · ${idsToAdd.size} added")
            newBoardSheetOpen.value = false
            addMultipleToBoardSheetOpen.value = null
            bulkMode.value = false
            selectedPhotoIds.clear()
        } else {
            // Sheets, selection and name stay as they are.
            flashToast("Failed to create board")
        }
}
