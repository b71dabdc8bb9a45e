/*
 * Draws the second group's photo at an index as a Tile. The favorite flag comes from isFav on the
 * photo id, and clicks go to the supplied callbacks.
 */
package com.lorvano.app.ui.screens

import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridItemScope
import androidx.compose.runtime.Composable
import com.lorvano.app.data.Photo
import com.lorvano.app.ui.components.Tile

internal class ExploreScreenSecondGroupItem(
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
