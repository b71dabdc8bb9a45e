/*
 * Plays a list of photos full screen inside a dialog. A step counter picks the photo, and an
 * effect keyed on that counter and on the play flag runs the progress bar, then moves to the next
 * step or closes the show. A tap flips the flag, which restarts that effect. Speed, loop,
 * transition and sound are read from Preferences only once, when the show first composes. A second
 * effect starts the looping sound and hands the player on for release when the dialog leaves.
 */
package com.lorvano.app.ui.screens

import android.media.MediaPlayer
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.Crossfade
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import coil.compose.AsyncImage
import com.lorvano.app.data.Photo
import com.lorvano.app.data.Preferences
import com.lorvano.app.ui.components.IconBtn

/**
 * A board's photos full screen, one after another at the speed, transition, loop and sound kept
 * in Preferences. A tap pauses and resumes; without loop it closes after the last photo.
 */
@Composable
fun Slideshow(photos: List<Photo>, onClose: () -> Unit) {
    val context = LocalContext.current
    val preferences = remember { Preferences(context) }
    val speed = remember { preferences.getSlideshowSpeed() }
    val loop = remember { preferences.getSlideshowLoop() }
    val transition = remember { preferences.getSlideshowTransition() }
    // Runs from 0 to 1 for each photo. It is kept across pauses and is reset only after a photo's
    // run reaches 1.
    val progress = remember { Animatable(0f) }
    val playing = remember { mutableStateOf(true) }
    // Counts every photo shown, so a loop over one photo still restarts the progress.
    var step by remember { mutableIntStateOf(0) }
    // Wraps the ever-growing step: with 2 photos, step 3 gives index 1.
    val index = step % photos.size

    // Keyed on both values, so a new step or a tap on the screen cancels the running animation and
    // starts it again.
    LaunchedEffect(step, playing.value) {
        animateSlideshowProgress(progress, speed, playing)
        // Only a full run moves on; if the call returns with progress below 1, the step stays as
        // it is.
        if (progress.value >= 1f) {
            progress.snapTo(0f)
            // With 2 photos and no loop, step 0 moves to 1; at step 1 the test 2 < 2 fails, so the
            // dialog closes after the second photo.
            if (step + 1 < photos.size || loop) step++ else onClose()
        }
    }
    val mediaPlayerState = remember { mutableStateOf<MediaPlayer?>(null) }
    // Keyed on Unit, so the sound starts once for the whole show, not once per photo.
    DisposableEffect(Unit) {
        val sound = preferences.getSlideshowSound()
        if (sound != "none") {
            // Each sound is a raw resource of its name.
            val id = context.resources.getIdentifier(sound, "raw", context.packageName)
            // create returns null when the player can't be made, which leaves the state null and
            // the show silent.
            mediaPlayerState.value = MediaPlayer.create(context, id)?.apply {
                isLooping = true
                start()
            }
        }
        // The result returned here is the effect's dispose handler, given the state holder rather
        // than the player itself.
        SlideshowPlayerDisposable(mediaPlayerState)
    }

    // Full width and drawn under the system bars, so the photo covers the screen. A back press or
    // dismissal calls onClose.
    Dialog(onDismissRequest = onClose, properties = DialogProperties(usePlatformDefaultWidth = false, decorFitsSystemWindows = false)) {
        Box(
            Modifier.fillMaxSize().background(Color.Black)
                .clickable(remember { MutableInteractionSource() }, null) { playing.value = !playing.value },
        ) {
            val image = @Composable { i: Int ->
                AsyncImage(photos[i].publicUrl, photos[i].project, Modifier.fillMaxSize(), contentScale = ContentScale.Fit)
            }
            if (transition == "crossfade") {
                Crossfade(index, label = "slideshow") { image(it) }
            } else {
                // The new photo enters from the right by its full width while the old one leaves
                // to the left. This is the same direction when a loop wraps back to the first
                // photo.
                AnimatedContent(index, transitionSpec = { slideInHorizontally { it } togetherWith slideOutHorizontally { -it } }, label = "slideshow") { image(it) }
            }
            // Pads by the system bars, since the dialog draws beneath them.
            Column(Modifier.fillMaxWidth().safeDrawingPadding().padding(12.dp)) {
                LinearProgressIndicator({ progress.value }, Modifier.fillMaxWidth())
                Row(verticalAlignment = Alignment.CenterVertically) {
                    IconBtn("close", onClose, "Close")
                    Text("${index + 1} / ${photos.size}", color = Color.White, fontSize = 13.sp)
                    if (!playing.value) Text("  Paused", color = Color.White, fontSize = 13.sp)
                }
            }
        }
    }
}
