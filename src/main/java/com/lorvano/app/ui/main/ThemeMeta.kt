/*
 * Pairs an emoji with a text label as one display entry.
 */
package com.lorvano.app.ui.main

data class ThemeMeta(
    val emoji: String,
    val label: String
)
