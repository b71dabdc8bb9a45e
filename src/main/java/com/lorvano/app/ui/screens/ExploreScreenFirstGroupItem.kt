/*
 * Draws the photo at a grid index as a Tile. The open and favorite callbacks pass straight
 * through, and the favorite flag is computed from the photo id.
 */
package com.lorvano.app.ui.screens

import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridItemScope
import androidx.compose.runtime.Composable
import com.lorvano.app.data.Photo
import com.lorvano.app.ui.components.Tile

internal class ExploreScreenFirstGroupItem(
    private val items: List<Photo>,
    private val onOpenPhotoClick: (Photo) -> Unit,
    private val isFav: (String) -> Boolean,
    private val onFav: (Photo) -> Unit,
) {
    @Composable
    fun LazyStaggeredGridItemScope.Content(index: Int) {
        val photo = items[index]
        Tile(photo, onOpenPhotoClick, isFav(photo.id), onFav)
    }
}
