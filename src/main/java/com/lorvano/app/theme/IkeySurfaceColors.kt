/*
 * Groups five surface-tier colors and a scrim color into one value.
 */
package com.lorvano.app.theme

import androidx.compose.ui.graphics.Color

data class IkeySurfaceColors(
    val lowest: Color,
    val low: Color,
    val normal: Color,
    val high: Color,
    val highest: Color,
    val scrim: Color,
)
