/*
 * Turns a grid index into that photo's key using the supplied key function.
 */
package com.lorvano.app.ui.screens

import com.lorvano.app.data.Photo

internal class ExploreScreenSecondGroupKey(
    private val key: (Photo) -> Any?,
    private val items: List<Photo>,
) : (Int) -> Any? {
    override operator fun invoke(index: Int): Any? = key(items[index])
}
