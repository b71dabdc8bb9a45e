/*
 * Holds fixed composable slot contents: button labels, dialog titles, menu texts, icons and empty
 * grid end spacers. Each property's getter yields a composable lambda that callers pass straight
 * into a matching slot. Lambdas with a RowScope receiver fit button content, those with a
 * LazyStaggeredGridItemScope receiver fit staggered grid items, and plain lambdas fit title,
 * placeholder, icon or menu text slots. None of them hold state; the only outside values they read
 * are MaterialTheme colors.
 */
package com.lorvano.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lorvano.app.ui.components.IkeyIcon

/**
 * The icon is tinted onPrimaryContainer, but the label sets no color, so it takes whatever content
 * color the enclosing slot provides. The 12dp horizontal padding keeps both away from the
 * container's edges.
 */
internal val playButtonContent: @Composable (() -> Unit)
    get() = {

                        Row(
                            modifier = Modifier.padding(horizontal = 12.dp),
                            horizontalArrangement = Arrangement.spacedBy(4.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            IkeyIcon("play", color = MaterialTheme.colorScheme.onPrimaryContainer, size = 14.dp, filled = true)
                            Text("Play", fontSize = 12.sp, fontWeight = FontWeight.Bold, fontFamily = FontFamily.SansSerif)
                        }
                    }
/**
 * Nothing visible is drawn; the 90dp of empty height comes after the grid items so the last ones
 * can scroll up past the bottom edge.
 */
internal val listBottomSpacerContent: @Composable (LazyStaggeredGridItemScope.() -> Unit)
    get() = {

                Spacer(Modifier.height(90.dp))
            }
/**
 * The same plain Cancel label as cancelDialogText, cancelSheetText and cancelRenameText, so a
 * wording change has to be made in all four.
 */
internal val cancelOutlinedText: @Composable (RowScope.() -> Unit)
    get() = {
Text("Cancel")
}
internal val createFilledText: @Composable (RowScope.() -> Unit)
    get() = {
Text("Create")
}
/**
 * Serif italic at 17sp, fit for a text field placeholder. It holds no state, so the field that
 * shows it decides when it is hidden.
 */
internal val nameHintText: @Composable (() -> Unit)
    get() = {
Text("e.g. Northern Light", fontSize = 17.sp, fontStyle = FontStyle.Italic, fontWeight = FontWeight.Normal, fontFamily = FontFamily.Serif)
}
internal val playIconSmallContent: @Composable (() -> Unit)
    get() = {IkeyIcon("play", color = MaterialTheme.colorScheme.onSurface, size = 20.dp)}
internal val moreIconContent: @Composable (() -> Unit)
    get() = {IkeyIcon("more", color = MaterialTheme.colorScheme.onSurface, size = 20.dp)}
internal val renameBoardText: @Composable (() -> Unit)
    get() = {Text("Rename board")}
/**
 * Uses the theme's error color to mark the destructive choice, as removeFromBoardText does.
 */
internal val deleteBoardText: @Composable (() -> Unit)
    get() = {Text("Delete board", color = MaterialTheme.colorScheme.error)}
internal val moveToBoardText: @Composable (() -> Unit)
    get() = {Text("Move to another board")}
internal val removeFromBoardText: @Composable (() -> Unit)
    get() = {Text("Remove from board", color = MaterialTheme.colorScheme.error)}
/**
 * Draws the same 90dp spacer as listBottomSpacerContent, bottomSpacerContent2 and
 * bottomSpacer2Queue, so changing the gap means editing each of them.
 */
internal val bottomSpacerContent: @Composable (LazyStaggeredGridItemScope.() -> Unit)
    get() = {Spacer(Modifier.height(90.dp))}
internal val renameBoardTitle: @Composable (() -> Unit)
    get() = {
Text("Rename board", fontWeight = FontWeight.Bold, fontFamily = FontFamily.Serif)
}
internal val renameText: @Composable (RowScope.() -> Unit)
    get() = {
Text("Rename")
}
internal val cancelDialogText: @Composable (RowScope.() -> Unit)
    get() = {Text("Cancel")}
internal val deleteBoardTitle: @Composable (() -> Unit)
    get() = {
Text("Delete board?", fontWeight = FontWeight.Bold, fontFamily = FontFamily.Serif)
}
internal val deleteText: @Composable (RowScope.() -> Unit)
    get() = {
Text("Delete")
}
internal val cancelSheetText: @Composable (RowScope.() -> Unit)
    get() = {Text("Cancel")}
internal val cancelRenameText: @Composable (RowScope.() -> Unit)
    get() = {
Text("Cancel")
}
/**
 * The inner Row sets its own 8dp spacing and vertical centering instead of relying on the caller's
 * row arrangement. The icon is tinted primaryContainer while the label inherits the slot's content
 * color.
 */
internal val shuffleButtonContent: @Composable (RowScope.() -> Unit)
    get() = {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                IkeyIcon("shuffle", color = MaterialTheme.colorScheme.primaryContainer, size = 16.dp)
                Text("Shuffle", fontSize = 13.sp, fontWeight = FontWeight.Bold, fontFamily = FontFamily.SansSerif)
            }
        }
internal val bottomSpacerContent2: @Composable (LazyStaggeredGridItemScope.() -> Unit)
    get() = {
Spacer(Modifier.height(90.dp))
}
internal val bottomSpacer2Queue: @Composable (LazyStaggeredGridItemScope.() -> Unit)
    get() = {Spacer(Modifier.height(90.dp))}
