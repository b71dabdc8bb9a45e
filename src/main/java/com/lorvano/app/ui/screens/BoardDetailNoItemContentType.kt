package com.lorvano.app.ui.screens

import com.lorvano.app.data.Photo

/**
 * Always yields null for a valid index; an invalid index throws instead.
 */
class BoardDetailNoItemContentType(
  private val items: List<Photo>
) : (Int) -> Any? {
  override fun invoke(index: Int): Any? {
    // The item is still looked up, so a bad index fails here.
    items[index]
    return null
  }
}
