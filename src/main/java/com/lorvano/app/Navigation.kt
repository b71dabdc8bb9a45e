package com.lorvano.app

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.navigation3.runtime.NavKey
import androidx.navigation3.runtime.entryProvider
import androidx.navigation3.runtime.rememberNavBackStack
import androidx.navigation3.ui.NavDisplay
import com.lorvano.app.ui.main.MainScreen
import kotlinx.serialization.Serializable

// The start destination. rememberNavBackStack saves its keys, so each key is @Serializable.
@Serializable
data object Main : NavKey

// The app's navigation graph, built on Navigation 3. Only the Main destination exists; new ones
// are added as further `entry<T> { ... }` blocks.
@Composable
fun MainNavigation() {
    // The back stack starts at Main; screens push further keys through onNavigate.
    val backStack = rememberNavBackStack(Main)

    // Back pops the top key; removeLastOrNull does nothing on an empty stack instead of throwing.
    NavDisplay(
        backStack = backStack,
        onBack = { backStack.removeLastOrNull() },
        entryProvider = entryProvider {
            entry<Main> {
                // Remembered per back stack so recompositions pass MainScreen the same lambda
                // instance rather than a new one.
                val onNavigate = remember(backStack) {
                    { key: NavKey -> backStack.add(key) }
                }
                MainScreen(onNavigate = onNavigate, modifier = Modifier.fillMaxSize())
            }
        }
    )
}
