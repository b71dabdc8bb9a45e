package com.lorvano.app.ui.main

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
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
import com.lorvano.app.data.AppUpdateInfo
import com.lorvano.app.data.Board
import com.lorvano.app.data.Photo
import com.lorvano.app.ui.components.IkeyIcon
import com.lorvano.app.ui.main.ComposableSingletonsMainScreen as Texts

// "New version available!" with the notes, Update and Later; "Downloading Update" while it loads.
@Composable
internal fun UpdateDialog(info: AppUpdateInfo, downloading: Boolean, onUpdate: () -> Unit, onLater: () -> Unit) {
    AlertDialog(
        onDismissRequest = { if (!downloading) onLater() },
        title = if (downloading) Texts.downloadingUpdateText else Texts.newVersionText,
        text = { Text("Version ${info.versionName}\n\n${info.notes}") },
        confirmButton = if (downloading) Texts.emptyContent else { { TextButton(onUpdate, content = Texts.updateButtonText) } },
        dismissButton = if (downloading) Texts.emptyContent else { { TextButton(onLater, content = Texts.laterButtonText) } },
    )
}

@Composable
internal fun BoardNameField(name: String, onName: (String) -> Unit) =
    OutlinedTextField(name, onName, Modifier.fillMaxWidth(), label = Texts.boardNameText, placeholder = Texts.northernLightText, singleLine = true)

// A board to pick, marked when it already holds the photo.
@Composable
private fun BoardRow(board: Board, marked: Boolean, onClick: () -> Unit) {
    Row(Modifier.fillMaxWidth().clickable(onClick = onClick).padding(vertical = 10.dp), verticalAlignment = Alignment.CenterVertically) {
        IkeyIcon("check", size = 18.dp, filled = marked)
        Text(board.name, Modifier.padding(start = 12.dp), fontSize = 15.sp)
    }
}

// Saves one photo: a tap on a board puts it on or takes it off; "Create new board" makes one for it.
@Composable
internal fun SaveToBoardDialog(photo: Photo, boards: List<Board>, onToggle: (Board) -> Unit, onCreate: (String) -> Unit, onDismiss: () -> Unit) {
    var naming by remember { mutableStateOf(false) }
    var name by remember { mutableStateOf("") }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(if (naming) "New board" else "Save to board", fontFamily = FontFamily.Serif, fontWeight = FontWeight.Bold) },
        text = {
            if (naming) {
                BoardNameField(name) { name = it }
            } else {
                Column { for (board in boards) BoardRow(board, photo.id in board.photoIds) { onToggle(board) } }
            }
        },
        confirmButton = {
            if (naming) Button({ onCreate(name.trim()) }, enabled = name.isNotBlank(), content = Texts.createFilledText)
            else TextButton({ naming = true }, content = Texts.createNewBoardText)
        },
        dismissButton = {
            if (naming) OutlinedButton({ naming = false }, content = Texts.backOutlineText)
            else TextButton(onDismiss, content = Texts.backTextButtonText)
        },
    )
}

// Bulk mode's sheet: the selected photos, then a board to add them to, or a new board for them.
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun AddToBoardSheet(
    photos: List<Photo>,
    boards: List<Board>,
    naming: Boolean,
    onNaming: (Boolean) -> Unit,
    name: String,
    onName: (String) -> Unit,
    onAdd: (Board) -> Unit,
    onCreate: () -> Unit,
    onDismiss: () -> Unit,
) {
    ModalBottomSheet(onDismissRequest = onDismiss) {
        Column(Modifier.padding(start = 20.dp, end = 20.dp, bottom = 24.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
            Text("Add ${photos.size} photos", fontSize = 20.sp, fontFamily = FontFamily.Serif, fontWeight = FontWeight.Bold)
            LazyVerticalGrid(GridCells.Fixed(6), Modifier.fillMaxWidth().height(64.dp), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                items(
                    count = photos.size,
                    key = ItemKeyLookup({ (it as Photo).id }, photos),
                    span = ItemSpanLookup({ _, _ -> GridItemSpan(1) }, photos),
                    contentType = ItemContentTypeLookup(DefaultItemContentType, photos),
                ) { Box(Modifier.aspectRatio(1f)) { PhotoGridCell(photos, it) } }
            }
            if (naming) {
                BoardNameField(name, onName)
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    TextButton({ onNaming(false) }, content = Texts.backTextButtonText)
                    Button(onCreate, enabled = name.isNotBlank(), content = Texts.createAndSaveText)
                }
            } else {
                for (board in boards) BoardRow(board, false) { onAdd(board) }
                TextButton({ onNaming(true) }, content = Texts.createNewBoardText)
            }
        }
    }
}
