/*
 * Index-based content type for saved photos that returns null for every index.
 */
package com.lorvano.app.ui.screens

import com.lorvano.app.data.Photo

class SavedExploreContentType(
    private val items: List<Photo>,
) : (Int) -> Any? {

    override operator fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
