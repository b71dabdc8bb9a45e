package com.lorvano.app.ui.screens

import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridItemSpan
import com.lorvano.app.data.Photo

// Maps an index to the span of the photo at that index
internal class ExploreScreenFirstGroupSpan(
    private val span: (Photo) -> StaggeredGridItemSpan,
    private val items: List<Photo>,
) : (Int) -> StaggeredGridItemSpan {
    /**
     * The span follows the photo, not its position, so reordering keeps each photo's span.
     */
    override operator fun invoke(index: Int): StaggeredGridItemSpan = span(items[index])
}
