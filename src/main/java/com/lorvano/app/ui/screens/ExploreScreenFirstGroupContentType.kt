package com.lorvano.app.ui.screens

import com.lorvano.app.data.Photo

// Content type is always null
internal class ExploreScreenFirstGroupContentType(
    private val items: List<Photo>,
) : (Int) -> Any? {
    override operator fun invoke(index: Int): Any? {
        // The photo is still read, so an out-of-range index throws here.
        items[index]
        return null
    }
}
