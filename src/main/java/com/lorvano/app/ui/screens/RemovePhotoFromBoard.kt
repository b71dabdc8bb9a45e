/*
 * Closes the item menu, then passes onUpdatePhotos the board's photo IDs with this photo's ID
 * removed. If the ID is absent, the list's contents stay the same.
 */
package com.lorvano.app.ui.screens

import androidx.compose.runtime.MutableState
import com.lorvano.app.data.Board
import com.lorvano.app.data.Photo

internal class RemovePhotoFromBoard(
  private val onUpdatePhotos: (List<String>) -> Unit,
  private val board: Board,
  private val photo: Photo,
  private val itemMenuExpanded: MutableState<Boolean>
) : () -> Unit {
  override fun invoke() {
    itemMenuExpanded.value = false
    onUpdatePhotos(
      board.photoIds -
        photo.id
    )
  }
}
