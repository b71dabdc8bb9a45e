/*
 * Content-type lambda that returns null for every item; the grid's default.
 */
package com.lorvano.app.ui.screens

object BoardCardDefaultContentType : (Any?) -> Any? {
  override fun invoke(item: Any?): Nothing? = null
}
