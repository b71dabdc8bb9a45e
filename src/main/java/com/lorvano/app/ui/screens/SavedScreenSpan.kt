/*
 * Maps an index to its photo in items and returns the staggered-grid span chosen for that photo.
 */
package com.lorvano.app.ui.screens

import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridItemSpan

import com.lorvano.app.data.Photo

class SavedScreenSpan(
    private val span: (Photo) -> StaggeredGridItemSpan,
    private val items: List<Photo>,
) : (Int) -> StaggeredGridItemSpan {
    override fun invoke(index: Int): StaggeredGridItemSpan = span(items[index])
}
