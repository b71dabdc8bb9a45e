package com.lorvano.app.ui.screens

import android.media.MediaPlayer

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState

class SlideshowPlayerDisposable(
    private val mediaPlayerState: MutableState<MediaPlayer?>,
) : DisposableEffectResult {
    override fun dispose() {
        // Failures from stop or release are ignored, so the state is still set to null.
        mediaPlayerState.value?.let { player ->
            try {
                player.stop()
                player.release()
            } catch (_: Exception) {}
        }
        mediaPlayerState.value = null
    }
}
