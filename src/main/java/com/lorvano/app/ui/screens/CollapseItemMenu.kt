/*
 * Closes the item menu by setting its shared expanded state to false.
 */
package com.lorvano.app.ui.screens

import androidx.compose.runtime.MutableState

internal class CollapseItemMenu(
  private val itemMenuExpanded: MutableState<Boolean>
) : () -> Unit {
  override fun invoke() {
    itemMenuExpanded.value = false
  }
}
