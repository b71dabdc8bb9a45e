/*
 * Lists the four accent color families a theme can use.
 */
package com.lorvano.app.data

enum class ThemeAccent { TERRACOTTA, OLIVE, SLATE, PLUM }
