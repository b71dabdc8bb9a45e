/*
 * Adapts a per-photo span function into an index-based one, so each photo picks its own span in
 * the staggered grid.
 */
package com.lorvano.app.ui.screens

import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridItemSpan
import com.lorvano.app.data.Photo

class SavedExploreSpan(
    private val span: (Photo) -> StaggeredGridItemSpan,
    private val items: List<Photo>,
) : (Int) -> StaggeredGridItemSpan {

    override operator fun invoke(index: Int): StaggeredGridItemSpan {
        return span(items[index])
    }
}
