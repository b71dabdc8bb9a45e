/*
 * Renders one grid cell: the photo at the index becomes a Tile wired to the saved-photo open
 * callback, its favourite flag and toggle.
 */
package com.lorvano.app.ui.screens

import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridItemScope
import androidx.compose.runtime.Composable

import com.lorvano.app.data.Photo
import com.lorvano.app.ui.components.Tile

class SavedScreenItemContent(
    private val items: List<Photo>,
    private val onOpenSavedPhotoClick: (Photo) -> Unit,
    private val isFav: (String) -> Boolean,
    private val onFav: (String) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyStaggeredGridItemScope, index: Int) {
        // An index beyond the list bounds makes this access throw.
        val p = items[index]
        Tile(
            p,
            onOpenSavedPhotoClick,
            isFav(p.id),
            onFav,
        )
    }
}
