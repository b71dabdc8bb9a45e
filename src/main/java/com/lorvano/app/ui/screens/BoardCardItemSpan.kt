/*
 * Maps a grid index to its photo, then calls the caller's span lambda with that photo. The scope
 * is passed through as the lambda's receiver.
 */
package com.lorvano.app.ui.screens

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import com.lorvano.app.data.Photo

class BoardCardItemSpan(
  private val span: LazyGridItemSpanScope.(item: Any) -> GridItemSpan,
  private val items: List<Photo>
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
  override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan {
    return span(scope, items[index])
  }
}
