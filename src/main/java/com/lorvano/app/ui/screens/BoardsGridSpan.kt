/*
 * Converts a per-board span function into the index-based span callback of a lazy grid, passing
 * the span scope through unchanged.
 */
package com.lorvano.app.ui.screens

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import com.lorvano.app.data.Board

class BoardsGridSpan(
    private val span: (LazyGridItemSpanScope, Board) -> GridItemSpan,
    private val items: List<Board>,
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {

    override operator fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan {
        return span(scope, items[index])
    }
}
