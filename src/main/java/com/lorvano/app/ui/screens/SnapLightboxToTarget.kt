/*
 * Sets scale, then X offset, then Y offset straight to their targets with snapTo, without
 * animation and stopping any animation running on each; the pinch handler calls it on every moving
 * event.
 */
package com.lorvano.app.ui.screens

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D

/**
 * 瞬间设置 Lightbox 的缩放与偏移到目标值。
 */
suspend fun snapLightboxToTarget(
    scaleAnimatable: Animatable<Float, AnimationVector1D>,
    newScale: Float,
    offsetXAnimatable: Animatable<Float, AnimationVector1D>,
    targetOffsetX: Float,
    offsetYAnimatable: Animatable<Float, AnimationVector1D>,
    targetOffsetY: Float
) {
    scaleAnimatable.snapTo(newScale)
    offsetXAnimatable.snapTo(targetOffsetX)
    offsetYAnimatable.snapTo(targetOffsetY)
}
