/*
 * Suspends while the horizontal offset Animatable eases to a given value over 300 milliseconds.
 */
package com.lorvano.app.ui.screens

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween

/**
 * Animate offset X to a specific value.
 */
suspend fun animateOffsetX(offsetXAnimatable: Animatable<Float, AnimationVector1D>, clampedTargetX: Float) {
    // No clamping happens here, so the target is used exactly as passed, starting from the current
    // value.
    offsetXAnimatable.animateTo(
        targetValue = clampedTargetX,
        animationSpec = tween(durationMillis = 300)
    )
}
