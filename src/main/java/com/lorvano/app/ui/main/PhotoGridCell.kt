/*
 * Draws one grid cell as an image loaded from the photo's public URL, filling the cell and cropped
 * to fit.
 */
package com.lorvano.app.ui.main

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import coil.compose.AsyncImage
import com.lorvano.app.data.Photo

@Composable
fun LazyGridItemScope.PhotoGridCell(
    items: List<Any?>,
    index: Int
) {
    // The cast fails for any item that is not a Photo, so only photo lists should be given to this
    // cell.
    val photo = items[index] as Photo
    AsyncImage(
        model = photo.publicUrl,
        contentDescription = null,
        modifier = Modifier.fillMaxSize(),
        contentScale = ContentScale.Crop
    )
}
