/*
 * Maps a theme mode and accent onto Material 3 colors plus a parallel set of six extra surface
 * colors, then installs both around app content. LorvanoTheme first decides dark versus light and
 * picks the matching surface tier set. It then builds a color scheme whose primary roles come from
 * the accent and whose neutral roles come from the mode. Finally it wraps MaterialTheme inside a
 * provider for LocalIkeySurfaceColors, so content reads the extra tiers from that local and
 * everything else from MaterialTheme.
 */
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

/**
 * The defaults give the dark terracotta look, so a caller passing only content gets that palette.
 */
@Composable
fun LorvanoTheme(
    themeMode: ThemeMode = ThemeMode.DARK,
    themeAccent: ThemeAccent = ThemeAccent.TERRACOTTA,
    content: @Composable () -> Unit,
) {
    // Only ThemeMode.DARK selects the dark branch; any other mode value falls through to the light
    // palettes.
    val isDark = themeMode == ThemeMode.DARK

    // The six arguments are positional, running from the lowest to the highest tier and ending
    // with the scrim, in the same slot order as the transparent default.
    val surfaces = if (isDark) {
        IkeySurfaceColors(
            DarkScLowest,
            DarkScLow,
            DarkSc,
            DarkScHigh,
            DarkScHighest,
            ScrimDark,
        )
    } else {
        IkeySurfaceColors(
            LightScLowest,
            LightScLow,
            LightSc,
            LightScHigh,
            LightScHighest,
            ScrimLight,
        )
    }

    // The accent affects only the four primary roles, and background and surface share one color
    // per mode. Roles not passed here keep the defaults of darkColorScheme or lightColorScheme.
    val scheme = if (isDark) {
        darkColorScheme(
            primary = when (themeAccent) {
                ThemeAccent.TERRACOTTA -> TerracottaDarkPrimary
                ThemeAccent.OLIVE -> OliveDarkPrimary
                ThemeAccent.SLATE -> SlateDarkPrimary
                ThemeAccent.PLUM -> PlumDarkPrimary
            },
            onPrimary = when (themeAccent) {
                ThemeAccent.TERRACOTTA -> TerracottaDarkOnPrimary
                ThemeAccent.OLIVE -> OliveDarkOnPrimary
                ThemeAccent.SLATE -> SlateDarkOnPrimary
                ThemeAccent.PLUM -> PlumDarkOnPrimary
            },
            primaryContainer = when (themeAccent) {
                ThemeAccent.TERRACOTTA -> TerracottaDarkContainer
                ThemeAccent.OLIVE -> OliveDarkContainer
                ThemeAccent.SLATE -> SlateDarkContainer
                ThemeAccent.PLUM -> PlumDarkContainer
            },
            onPrimaryContainer = when (themeAccent) {
                ThemeAccent.TERRACOTTA -> TerracottaDarkOnContainer
                ThemeAccent.OLIVE -> OliveDarkOnContainer
                ThemeAccent.SLATE -> SlateDarkOnContainer
                ThemeAccent.PLUM -> PlumDarkOnContainer
            },
            background = DarkSurface,
            onBackground = DarkOnSurface,
            surface = DarkSurface,
            onSurface = DarkOnSurface,
            onSurfaceVariant = DarkOnSurfaceVar,
            outline = DarkOutline,
            outlineVariant = DarkOutlineVar,
        )
    } else {
        // This branch mirrors the dark one with Light constants and sets the same roles, so
        // switching modes changes colors but not which roles are customised.
        lightColorScheme(
            primary = when (themeAccent) {
                ThemeAccent.TERRACOTTA -> TerracottaLightPrimary
                ThemeAccent.OLIVE -> OliveLightPrimary
                ThemeAccent.SLATE -> SlateLightPrimary
                ThemeAccent.PLUM -> PlumLightPrimary
            },
            onPrimary = when (themeAccent) {
                ThemeAccent.TERRACOTTA -> TerracottaLightOnPrimary
                ThemeAccent.OLIVE -> OliveLightOnPrimary
                ThemeAccent.SLATE -> SlateLightOnPrimary
                ThemeAccent.PLUM -> PlumLightOnPrimary
            },
            primaryContainer = when (themeAccent) {
                ThemeAccent.TERRACOTTA -> TerracottaLightContainer
                ThemeAccent.OLIVE -> OliveLightContainer
                ThemeAccent.SLATE -> SlateLightContainer
                ThemeAccent.PLUM -> PlumLightContainer
            },
            onPrimaryContainer = when (themeAccent) {
                ThemeAccent.TERRACOTTA -> TerracottaLightOnContainer
                ThemeAccent.OLIVE -> OliveLightOnContainer
                ThemeAccent.SLATE -> SlateLightOnContainer
                ThemeAccent.PLUM -> PlumLightOnContainer
            },
            background = LightSurface,
            onBackground = LightOnSurface,
            surface = LightSurface,
            onSurface = LightOnSurface,
            onSurfaceVariant = LightOnSurfaceVar,
            outline = LightOutline,
            outlineVariant = LightOutlineVar,
        )
    }

    // The provider wraps MaterialTheme, so content sees both the surface tiers and the scheme.
    // Typography is the shared top-level value, not chosen per mode or accent.
    CompositionLocalProvider(LocalIkeySurfaceColors provides surfaces) {
        MaterialTheme(
            colorScheme = scheme,
            typography = typography,
            content = content,
        )
    }
}
