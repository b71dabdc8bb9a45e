/*
 * Turns an item-based content-type function into an index-based one over a fixed item list.
 */
package com.lorvano.app.ui.main

class ItemContentTypeLookup(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {

    override fun invoke(index: Int): Any? = contentType(items[index])
}
