/*
 * Turns a grid index into the span of that photo, so each photo can take one lane or the full
 * line.
 */
package com.lorvano.app.ui.screens

import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridItemSpan
import com.lorvano.app.data.Photo

internal class ExploreScreenSecondGroupSpan(
    private val span: (Photo) -> StaggeredGridItemSpan,
    private val items: List<Photo>,
) : (Int) -> StaggeredGridItemSpan {
    override operator fun invoke(index: Int): StaggeredGridItemSpan = span(items[index])
}
