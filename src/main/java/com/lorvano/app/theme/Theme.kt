package com.lorvano.app.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import com.lorvano.app.data.ThemeAccent
import com.lorvano.app.data.ThemeMode

/**
 * Default used outside LorvanoTheme: all six slots are transparent, so a missing provider draws
 * nothing instead of failing. Being static, a new value recomposes the whole provided subtree.
 */
val LocalIkeySurfaceColors = staticCompositionLocalOf {
    IkeySurfaceColors(
        Color.Transparent, Color.Transparent, Color.Transparent, Color.Transparent, Color.Transparent,
        Color.Transparent,
    )
}

@Composable
fun LorvanoTheme(
    themeMode: ThemeMode = ThemeMode.DARK,
    themeAccent: ThemeAccent = ThemeAccent.TERRACOTTA,
    content: @Composable () -> Unit,
) {
    // Only DARK selects the dark palettes; every other ThemeMode value gets the light ones.
    val isDark = themeMode == ThemeMode.DARK

    // Surface tones and scrim travel through LocalIkeySurfaceColors, not the Material ColorScheme,
    // so they must switch on isDark in step with the scheme below.
    val surfaces = if (isDark) {
        IkeySurfaceColors(
            darkScLowest,
            darkScLow,
            darkSc,
            darkScHigh,
            darkScHighest,
            scrimDark,
        )
    } else {
        IkeySurfaceColors(
            lightScLowest,
            lightScLow,
            lightSc,
            lightScHigh,
            lightScHighest,
            scrimLight,
        )
    }

    // These whens have no else branch, so a new ThemeAccent value won't compile until it has a
    // color in all eight. Roles not passed here, such as secondary, keep the defaults of
    // darkColorScheme or lightColorScheme.
    val scheme = if (isDark) {
        darkColorScheme(
            primary = when (themeAccent) {
                ThemeAccent.TERRACOTTA -> terracottaDarkPrimary
                ThemeAccent.OLIVE -> oliveDarkPrimary
                ThemeAccent.SLATE -> slateDarkPrimary
                ThemeAccent.PLUM -> plumDarkPrimary
            },
            onPrimary = when (themeAccent) {
                ThemeAccent.TERRACOTTA -> terracottaDarkOnPrimary
                ThemeAccent.OLIVE -> oliveDarkOnPrimary
                ThemeAccent.SLATE -> slateDarkOnPrimary
                ThemeAccent.PLUM -> plumDarkOnPrimary
            },
            primaryContainer = when (themeAccent) {
                ThemeAccent.TERRACOTTA -> terracottaDarkContainer
                ThemeAccent.OLIVE -> oliveDarkContainer
                ThemeAccent.SLATE -> slateDarkContainer
                ThemeAccent.PLUM -> plumDarkContainer
            },
            onPrimaryContainer = when (themeAccent) {
                ThemeAccent.TERRACOTTA -> terracottaDarkOnContainer
                ThemeAccent.OLIVE -> oliveDarkOnContainer
                ThemeAccent.SLATE -> slateDarkOnContainer
                ThemeAccent.PLUM -> plumDarkOnContainer
            },
            background = darkSurface,
            onBackground = darkOnSurface,
            surface = darkSurface,
            onSurface = darkOnSurface,
            onSurfaceVariant = darkOnSurfaceVar,
            outline = darkOutline,
            outlineVariant = darkOutlineVar,
        )
    } else {
        lightColorScheme(
            primary = when (themeAccent) {
                ThemeAccent.TERRACOTTA -> terracottaLightPrimary
                ThemeAccent.OLIVE -> oliveLightPrimary
                ThemeAccent.SLATE -> slateLightPrimary
                ThemeAccent.PLUM -> plumLightPrimary
            },
            onPrimary = when (themeAccent) {
                ThemeAccent.TERRACOTTA -> terracottaLightOnPrimary
                ThemeAccent.OLIVE -> oliveLightOnPrimary
                ThemeAccent.SLATE -> slateLightOnPrimary
                ThemeAccent.PLUM -> plumLightOnPrimary
            },
            primaryContainer = when (themeAccent) {
                ThemeAccent.TERRACOTTA -> terracottaLightContainer
                ThemeAccent.OLIVE -> oliveLightContainer
                ThemeAccent.SLATE -> slateLightContainer
                ThemeAccent.PLUM -> plumLightContainer
            },
            onPrimaryContainer = when (themeAccent) {
                ThemeAccent.TERRACOTTA -> terracottaLightOnContainer
                ThemeAccent.OLIVE -> oliveLightOnContainer
                ThemeAccent.SLATE -> slateLightOnContainer
                ThemeAccent.PLUM -> plumLightOnContainer
            },
            background = lightSurface,
            onBackground = lightOnSurface,
            surface = lightSurface,
            onSurface = lightOnSurface,
            onSurfaceVariant = lightOnSurfaceVar,
            outline = lightOutline,
            outlineVariant = lightOutlineVar,
        )
    }

    // The provider wraps MaterialTheme so content can read both the surface colors and the scheme.
    CompositionLocalProvider(LocalIkeySurfaceColors provides surfaces) {
        MaterialTheme(
            colorScheme = scheme,
            typography = typography,
            content = content,
        )
    }
}
