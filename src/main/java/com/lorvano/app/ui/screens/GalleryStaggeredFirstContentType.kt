package com.lorvano.app.ui.screens

/**
 * Index past the end of items throws, even though null is returned.
 */
class GalleryStaggeredFirstContentType(
    private val items: List<Any?>
) : (Int) -> Any? {
    // No content type is set; the item is still read at the given index.
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
