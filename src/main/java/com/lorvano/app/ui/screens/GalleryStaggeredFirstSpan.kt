/*
 * Turns a grid index into a span by applying span to the entry at that index.
 */
package com.lorvano.app.ui.screens

import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridItemSpan

class GalleryStaggeredFirstSpan(
    private val span: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> StaggeredGridItemSpan {
    /**
     * A result that is not a StaggeredGridItemSpan throws ClassCastException.
     */
    override fun invoke(index: Int): StaggeredGridItemSpan = span(items[index]) as StaggeredGridItemSpan
}
