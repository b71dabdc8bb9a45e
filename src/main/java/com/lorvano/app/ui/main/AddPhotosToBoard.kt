/*
 * Merges ids into a board's photos through Network; on success it reloads boards, shows a toast,
 * closes the bulk-add sheet and resets bulk mode and selection.
 */
package com.lorvano.app.ui.main

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.lorvano.app.data.Board
import com.lorvano.app.data.Network

internal suspend fun addPhotosToBoard(
    board: Board,
    ids: List<String>,
    flashToast: (String) -> Unit,
    selectedPhotoIds: SnapshotStateList<String>,
    boardsList: MutableState<List<Board>>,
    addMultipleToBoardSheetOpen: MutableState<List<String>?>,
    bulkMode: MutableState<Boolean>
) {
    // Order is kept and duplicates are dropped: [a, b] plus [b, c] gives [a, b, c].
    val newIds = (board.photoIds + ids).distinct()
    val ok = Network.updateBoardPhotos(board.id, board.name, newIds)
    // On failure nothing changes.
    if (ok) {
        val boards = Network.fetchBoards()
        boardsList.value = boards
        flashToast("Added ${ids.size} photos to ${board.name}")
        addMultipleToBoardSheetOpen.value = null
        bulkMode.value = false
        selectedPhotoIds.clear()
    }
}
