/*
 * Gives the grid a content type for each index, which is null for every photo.
 */
package com.lorvano.app.ui.screens

import com.lorvano.app.data.Photo

internal class ExploreScreenSecondGroupContentType(
    private val items: List<Photo>,
) : (Int) -> Any? {
    override operator fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
