/*
 * Holds fixed composable lambdas for the explore screen's photo and project search bars, filter
 * buttons and grid footers. Each is built once as a property, so callers pass the same instance as
 * a slot argument on every recomposition. None take parameters, and colours are read from
 * MaterialTheme when each lambda is composed, so they follow the current theme.
 */
package com.lorvano.app.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lorvano.app.ui.components.IkeyIcon

internal object ComposableSingletonsExploreScreen {
    /**
     * The photo search pieces use larger text and icons (14.5sp, 20dp and 18dp) than the project
     * ones below (13.5sp, 18dp and 16dp).
     */
    val searchPhotosPlaceholder: @Composable () -> Unit = {
        Text(text = "Search photographs\u2026", color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 14.5.sp, fontFamily = FontFamily.SansSerif)
    }

    val searchPhotosIcon: @Composable () -> Unit = {
        IkeyIcon("search", tint = MaterialTheme.colorScheme.onSurfaceVariant, size = 20.dp)
    }

    val clearPhotosSearchIcon: @Composable () -> Unit = {
        IkeyIcon("close", tint = MaterialTheme.colorScheme.onSurfaceVariant, size = 18.dp)
    }

    /**
     * The staggered-grid item receiver lets this be given as an item's content, adding 90dp of
     * empty space after the last photo.
     */
    val photosGridBottomSpacer: @Composable LazyStaggeredGridItemScope.() -> Unit = {
        Spacer(Modifier.height(90.dp))
    }

    /**
     * The RowScope receiver matches the content slot of Material 3 buttons, which lay out their
     * label in a Row.
     */
    val resetButtonLabel: @Composable RowScope.() -> Unit = {
        Text(text = "RESET")
    }

    val showPhotosButtonLabel: @Composable RowScope.() -> Unit = {
        Text(text = "SHOW PHOTOS")
    }

    val searchProjectsPlaceholder: @Composable () -> Unit = {
        Text(text = "Search projects\u2026", color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 13.5.sp, fontFamily = FontFamily.SansSerif)
    }

    val searchProjectsIcon: @Composable () -> Unit = {
        IkeyIcon("search", tint = MaterialTheme.colorScheme.onSurfaceVariant, size = 18.dp)
    }

    val clearProjectsSearchIcon: @Composable () -> Unit = {
        IkeyIcon("close", tint = MaterialTheme.colorScheme.onSurfaceVariant, size = 16.dp)
    }

    val clearAllFiltersLabel: @Composable RowScope.() -> Unit = {
        Text(text = "Clear All Filters", fontSize = 13.sp, fontWeight = FontWeight.Bold, fontFamily = FontFamily.SansSerif)
    }

    /**
     * Same footer role as the photos spacer, but only 30dp tall.
     */
    val projectsGridBottomSpacer: @Composable LazyStaggeredGridItemScope.() -> Unit = {
        Spacer(Modifier.height(30.dp))
    }
}
