/*
 * Lets a grid ask for spans by index while the caller defines spans per item, looking up the item
 * in a fixed list.
 */
package com.lorvano.app.ui.main

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

class ItemSpanLookup(
    private val span: (LazyGridItemSpanScope, Any?) -> GridItemSpan,
    private val items: List<Any?>,
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {

    /**
     * The grid's scope is passed through unchanged, so the span function can read it.
     */
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan {
        return span(scope, items[index])
    }
}
