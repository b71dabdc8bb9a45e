/*
 * Maps a staggered-grid index to a key by applying the key function to that photo.
 */
package com.lorvano.app.ui.screens

import com.lorvano.app.data.Photo

class SavedExploreKey(
    private val key: (Photo) -> Any,
    private val items: List<Photo>,
) : (Int) -> Any {

    override operator fun invoke(index: Int): Any {
        return key(items[index])
    }
}
