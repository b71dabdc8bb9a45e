/*
 * Lists the two theme brightness modes, light and dark.
 */
package com.lorvano.app.data

enum class ThemeMode { LIGHT, DARK }
