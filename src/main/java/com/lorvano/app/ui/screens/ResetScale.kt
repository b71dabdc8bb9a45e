/*
 * Suspends while the scale eases back to 1 over 300 milliseconds.
 */
package com.lorvano.app.ui.screens

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween

/**
 * Animate scale back to default (1.0f).
 */
suspend fun resetScale(scaleAnimatable: Animatable<Float, AnimationVector1D>) {
    // A target of 1 is the identity scale, so the content returns to its natural size.
    scaleAnimatable.animateTo(
        targetValue = 1f,
        animationSpec = tween(durationMillis = 300)
    )
}
