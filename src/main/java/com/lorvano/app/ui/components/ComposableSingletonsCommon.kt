package com.lorvano.app.ui.components

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp

/**
 * Stable lambda singletons for Common.kt.
 * Shared instances of leaf composables passed as content lambdas.
 */
object ComposableSingletonsCommon {
    val sunIcon: @Composable () -> Unit = {
        IkeyIcon(
            name = "sun",
            tint = MaterialTheme.colorScheme.onSurfaceVariant,
            size = 20.dp
        )
    }

    /**
     * A single shared no-op instance, so a caller passing it never hands over a new lambda on
     * recomposition.
     */
    val boxScopeContent: @Composable BoxScope.() -> Unit = {}
}
