/*
 * Adds one lazy-grid cell per photo and loads each photo's public URL into a full-size, cropped
 * image. The caller's key, span and content-type lambdas take the photo itself. They are wrapped
 * in index-based adapters that look up the photo by position before the grid calls them.
 */
package com.lorvano.app.ui.screens

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import coil.compose.AsyncImage
import com.lorvano.app.data.Photo

// Grid cells for a board's photos, each image cropped to fill its cell.
inline fun LazyGridScope.items(
  items: List<Photo>,
  noinline key: ((item: Any) -> Any)? = null,
  noinline span: (LazyGridItemSpanScope.(item: Any) -> GridItemSpan)? = null,
  noinline contentType: (item: Any) -> Any? = BoardCardDefaultContentType
): Unit = this.items(
  count = items.size,
  key = key?.let { BoardCardItemKey(it, items) },
  span = span?.let { BoardCardItemSpan(span, items) },
  contentType = BoardCardItemContentType(contentType, items)
) {
  // The index comes from count = items.size, so it stays in range.
  val photo = items[it]
  AsyncImage(
    model = photo.publicUrl,
    contentDescription = null,
    modifier = Modifier.fillMaxSize(),
    contentScale = ContentScale.Crop
  )
}
