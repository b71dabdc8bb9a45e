/*
 * Suspends while a scale Animatable eases to a given target over 300 milliseconds.
 */
package com.lorvano.app.ui.screens

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween

/**
 * Animate scale to a specific value.
 */
suspend fun animateScaleTo(scaleAnimatable: Animatable<Float, AnimationVector1D>, targetScale: Float) {
    // The target is not range-checked here, so values at or below zero pass through unchanged.
    scaleAnimatable.animateTo(
        targetValue = targetScale,
        animationSpec = tween(durationMillis = 300)
    )
}
