/*
 * Holds fixed composable content lambdas, each created once when the object is first accessed, so
 * every caller passes the same instance. Most render a single Text with no parameters. Lambdas
 * typed with a RowScope receiver can only be passed where a RowScope content slot is expected; the
 * plain () -> Unit ones fit slots without a scope.
 */
package com.lorvano.app.ui.main

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * Stable lambda singletons for MainScreen.kt.
 * Compose framework treats the same lambda instance as "unchanged", skipping recomposition
 * of sub-composables when the parameter lambda is the same instance.
 */
object ComposableSingletonsMainScreen {
    val northernLightText: @Composable () -> Unit = {
        Text(
            text = "e.g. Northern Light",
            fontSize = 17.sp,
            fontStyle = FontStyle.Italic,
            fontFamily = FontFamily.Serif
        )
    }

    /**
     * The color comes from MaterialTheme.colorScheme each time this runs, so it follows the theme
     * around each call site even though the instance is shared.
     */
    val selectAllText: @Composable RowScope.() -> Unit = {
        Text(
            "Select all",
            color = MaterialTheme.colorScheme.primary,
            fontSize = 13.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = FontFamily.SansSerif
        )
    }

    /**
     * Shows the same text as backTextButtonText, yet the two are distinct instances and never
     * equal as parameters.
     */
    val backOutlineText: @Composable RowScope.() -> Unit = { Text("Back") }
    val createFilledText: @Composable RowScope.() -> Unit = { Text("Create") }
    val newVersionText: @Composable () -> Unit = { Text("New version available!") }
    val updateButtonText: @Composable RowScope.() -> Unit = { Text("Update") }
    val laterButtonText: @Composable RowScope.() -> Unit = { Text("Later") }
    /**
     * Draws nothing; passing this one instance keeps an empty slot's parameter unchanged across
     * recompositions.
     */
    val emptyContent: @Composable () -> Unit = {}
    val downloadingUpdateText: @Composable () -> Unit = { Text("Downloading Update") }
    val createNewBoardText: @Composable RowScope.() -> Unit = { Text("Create new board") }
    val boardNameText: @Composable () -> Unit = { Text("Board Name") }
    val backTextButtonText: @Composable RowScope.() -> Unit = { Text("Back") }
    val createAndSaveText: @Composable RowScope.() -> Unit = { Text("Create & Save") }
}
