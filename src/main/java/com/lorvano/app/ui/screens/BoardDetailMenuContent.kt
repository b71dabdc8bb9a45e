/*
 * Builds dropdown-menu content for one photo on a board, with two entries that each collapse the
 * menu first. One entry stores the photo in photoToMove. The other passes the board's photo IDs
 * minus this photo's ID to onUpdatePhotos, so [a, b, c] without b gives [a, c].
 */
package com.lorvano.app.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.lorvano.app.data.Board
import com.lorvano.app.data.Photo

internal fun boardDetailMenuContent(
  photo: Photo,
  onUpdatePhotos: (List<String>) -> Unit,
  board: Board,
  itemMenuExpanded: MutableState<Boolean>,
  photoToMove: MutableState<Photo?>
): @Composable ColumnScope.() -> Unit =
  {
    DropdownMenuItem(
      text = { Text("以...移动") },
      onClick = {
        itemMenuExpanded.value =
          false
        photoToMove.value =
          photo
      }
    )

    DropdownMenuItem(
      text = {
        Text("从供板移除")
      },
      onClick = {
        itemMenuExpanded.value =
          false
        onUpdatePhotos(
          board.photoIds -
            photo.id
        )
      }
    )
  }
