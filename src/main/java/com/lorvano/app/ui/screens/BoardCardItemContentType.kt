/*
 * Turns a grid index into its photo, then returns the caller's content type for that photo.
 */
package com.lorvano.app.ui.screens

import com.lorvano.app.data.Photo

class BoardCardItemContentType(
  private val contentType: (item: Any) -> Any?,
  private val items: List<Photo>
) : (Int) -> Any? {
  override fun invoke(index: Int): Any? =
    contentType(items[index])
}
