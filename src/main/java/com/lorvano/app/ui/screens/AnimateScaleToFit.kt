/*
 * Suspends while the given scale animates to 1.0 over a 200 ms tween; a later animateTo or snapTo
 * on it cancels this.
 */
package com.lorvano.app.ui.screens

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween

/** 动画缩放回弹到 1.0x（FIT 状态）。 */
suspend fun animateScaleToFit(scaleAnimatable: Animatable<Float, AnimationVector1D>) {
    scaleAnimatable.animateTo(
        targetValue = 1.0f,
        animationSpec = tween(durationMillis = 200)
    )
}
