/*
 * Draws the start screen as three layers in one Box, where later children paint over earlier ones:
 * a non-scrollable-looking tile grid built from the first photos, a gradient scrim that fades it
 * into the theme background, and a bottom-left text column with a button. The grid only decorates;
 * its tiles get empty handlers. The single way out is the button, which hands control back to the
 * caller through onEnter.
 */
package com.lorvano.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.staggeredgrid.LazyVerticalStaggeredGrid
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridCells
import androidx.compose.foundation.lazy.staggeredgrid.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lorvano.app.data.Photo
import com.lorvano.app.ui.components.FilledBtn
import com.lorvano.app.ui.components.Tile

/**
 * Fixed lane count; the staggered grid puts each next tile in the shortest lane, so 12 tiles
 * spread roughly four per column.
 */
private val SPLASH_COLS = 3
private const val SPLASH_PHOTO_COUNT = 12
/**
 * Used as dp through .dp, not pixels: a -30dp y offset, which outweighs the 10dp top content
 * padding, so about 20dp of the first row sits above the screen edge.
 */
private const val SPLASH_SHIFT_PX    = -30f       // Сдвиг сетки вверх
/**
 * Extra 300dp after the last tile lets the lowest rows scroll up out from behind the opaque lower
 * part of the scrim.
 */
private const val SPLASH_SCROLL_PADBOT = 300      // Нижний отступ содержимого сетки

@Composable
fun SplashScreen(
    photos: List<Photo>,
    onEnter: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // повторение стартовых фото
    val base   = photos.take(6)
    // Tripling then trimming fills 12 slots when possible. Six or more photos give 18 items cut to
    // 12, so each of the first six shows twice. Four photos give exactly 12. Two give only 6. An
    // empty list stays empty.
    val splashPhotos = (base + base + base).take(SPLASH_PHOTO_COUNT)

    Box(
        modifier = modifier.fillMaxSize().background(MaterialTheme.colorScheme.background)
    ) {

        // With no photos the grid is skipped, but the scrim and text still render over the plain
        // background.
        if (splashPhotos.isNotEmpty()) {
            LazyVerticalStaggeredGrid(
                columns               = StaggeredGridCells.Fixed(SPLASH_COLS),
                contentPadding        = PaddingValues(top = 10.dp, bottom = SPLASH_SCROLL_PADBOT.dp),
                modifier              = Modifier.fillMaxSize().padding(horizontal = 12.dp).offset(y = SPLASH_SHIFT_PX.dp),
                verticalItemSpacing   = 10.dp,
                horizontalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                // No key is given, so items are keyed by position, and the repeated Photo objects
                // do not clash.
                items(splashPhotos) { photo ->
                    Tile(photo, {}, false, null, interactive = false)
                }
            }
        }

        // Alpha rises from 0.35 at the top to 0.82 at 48% height, and is fully opaque from 78%
        // down, so the text column below draws on a solid background.
        Box(
            Modifier.fillMaxSize().background(
                Brush.verticalGradient(
                    0.00f to MaterialTheme.colorScheme.background.copy(alpha = 0.35f),
                    0.48f to MaterialTheme.colorScheme.background.copy(alpha = 0.82f),
                    0.78f to MaterialTheme.colorScheme.background,
                    1.00f to MaterialTheme.colorScheme.background,
                )
            )
        )

        // Anchored bottom-start with 46dp bottom padding, which keeps the texts and button inside
        // the opaque band of the gradient.
        Column(
            modifier = Modifier.fillMaxWidth().align(Alignment.BottomStart)
                .padding(start = 28.dp, end = 28.dp, bottom = 46.dp),
            verticalArrangement   = Arrangement.spacedBy(4.dp),
            horizontalAlignment   = Alignment.Start,
        ) {
            Text(
                "Jordan Vale · Photography",
                modifier      = Modifier.padding(bottom = 12.dp),
                color         = MaterialTheme.colorScheme.primary,
                fontSize      = 11.sp,
                fontWeight    = FontWeight.Bold,
                fontFamily    = FontFamily.Monospace,
                letterSpacing = 0.26.sp,
            )
            Text(
                "lorvano",
                color         = MaterialTheme.colorScheme.onSurface,
                fontSize      = 52.sp,
                fontWeight    = FontWeight.Black,
                fontFamily    = FontFamily.Serif,
                letterSpacing = (-1).sp,
                lineHeight    = 50.sp,
            )
            Text(
                "Everyday light,\nkept on purpose.",
                modifier   = Modifier.padding(top = 12.dp),
                color      = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize   = 22.sp,
                fontStyle  = FontStyle.Italic,
                fontWeight = FontWeight.Medium,
                fontFamily = FontFamily.Serif,
                lineHeight = 27.sp,
            )
            Text(
                "A wandering archive of moments — people, places, and the small things in between.",
                modifier   = Modifier.padding(top = 14.dp).widthIn(max = 260.dp),
                color      = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize   = 14.5.sp,
                fontFamily = FontFamily.SansSerif,
                lineHeight = 22.sp,
            )

            // The only interactive element on the screen; pressing it just calls onEnter, and
            // navigation is left to the caller.
            FilledBtn(
                onClick  = onEnter,
                modifier = Modifier.padding(top = 28.dp),
                icon     = "sparkle",
                grow     = true,
            ) {
                Text("Enter the gallery")
            }
        }
    }
}
