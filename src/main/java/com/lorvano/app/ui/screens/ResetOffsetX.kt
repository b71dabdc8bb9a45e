/*
 * Suspends while the horizontal offset eases back to zero over 300 milliseconds.
 */
package com.lorvano.app.ui.screens

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween

/**
 * Animate offset X back to default (0f).
 */
suspend fun resetOffsetX(offsetXAnimatable: Animatable<Float, AnimationVector1D>) {
    // Zero means no horizontal shift, so content returns to its resting position.
    offsetXAnimatable.animateTo(
        targetValue = 0f,
        animationSpec = tween(durationMillis = 300)
    )
}
