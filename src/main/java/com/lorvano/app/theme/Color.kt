/*
 * Defines fixed colors for light and dark surface sets, four accent families with light and dark
 * variants each, and two scrims. Each value is an ARGB literal passed to Compose's Color.
 */
package com.lorvano.app.theme

import androidx.compose.ui.graphics.Color

/**
 * The light surface set runs from Lowest to Highest container tone, then adds on-surface text and
 * outline colors.
 */
val LightSurface = Color(0xFFFDF8F5)
val LightScLowest = Color(0xFFFFFFFF)
val LightScLow = Color(0xFFF8F1EC)
val LightSc = Color(0xFFF2EBE4)
val LightScHigh = Color(0xFFECE4DD)
val LightScHighest = Color(0xFFE6DED6)
val LightOnSurface = Color(0xFF211A15)
val LightOnSurfaceVar = Color(0xFF52453B)
val LightOutline = Color(0xFF847468)
val LightOutlineVar = Color(0xFFD6C4B7)

/**
 * These are the dark counterparts of the light surface set, with the same names and roles.
 */
val DarkSurface = Color(0xFF16110D)
val DarkScLowest = Color(0xFF100C08)
val DarkScLow = Color(0xFF1E1812)
val DarkSc = Color(0xFF221C16)
val DarkScHigh = Color(0xFF2D2620)
val DarkScHighest = Color(0xFF38302A)
val DarkOnSurface = Color(0xFFECE0D8)
val DarkOnSurfaceVar = Color(0xFFD6C3B5)
val DarkOutline = Color(0xFF9F8D80)
val DarkOutlineVar = Color(0xFF52473E)

/**
 * Each accent has eight colors: primary, on-primary, container and on-container, for both light
 * and dark. The dark on-container reuses the light container value.
 */
val TerracottaLightPrimary = Color(0xFF9C4216)
val TerracottaLightOnPrimary = Color(0xFFFFFFFF)
val TerracottaLightContainer = Color(0xFFFFDBC7)
val TerracottaLightOnContainer = Color(0xFF351000)
val TerracottaDarkPrimary = Color(0xFFFFB68F)
val TerracottaDarkOnPrimary = Color(0xFF552100)
val TerracottaDarkContainer = Color(0xFF763413)
val TerracottaDarkOnContainer = Color(0xFFFFDBC7)

val OliveLightPrimary = Color(0xFF54641F)
val OliveLightOnPrimary = Color(0xFFFFFFFF)
val OliveLightContainer = Color(0xFFD7EB96)
val OliveLightOnContainer = Color(0xFF161E00)
val OliveDarkPrimary = Color(0xFFBCCF6F)
val OliveDarkOnPrimary = Color(0xFF283500)
val OliveDarkContainer = Color(0xFF3D4C10)
val OliveDarkOnContainer = Color(0xFFD7EB96)

val SlateLightPrimary = Color(0xFF38608F)
val SlateLightOnPrimary = Color(0xFFFFFFFF)
val SlateLightContainer = Color(0xFFD2E4FF)
val SlateLightOnContainer = Color(0xFF001C38)
val SlateDarkPrimary = Color(0xFFA1C9FF)
val SlateDarkOnPrimary = Color(0xFF00315A)
val SlateDarkContainer = Color(0xFF1D4775)
val SlateDarkOnContainer = Color(0xFFD2E4FF)

val PlumLightPrimary = Color(0xFF8B418F)
val PlumLightOnPrimary = Color(0xFFFFFFFF)
val PlumLightContainer = Color(0xFFFFD6FA)
val PlumLightOnContainer = Color(0xFF36003A)
val PlumDarkPrimary = Color(0xFFF9ABF8)
val PlumDarkOnPrimary = Color(0xFF541558)
val PlumDarkContainer = Color(0xFF6F2C74)
val PlumDarkOnContainer = Color(0xFFFFD6FA)

/**
 * Unlike every other color here, the scrims have a leading alpha byte below 0xFF, so content
 * behind them stays partly visible.
 */
val ScrimLight = Color(0x6B1C140C)
val ScrimDark = Color(0x99000000)
