/*
 * Maps an index to its photo's key using the caller's lambda.
 */
package com.lorvano.app.ui.screens

import com.lorvano.app.data.Photo

class BoardDetailItemKey(
  private val key: (item: Any) -> Any,
  private val items: List<Photo>
) : (Int) -> Any {
  override fun invoke(index: Int): Any =
    key(items[index])
}
