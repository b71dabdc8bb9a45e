/*
 * Index-based span adapter for a staggered grid: it looks up the photo at the index and returns
 * the caller's span for it.
 */
package com.lorvano.app.ui.screens

import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridItemSpan
import com.lorvano.app.data.Photo

class BoardDetailItemSpan(
  private val span: (item: Photo) -> StaggeredGridItemSpan,
  private val items: List<Photo>
) : (Int) -> StaggeredGridItemSpan {
  override fun invoke(index: Int): StaggeredGridItemSpan {
    return span(items[index])
  }
}
