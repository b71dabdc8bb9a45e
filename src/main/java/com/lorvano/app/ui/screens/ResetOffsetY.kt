/*
 * Suspends while the vertical offset eases back to zero over 300 milliseconds.
 */
package com.lorvano.app.ui.screens

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween

/**
 * Animate offset Y back to default (0f).
 */
suspend fun resetOffsetY(offsetYAnimatable: Animatable<Float, AnimationVector1D>) {
    // The call returns only after the 300 ms tween ends, unless it is cancelled first.
    offsetYAnimatable.animateTo(
        targetValue = 0f,
        animationSpec = tween(durationMillis = 300)
    )
}
