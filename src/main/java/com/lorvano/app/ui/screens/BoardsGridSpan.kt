package com.lorvano.app.ui.screens

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import com.lorvano.app.data.Board

class BoardsGridSpan(
    private val span: (LazyGridItemSpanScope, Board) -> GridItemSpan,
    private val items: List<Board>,
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {

    override operator fun invoke(span: LazyGridItemSpanScope, index: Int): GridItemSpan {
        val item = items[index]
        // this@ is needed because the parameter named span shadows the span property; without it
        // the call would not compile.
        val result = this@BoardsGridSpan.span(span, item)
        return result
    }
}
