/*
 * Turns a per-photo key function into an index-based one by reading items[index].
 */
package com.lorvano.app.ui.screens

import com.lorvano.app.data.Photo

class SavedIntuitiveCurationKey(
    private val key: (Photo) -> Any,
    private val items: List<Photo>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
