/*
 * Opens the item menu by setting its shared expanded state to true.
 */
package com.lorvano.app.ui.screens

import androidx.compose.runtime.MutableState

internal class ExpandItemMenu(
  private val itemMenuExpanded: MutableState<Boolean>
) : () -> Unit {
  override fun invoke() {
    itemMenuExpanded.value = true
  }
}
