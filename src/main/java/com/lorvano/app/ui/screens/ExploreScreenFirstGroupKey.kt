package com.lorvano.app.ui.screens

import com.lorvano.app.data.Photo

// Maps an index to the key of the photo at that index
internal class ExploreScreenFirstGroupKey(
    private val key: (Photo) -> Any?,
    private val items: List<Photo>,
) : (Int) -> Any? {
    /**
     * The index must lie within items, or this throws IndexOutOfBoundsException.
     */
    override operator fun invoke(index: Int): Any? = key(items[index])
}
