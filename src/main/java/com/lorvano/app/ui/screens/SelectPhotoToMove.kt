/*
 * Closes the item menu and records this photo in the shared photoToMove state, replacing any
 * earlier value.
 */
package com.lorvano.app.ui.screens

import androidx.compose.runtime.MutableState
import com.lorvano.app.data.Photo

internal class SelectPhotoToMove(
  private val photo: Photo,
  private val itemMenuExpanded: MutableState<Boolean>,
  private val photoToMove: MutableState<Photo?>
) : () -> Unit {
  override fun invoke() {
    itemMenuExpanded.value = false
    photoToMove.value = photo
  }
}
