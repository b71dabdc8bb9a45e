/*
 * Turns a grid index into a key by applying key to that entry.
 */
package com.lorvano.app.ui.screens

class GalleryStaggeredSecondKey(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
