/*
 * Animates slideshow progress linearly up to 1 so that a full run lasts speed seconds, or stops it
 * when playing is false.
 */
package com.lorvano.app.ui.screens

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableState

internal suspend fun animateSlideshowProgress(
    progress: Animatable<Float, AnimationVector1D>,
    speed: Int,
    playing: MutableState<Boolean>
) {
    if (playing.value) {
        val remaining = 1f - progress.value
        // Time scales with what is left: speed 5 at progress 0.4 gives 5*1000*0.6 = 3000 ms.
        val durationMs = (speed * 1000 * remaining).toInt()
        if (durationMs > 0) {
            progress.animateTo(
                targetValue = 1f,
                animationSpec = tween(durationMs, easing = LinearEasing),
            )
        }
    } else {
        progress.stop()
    }
}
