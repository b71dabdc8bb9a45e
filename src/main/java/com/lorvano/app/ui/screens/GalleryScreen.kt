/*
 * Renders the gallery for the current theme from parameters alone: all data comes in as arguments
 * and every user action leaves through a callback, so the caller owns favourites, selection,
 * source and theme state. The theme's photos are deduplicated by id once. That single list feeds
 * the tile grid, the photo count and the open-photo callback. A layoutMode of "compact" puts a
 * header above a two-column staggered grid, whose first row holds the intro text and thread card.
 * Any other value splits the screen into a scrolling left pane with that content and a wider grid
 * on the right. Tiles get the selection and bulk-mode flags on every recomposition, so changing
 * selection only needs the caller to pass a new set.
 */
package com.lorvano.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.staggeredgrid.LazyVerticalStaggeredGrid
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridCells
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridItemSpan
import androidx.compose.foundation.lazy.staggeredgrid.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.lorvano.app.data.ActiveTheme
import com.lorvano.app.data.Photo
import com.lorvano.app.data.ThemeMode
import com.lorvano.app.ui.components.IconBtn
import com.lorvano.app.ui.components.IkeyIcon
import com.lorvano.app.ui.components.SourceToggle

/**
 * A null activeTheme shows no photos and no thread card. A null onEnterBulkMode hides the Select
 * button, and onFav is passed to each tile unchanged. layoutMode is only compared with the strings
 * "compact" and "expanded". Any other string, such as "medium", gets the split view with the
 * narrower pane and three columns.
 */
@Composable
fun GalleryScreen(
    activeTheme: ActiveTheme?,
    onShuffle: () -> Unit,
    onOpenPhoto: (Photo, List<Photo>) -> Unit,
    isFav: (String) -> Boolean,
    onFav: ((String) -> Unit)?,
    onEnterBulkMode: (() -> Unit)?,
    themeMode: ThemeMode,
    onToggleTheme: () -> Unit,
    bulkMode: Boolean,
    selectedPhotoIds: Set<String>,
    onToggleSelection: (String) -> Unit,
    source: String,
    onSourceChange: (String) -> Unit,
    canArchive: Boolean,
    layoutMode: String = "compact",
    modifier: Modifier = Modifier
) {
    // Keeps the first photo for each id and drops later duplicates, because the grids below key
    // items by id and a lazy grid rejects two items with the same key. For example, ids [a, b, a,
    // c] give [a, b, c], so the count reads 3. The list is recomputed only when activeTheme
    // changes. A null theme or a null photo list yields an empty list.
    val photos = remember(activeTheme) { activeTheme?.photos?.distinctBy { it.id }.orEmpty() }
    // Any source string other than "archive" is treated as normal mode by the kicker and headline
    // texts.
    val archive = source == "archive"
    // Wraps the two-argument callback into a one-argument one that passes the whole deduplicated
    // list along with the tapped photo, so the receiver gets photos in the order the grid shows
    // them. It is remembered on both inputs, so tiles get the same lambda instance across
    // recompositions until the callback or the list changes.
    val openPhoto: (Photo) -> Unit = remember(onOpenPhoto, photos) { { photo -> onOpenPhoto(photo, photos) } }
    
    // Exact string match: only "compact" selects this single-pane layout, and everything else
    // falls to the split view.
    if (layoutMode == "compact") {
        Column(
            modifier = modifier
                .fillMaxSize()
                .background(MaterialTheme.colorScheme.background)
        ) {
            // Compact Header
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 20.dp, top = 8.dp, end = 12.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = "lorvano",
                    color = MaterialTheme.colorScheme.onSurface,
                    fontSize = 26.sp,
                    fontWeight = FontWeight.Black,
                    fontFamily = FontFamily.Serif,
                    letterSpacing = (-0.5).sp
                )
                // The action buttons are grouped at the right end of the header, 4dp apart.
                Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                    // The Select button appears only when the caller supplies a handler and bulk
                    // mode is off, so it disappears as soon as bulkMode becomes true.
                    if (onEnterBulkMode != null && !bulkMode) {
                        IconBtn(icon = "grid", onClick = onEnterBulkMode, contentDescription = "Select")
                    }
                    // Shows "sun" while themeMode is DARK and "moon" for every other mode. The tap
                    // itself only calls onToggleTheme.
                    IconBtn(
                        icon = if (themeMode == ThemeMode.DARK) "sun" else "moon",
                        onClick = onToggleTheme,
                        contentDescription = "Theme"
                    )
                }
            }

            // Two fixed columns. The intro and thread card live inside the grid as its first item,
            // so they scroll away with the photos instead of staying pinned above them.
            LazyVerticalStaggeredGrid(
                columns = StaggeredGridCells.Fixed(2),
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(horizontal = 20.dp, vertical = 8.dp),
                verticalItemSpacing = 10.dp,
                horizontalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                // FullLine makes this header cell span both columns, so it takes the full grid
                // width instead of sitting in one column.
                item(span = StaggeredGridItemSpan.FullLine) {
                    Column(
                        modifier = Modifier.fillMaxWidth(),
                        verticalArrangement = Arrangement.spacedBy(12.dp)
                    ) {
                        // The archive/normal switch is offered only when canArchive is true.
                        // Otherwise source is still read for the texts but cannot be changed from
                        // this screen.
                        if (canArchive) {
                            SourceToggle(source = source, onSourceChange = onSourceChange, modifier = Modifier.padding(top = 4.dp))
                        }

                        // Both the kicker line and the headline depend on archive, so switching
                        // source swaps the whole intro.
                        Column(modifier = Modifier.padding(top = 10.dp)) {
                            Text(
                                if (archive) "Private archive \u00b7 Intuitive" else "Intuitive mode",
                                color = MaterialTheme.colorScheme.primary,
                                fontSize = 10.5.sp,
                                fontWeight = FontWeight.Bold,
                                fontFamily = FontFamily.Monospace,
                                letterSpacing = 0.24.sp
                            )
                            // The second phrase is appended inside a medium italic span, while the
                            // first keeps the Black weight set on the Text, giving one headline
                            // with mixed styles.
                            Text(
                                buildAnnotatedString {
                                    if (archive) {
                                        append("Memories, ")
                                        withStyle(SpanStyle(fontWeight = FontWeight.Medium, fontStyle = FontStyle.Italic)) {
                                            append("kept close.")
                                        }
                                    } else {
                                        append("Follow a thread, ")
                                        withStyle(SpanStyle(fontWeight = FontWeight.Medium, fontStyle = FontStyle.Italic)) {
                                            append("not a folder.")
                                        }
                                    }
                                },
                                modifier = Modifier.padding(top = 8.dp),
                                color = MaterialTheme.colorScheme.onSurface,
                                fontSize = 32.sp,
                                fontWeight = FontWeight.Black,
                                fontFamily = FontFamily.Serif,
                                lineHeight = 36.sp
                            )
                        }
                        
                        // Without a theme the card is skipped, and photos is empty too, so the
                        // grid holds only this header and the bottom spacer. Inside this block
                        // activeTheme is smart-cast to non-null, which lets label and note be read
                        // directly.
                        if (activeTheme != null) {
                            // The card uses the primary container colours, and the inner texts
                            // lower the alpha of onPrimaryContainer for secondary lines.
                            Card(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(vertical = 12.dp),
                                shape = RoundedCornerShape(26.dp),
                                colors = CardDefaults.cardColors(
                                    containerColor = MaterialTheme.colorScheme.primaryContainer,
                                    contentColor = MaterialTheme.colorScheme.onPrimaryContainer
                                )
                            ) {
                                Column(
                                    modifier = Modifier.padding(horizontal = 20.dp, vertical = 18.dp)
                                ) {
                                    Row(
                                        modifier = Modifier.fillMaxWidth(),
                                        horizontalArrangement = Arrangement.SpaceBetween,
                                        verticalAlignment = Alignment.Top
                                    ) {
                                        // weight(1f) gives the label column all the width the icon
                                        // does not need, so a long label wraps instead of pushing
                                        // the sparkle off the card.
                                        Column(modifier = Modifier.weight(1f)) {
                                            Text(
                                                "TODAY'S THREAD",
                                                color = MaterialTheme.colorScheme.onPrimaryContainer.copy(alpha = 0.8f),
                                                fontSize = 9.5.sp,
                                                fontWeight = FontWeight.Bold,
                                                fontFamily = FontFamily.Monospace,
                                                letterSpacing = 0.22.sp
                                            )
                                            Text(
                                                activeTheme.label,
                                                modifier = Modifier.padding(top = 6.dp),
                                                color = MaterialTheme.colorScheme.onPrimaryContainer,
                                                fontSize = 30.sp,
                                                fontStyle = FontStyle.Italic,
                                                fontWeight = FontWeight.Bold,
                                                fontFamily = FontFamily.Serif,
                                                lineHeight = 32.sp
                                            )
                                        }
                                        // The sparkle is kept 12dp clear of the label column and
                                        // is top-aligned with it by the row.
                                        IkeyIcon(
                                            name = "sparkle",
                                            modifier = Modifier.padding(start = 12.dp),
                                            tint = MaterialTheme.colorScheme.onPrimaryContainer,
                                            size = 26.dp
                                        )
                                    }
                                    // The note sits under the label row at 0.92 alpha.
                                    Text(
                                        activeTheme.note,
                                        modifier = Modifier.padding(top = 10.dp),
                                        color = MaterialTheme.colorScheme.onPrimaryContainer.copy(alpha = 0.92f),
                                        fontSize = 13.5.sp,
                                        fontFamily = FontFamily.SansSerif,
                                        lineHeight = 19.sp
                                    )
                                    // This bottom row puts the count and the shuffle button at
                                    // opposite edges. The button's 999dp corner radius is more
                                    // than half its 42dp height. Rounded corners are clamped to
                                    // half the smaller side, so it draws as a full pill.
                                    Row(
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .padding(top = 16.dp),
                                        horizontalArrangement = Arrangement.SpaceBetween,
                                        verticalAlignment = Alignment.CenterVertically
                                    ) {
                                        // Counts the deduplicated list rather than the theme's raw
                                        // list, so the number matches the tiles shown. A theme
                                        // with no photos still shows the card with 0 PHOTOGRAPHS.
                                        Text(
                                            "${photos.size} PHOTOGRAPHS",
                                            color = MaterialTheme.colorScheme.onPrimaryContainer.copy(alpha = 0.85f),
                                            fontSize = 11.sp,
                                            fontWeight = FontWeight.Bold,
                                            fontFamily = FontFamily.Monospace,
                                            letterSpacing = 0.06.sp
                                        )
                                        // Shuffle action chip
                                        Button(
                                            onClick = onShuffle,
                                            modifier = Modifier.height(42.dp),
                                            shape = RoundedCornerShape(999.dp),
                                            colors = ButtonDefaults.buttonColors(
                                                containerColor = MaterialTheme.colorScheme.onPrimaryContainer,
                                                contentColor = MaterialTheme.colorScheme.primaryContainer
                                            ),
                                            contentPadding = PaddingValues(horizontal = 20.dp, vertical = 0.dp)
                                        ) { shuffleButtonContent() }
                                    }
                                }
                            }
                        }
                    }
                }

                // Items are keyed by id, so each tile keeps its composition state when the list
                // order or contents change, which is why ids must be unique. Selection is looked
                // up per tile in the caller's set, so a tile shows as selected once a new set
                // containing its id arrives.
                items(photos, key = { it.id }) { photo ->
                    PhotoTile(
                        photo = photo,
                        isFav = isFav,
                        onFav = onFav,
                        onOpenPhoto = openPhoto,
                        selected = selectedPhotoIds.contains(photo.id),
                        bulkMode = bulkMode,
                        onToggleSelection = onToggleSelection
                    )
                }

                // A full-width 24dp spacer after the last row leaves room below the final tiles
                // when scrolled to the end.
                item(span = StaggeredGridItemSpan.FullLine) {
                    Spacer(modifier = Modifier.height(24.dp))
                }
            }
        }
    } else {
        // Expanded/Medium: Split view
        Row(modifier = modifier.fillMaxSize().background(MaterialTheme.colorScheme.background)) {
            // Left Pane: Describer & Controls
            Column(
                modifier = Modifier
                    .width(if (layoutMode == "expanded") 320.dp else 260.dp)
                    .fillMaxHeight()
                    .verticalScroll(rememberScrollState())
                    .padding(horizontal = 20.dp, vertical = 16.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp)
            ) {
                // The left pane scrolls on its own and has a fixed width: 320dp for "expanded" and
                // 260dp for any other non-compact value. Its content stays reachable in short
                // windows while the grid scrolls independently.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = "lorvano",
                        color = MaterialTheme.colorScheme.onSurface,
                        fontSize = 22.sp,
                        fontWeight = FontWeight.Black,
                        fontFamily = FontFamily.Serif,
                        letterSpacing = (-0.5).sp
                    )
                    // Same visibility rule as the compact header: shown only with a handler and
                    // outside bulk mode.
                    if (onEnterBulkMode != null && !bulkMode) {
                        IconBtn(icon = "grid", onClick = onEnterBulkMode, contentDescription = "Select")
                    }
                }

                // Same canArchive gate as compact, but here the toggle fills the pane width.
                if (canArchive) {
                    SourceToggle(source = source, onSourceChange = onSourceChange, modifier = Modifier.fillMaxWidth())
                }

                // Same kicker and headline as the compact intro, scaled to 26sp with a 30sp line
                // height to fit the 260dp to 320dp pane.
                Column {
                    Text(
                        if (archive) "Private archive \u00b7 Intuitive" else "Intuitive mode",
                        color = MaterialTheme.colorScheme.primary,
                        fontSize = 10.5.sp,
                        fontWeight = FontWeight.Bold,
                        fontFamily = FontFamily.Monospace,
                        letterSpacing = 0.24.sp
                    )

                    Text(
                        buildAnnotatedString {
                            if (archive) {
                                append("Memories, ")
                                withStyle(SpanStyle(fontWeight = FontWeight.Medium, fontStyle = FontStyle.Italic)) {
                                    append("kept close.")
                                }
                            } else {
                                append("Follow a thread, ")
                                withStyle(SpanStyle(fontWeight = FontWeight.Medium, fontStyle = FontStyle.Italic)) {
                                    append("not a folder.")
                                }
                            }
                        },
                        modifier = Modifier.padding(top = 8.dp),
                        color = MaterialTheme.colorScheme.onSurface,
                        fontSize = 26.sp,
                        fontWeight = FontWeight.Black,
                        fontFamily = FontFamily.Serif,
                        lineHeight = 30.sp
                    )
                }

                // Same null rule as compact: no card without a theme. This card stacks its texts
                // with 10dp spacing instead of a label row with a sparkle icon.
                if (activeTheme != null) {
                    Card(
                        modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(22.dp),
                        colors = CardDefaults.cardColors(
                            containerColor = MaterialTheme.colorScheme.primaryContainer,
                            contentColor = MaterialTheme.colorScheme.onPrimaryContainer
                        )
                    ) {
                        Column(
                            modifier = Modifier.padding(horizontal = 16.dp, vertical = 16.dp),
                            verticalArrangement = Arrangement.spacedBy(10.dp)
                        ) {
                            Text(
                                "TODAY'S THREAD",
                                color = MaterialTheme.colorScheme.onPrimaryContainer.copy(alpha = 0.8f),
                                fontSize = 9.5.sp,
                                fontWeight = FontWeight.Bold,
                                fontFamily = FontFamily.Monospace,
                                letterSpacing = 0.22.sp
                            )
                            Text(
                                activeTheme.label,
                                color = MaterialTheme.colorScheme.onPrimaryContainer,
                                fontSize = 24.sp,
                                fontStyle = FontStyle.Italic,
                                fontWeight = FontWeight.Bold,
                                fontFamily = FontFamily.Serif,
                                lineHeight = 26.sp
                            )
                            Text(
                                activeTheme.note,
                                color = MaterialTheme.colorScheme.onPrimaryContainer.copy(alpha = 0.92f),
                                fontSize = 13.sp,
                                fontFamily = FontFamily.SansSerif,
                                lineHeight = 18.sp
                            )
                            // The count and a shorter 36dp button share the last row. The 999dp
                            // radius again clamps to a full pill.
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(top = 8.dp),
                                horizontalArrangement = Arrangement.SpaceBetween,
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                // Uses the shorter PHOTOS wording to fit the narrower card, and
                                // still counts the deduplicated photos.
                                Text(
                                    "${photos.size} PHOTOS",
                                    color = MaterialTheme.colorScheme.onPrimaryContainer.copy(alpha = 0.85f),
                                    fontSize = 10.5.sp,
                                    fontWeight = FontWeight.Bold,
                                    fontFamily = FontFamily.Monospace
                                )
                                // Shuffle action chip
                                Button(
                                    onClick = onShuffle,
                                    modifier = Modifier.height(36.dp),
                                    shape = RoundedCornerShape(999.dp),
                                    colors = ButtonDefaults.buttonColors(
                                        containerColor = MaterialTheme.colorScheme.onPrimaryContainer,
                                        contentColor = MaterialTheme.colorScheme.primaryContainer
                                    ),
                                    contentPadding = PaddingValues(horizontal = 16.dp, vertical = 0.dp)
                                ) { shuffleButtonContent() }
                            }
                        }
                    }
                }
            }

            // Right Pane: Grid
            LazyVerticalStaggeredGrid(
                columns = StaggeredGridCells.Fixed(if (layoutMode == "expanded") 4 else 3),
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight(),
                contentPadding = PaddingValues(horizontal = 16.dp, vertical = 16.dp),
                verticalItemSpacing = 10.dp,
                horizontalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                // Uses four columns when layoutMode is "expanded" and three otherwise. weight(1f)
                // gives the grid all the width left after the fixed pane. Tiles use the same id
                // keys, shared openPhoto lambda and per-tile selection lookup as the compact grid.
                items(photos, key = { it.id }) { photo ->
                    PhotoTile(
                        photo = photo,
                        isFav = isFav,
                        onFav = onFav,
                        onOpenPhoto = openPhoto,
                        selected = selectedPhotoIds.contains(photo.id),
                        bulkMode = bulkMode,
                        onToggleSelection = onToggleSelection
                    )
                }

                // There is no header item here because the intro lives in the left pane. Only the
                // trailing spacer spans all columns.
                item(span = StaggeredGridItemSpan.FullLine) {
                    Spacer(modifier = Modifier.height(24.dp))
                }
            }
        }
    }
}
