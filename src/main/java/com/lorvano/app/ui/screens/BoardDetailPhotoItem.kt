/*
 * Draws one photo tile in a staggered grid of a board's photos, with a round overflow button
 * pinned to its top-right corner that opens a two-entry menu. Whether the menu is open is kept in
 * remembered state local to each item, so every tile's menu opens and closes on its own. The menu
 * actions receive that state along with the board and the photo. The move entry also receives the
 * caller's photoToMove state, which this item shares with the screen.
 */
package com.lorvano.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.lorvano.app.data.Board
import com.lorvano.app.data.Photo
import com.lorvano.app.theme.LocalIkeySurfaceColors
import com.lorvano.app.ui.components.IkeyIcon
import com.lorvano.app.ui.components.Tile

@Composable
internal fun LazyStaggeredGridItemScope.BoardDetailPhotoItem(photo: Photo, isFav: (String) -> Boolean, onOpenPhotoClick: (Photo) -> Unit, onUpdatePhotos: (List<String>) -> Unit, board: Board, photoToMove: MutableState<Photo?>) {
    // The width is filled and the tile sets the height, while the button places itself at TopEnd
    // over the tile.
    Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart) {
        Tile(photo, onOpenPhotoClick, isFav(photo.id))
        // Remembered per item, so it survives recomposition; it starts closed.
        val itemMenuExpanded = remember { mutableStateOf(false) }
        // Modifier order matters here: clip comes before background so the dark fill is circular,
        // and clickable comes after clip so its ripple stays inside the circle.
        Box(
            Modifier.align(Alignment.TopEnd).padding(9.dp).size(34.dp).clip(CircleShape).background(Color(0xCC0C0A09)).clickable(onClick = ExpandItemMenu(itemMenuExpanded)),
            contentAlignment = Alignment.Center,
        ) {
            IkeyIcon("more", tint = Color.White, size = 17.dp)
            // Declared inside the button's Box, so the menu opens anchored to that button.
            DropdownMenu(expanded = itemMenuExpanded.value, onDismissRequest = CollapseItemMenu(itemMenuExpanded), modifier = Modifier.background(LocalIkeySurfaceColors.current.high)) {
                DropdownMenuItem(text = removeFromBoardText, onClick = RemovePhotoFromBoard(onUpdatePhotos, board, photo, itemMenuExpanded))
                DropdownMenuItem(text = moveToBoardText, onClick = SelectPhotoToMove(photo, itemMenuExpanded, photoToMove))
            }
        }
    }
}
