/*
 * Shows either the overview of boards above all favourite photos, or one board's photos when a
 * board id is open, with dialogs for creating, renaming and deleting boards laid over either view.
 * The open board is stored by id and looked up again in boards on every pass, so updates from the
 * caller appear at once, and a board that disappears drops the view back to the overview. Board
 * photos are resolved through a map from id to photo built from photos. Photos are moved through a
 * bottom sheet that item content opens by setting photoToMove; the slideshow runs while playing is
 * set.
 */
package com.lorvano.app.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridItemSpan
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lorvano.app.data.Board
import com.lorvano.app.data.Photo
import com.lorvano.app.ui.components.IconBtn

/**
 * Saved: the user's boards over all their saved photos; a board opens its photos, with the
 * slideshow, rename and delete. The board calls themselves are MainScreen's.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SavedScreen(
    boards: List<Board>,
    photos: List<Photo>,
    isFav: (String) -> Boolean,
    onFav: (String) -> Unit,
    onOpenPhoto: (Photo, List<Photo>) -> Unit,
    onCreateBoard: (String) -> Unit,
    onUpdatePhotos: (Board, String, List<String>) -> Unit,
    onMovePhoto: (Photo, Board, Board) -> Unit,
    onDeleteBoard: (Board) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Rebuilt only when the photos list changes; with duplicate ids associateBy keeps the last
    // photo.
    val photoMap = remember(photos) { photos.associateBy { it.id } }
    // Holding the id rather than the Board means renames and photo changes from the caller show
    // without reopening the board.
    var openBoardId by remember { mutableStateOf<String?>(null) }
    // One of "create", "rename" or "delete", or null when no dialog is open.
    var dialog by remember { mutableStateOf<String?>(null) }
    var name by remember { mutableStateOf("") }
    var playing by remember { mutableStateOf(false) }
    // Passed as the MutableState object so each board photo item can set it and open the move
    // sheet.
    val photoToMove = remember { mutableStateOf<Photo?>(null) }
    val board = boards.find { it.id == openBoardId }

    if (board == null) {
        // Only photos that isFav reports as saved are shown under the boards.
        val saved = photos.filter { isFav(it.id) }
        Column(modifier.fillMaxSize()) {
            Row(Modifier.fillMaxWidth().padding(start = 20.dp, end = 8.dp, top = 8.dp), verticalAlignment = Alignment.CenterVertically) {
                Text("Saved", Modifier.weight(1f), fontSize = 26.sp, fontWeight = FontWeight.Black, fontFamily = FontFamily.Serif)
                // Clears the name left over from an earlier dialog before offering a new board.
                IconBtn("plus", { name = ""; dialog = "create" }, "New board")
            }
            if (boards.isEmpty()) {
                Text("No boards yet.", Modifier.padding(20.dp), color = MaterialTheme.colorScheme.onSurfaceVariant, fontFamily = FontFamily.Serif)
            }
            // Capped at 280 dp so the saved-photo grid below still gets the rest of the column.
            LazyVerticalGrid(
                GridCells.Fixed(2), Modifier.fillMaxWidth().heightIn(max = 280.dp), contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp),
                horizontalArrangement = Arrangement.spacedBy(10.dp), verticalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                val item = BoardsGridItem(boards, photoMap) { openBoardId = it.id }
                // Each board takes one cell and all share one content type, since
                // BoardsGridNoContentType returns null for every item.
                items(boards.size, BoardsGridKey({ it.id }, boards), BoardsGridSpan({ _, _ -> GridItemSpan(1) }, boards),
                    BoardsGridContentType(BoardsGridNoContentType, boards)) { with(item) { Item(it) } }
            }
            PhotoGrid {
                val item = SavedScreenItemContent(saved, { onOpenPhoto(it, saved) }, isFav, onFav)
                items(saved.size, SavedScreenKey({ it.id }, saved), SavedScreenType(saved), SavedScreenSpan({ StaggeredGridItemSpan.SingleLane }, saved)) {
                    item(this, it)
                }
                // A full-width spacer after the saved photos, so the last row can scroll clear of
                // the bottom.
                item(span = StaggeredGridItemSpan.FullLine, content = bottomSpacerContent)
            }
        }
    } else {
        // Ids with no photo in photos are dropped and board order is kept: ids [a, b, c] with only
        // a and c loaded give [a, c].
        val boardPhotos = board.photoIds.mapNotNull { photoMap[it] }
        var menu by remember { mutableStateOf(false) }
        Column(modifier.fillMaxSize()) {
            Row(Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 4.dp), verticalAlignment = Alignment.CenterVertically) {
                IconBtn("back", { openBoardId = null }, "Boards")
                Text(board.name, Modifier.weight(1f), fontSize = 20.sp, fontWeight = FontWeight.Bold, fontFamily = FontFamily.Serif)
                // Play is offered only when the board has photos to show.
                if (boardPhotos.isNotEmpty()) FilledTonalButton({ playing = true }) { playButtonContent() }
                Row {
                    IconButton({ menu = true }, content = moreIconContent)
                    DropdownMenu(menu, { menu = false }) {
                        // Rename starts from the board's current name.
                        DropdownMenuItem(renameBoardText, { menu = false; name = board.name; dialog = "rename" })
                        DropdownMenuItem(deleteBoardText, { menu = false; dialog = "delete" })
                    }
                }
            }
            PhotoGrid {
                // Keyed by photo id, and every item has a null content type from
                // BoardDetailNoItemContentType.
                items(boardPhotos.size, BoardDetailItemKey({ (it as Photo).id }, boardPhotos), BoardDetailNoItemContentType(boardPhotos),
                    BoardDetailItemSpan({ StaggeredGridItemSpan.SingleLane }, boardPhotos)) {
                    // Photo changes go back with the board's current name, so changing the list
                    // never renames the board.
                    BoardDetailPhotoItem(boardPhotos[it], isFav, { p -> onOpenPhoto(p, boardPhotos) }, { ids -> onUpdatePhotos(board, board.name, ids) }, board, photoToMove)
                }
                item(span = StaggeredGridItemSpan.FullLine, content = listBottomSpacerContent)
            }
        }
        // The sheet is closed before onMovePhoto runs, and only boards other than the open one are
        // listed, so a single board leaves just Cancel.
        photoToMove.value?.let { photo ->
            ModalBottomSheet(onDismissRequest = { photoToMove.value = null }) {
                Column(Modifier.padding(start = 20.dp, end = 20.dp, bottom = 24.dp)) {
                    moveToBoardText()
                    for (other in boards.filter { it.id != board.id }) {
                        Text(other.name, Modifier.fillMaxWidth().clickable { photoToMove.value = null; onMovePhoto(photo, board, other) }.padding(vertical = 12.dp))
                    }
                    TextButton({ photoToMove.value = null }, content = cancelSheetText)
                }
            }
        }
        // Closing the slideshow clears playing, which removes it from the screen.
        if (playing) Slideshow(boardPhotos) { playing = false }
    }

    // Dialogs sit outside both views; rename and delete act on board, which is non-null only while
    // a board is open, and both are only reachable from that board's menu.
    when (dialog) {
        "create", "rename" -> AlertDialog(
            onDismissRequest = { dialog = null },
            title = if (dialog == "create") { { Text("New board", fontWeight = FontWeight.Bold, fontFamily = FontFamily.Serif) } } else renameBoardTitle,
            text = { OutlinedTextField(name, { name = it }, singleLine = true, placeholder = nameHintText) },
            confirmButton = {
                Button({
                    // The name is trimmed, so "  Trips " becomes "Trips", and the button stays
                    // disabled while it is blank; rename keeps the board's photo ids.
                    if (dialog == "create") onCreateBoard(name.trim()) else board?.let { onUpdatePhotos(it, name.trim(), it.photoIds) }
                    dialog = null
                }, enabled = name.isNotBlank(), content = if (dialog == "create") createFilledText else renameText)
            },
            dismissButton = { OutlinedButton({ dialog = null }, content = if (dialog == "create") cancelOutlinedText else cancelRenameText) },
        )
        "delete" -> AlertDialog(
            onDismissRequest = { dialog = null },
            title = deleteBoardTitle,
            text = { Text("\u201c${board?.name}\u201d and its list of photos go; the photos stay in the gallery.") },
            confirmButton = {
                Button({
                    // After deletion the open id is cleared, so the screen returns to the boards
                    // overview.
                    board?.let(onDeleteBoard)
                    openBoardId = null
                    dialog = null
                }, content = deleteText)
            },
            dismissButton = { TextButton({ dialog = null }, content = cancelDialogText) },
        )
    }
}
