/*
 * Draws one photo tile in a lazy staggered grid when the grid asks for the entry at an index. The
 * entry is cast to Photo, and its favorite and selection state are looked up by the photo's id.
 * These are passed to Tile together with the open, favorite and toggle callbacks.
 */
package com.lorvano.app.ui.screens

import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridItemScope
import androidx.compose.runtime.Composable

import com.lorvano.app.data.Photo
import com.lorvano.app.ui.components.Tile

class GalleryStaggeredFirstItem(
    private val items: List<Any?>,
    private val onOpenPhotoClick: (Photo) -> Unit,
    private val isFav: (Any?) -> Any?,
    private val onFav: (Photo) -> Unit,
    private val bulkMode: Boolean,
    private val selectedPhotoIds: Set<Any?>,
    private val onToggleSelection: (Any?) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyStaggeredGridItemScope, index: Int) {
        // A non-Photo entry throws ClassCastException, and an index outside items throws
        // IndexOutOfBoundsException.
        val photo = items[index] as Photo
        Tile(
            p = photo,
            onOpen = onOpenPhotoClick,
            fav = isFav(photo.id) as Boolean,
            onFav = onFav,
            bulkMode = bulkMode,
            selected = selectedPhotoIds.contains(photo.id),
            onToggleSelect = onToggleSelection
        )
    }
}
