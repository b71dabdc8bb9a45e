package com.lorvano.app.ui.screens

import android.media.MediaPlayer

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState

class SlideshowPlayerDisposable(
    private val mediaPlayerState: MutableState<MediaPlayer?>,
) : DisposableEffectResult {
    override fun dispose() {
        // A failing stop, as before the player is prepared, is ignored; the player is released
        // either way and the state is still set to null.
        mediaPlayerState.value?.let { player ->
            try {
                player.stop()
            } catch (_: Exception) {}
            player.release()
        }
        mediaPlayerState.value = null
    }
}
