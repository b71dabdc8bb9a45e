/*
 * Suspends while the vertical offset Animatable eases to a given value over 300 milliseconds.
 */
package com.lorvano.app.ui.screens

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween

/**
 * Animate offset Y to a specific value.
 */
suspend fun animateOffsetY(offsetYAnimatable: Animatable<Float, AnimationVector1D>, clampedTargetY: Float) {
    // If another animateTo starts on this Animatable, it cancels this one, so the caller may never
    // see the target reached.
    offsetYAnimatable.animateTo(
        targetValue = clampedTargetY,
        animationSpec = tween(durationMillis = 300)
    )
}
