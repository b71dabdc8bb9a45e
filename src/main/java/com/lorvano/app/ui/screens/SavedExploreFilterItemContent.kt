/*
 * Draws one staggered-grid cell: the photo at the index becomes a Tile given the open callback,
 * its favourite state and the toggle.
 */
package com.lorvano.app.ui.screens

import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridItemScope
import androidx.compose.runtime.Composable

import com.lorvano.app.data.Photo
import com.lorvano.app.ui.components.Tile

class SavedExploreFilterItemContent(
    private val items: List<Photo>,
    private val onOpenPhotoClick: (Photo) -> Unit,
    private val isFav: (String) -> Boolean,
    private val onFav: (String) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyStaggeredGridItemScope, index: Int) {
        // The index must lie within items, or this list access throws.
        val p = items[index]
        Tile(
            p,
            onOpenPhotoClick,
            isFav(p.id),
            onFav,
        )
    }
}
