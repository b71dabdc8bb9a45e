package com.lorvano.app.ui.screens

import androidx.compose.runtime.Composable
import com.lorvano.app.data.Photo
import com.lorvano.app.ui.components.Tile

// GalleryScreen's tile: the gallery names photos by id for favourites and selection.
@Composable
fun PhotoTile(
    photo: Photo,
    isFav: (String) -> Boolean,
    onFav: ((String) -> Unit)?,
    onOpenPhoto: (Photo) -> Unit,
    selected: Boolean,
    bulkMode: Boolean,
    onToggleSelection: (String) -> Unit,
) {
    Tile(photo, onOpenPhoto, isFav(photo.id), onFav?.let { fav -> { p: Photo -> fav(p.id) } }, bulkMode, selected, onToggleSelection)
}
