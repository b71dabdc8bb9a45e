/*
 * Turns an item-based key function into an index-based one over a fixed item list.
 */
package com.lorvano.app.ui.main

class ItemKeyLookup(
    private val key: (Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {

    override fun invoke(index: Int): Any = key(items[index])
}
