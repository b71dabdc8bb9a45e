/*
 * Gives every in-range index a null content type; others throw.
 */
package com.lorvano.app.ui.screens

import com.lorvano.app.data.Photo

class SavedScreenType(
    private val items: List<Photo>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = items[index].let { null }
}
