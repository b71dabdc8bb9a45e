/*
 * Suspends while the given Y offset animates from its current value to 0 over a 200 ms tween.
 */
package com.lorvano.app.ui.screens

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween

/** 动画 Y 轴偏移回弹到中心。 */
suspend fun animateOffsetYToCenter(offsetYAnimatable: Animatable<Float, AnimationVector1D>) {
    offsetYAnimatable.animateTo(0f, animationSpec = tween(durationMillis = 200))
}
