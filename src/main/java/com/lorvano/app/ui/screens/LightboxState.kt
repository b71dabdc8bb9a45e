/*
 * Defines the three values a lightbox state can take: DETAIL, FIT and FILL.
 */
package com.lorvano.app.ui.screens

enum class LightboxState { DETAIL, FIT, FILL }
