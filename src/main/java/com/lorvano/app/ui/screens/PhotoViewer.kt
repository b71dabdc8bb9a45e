/*
 * Shows one photo at a time from a list in a full-screen dialog, keeping the current index, the
 * lightbox state, whether the chrome is shown, and the zoom and pan values as state. The image's
 * scale and offsets live in Animatables that both gesture handlers and the graphics layer share,
 * so a gesture moves the picture without recomposing it. Once the image loads, its size is used to
 * work out how big it is when fitted to the viewport, and those sizes go to the handlers. Stepping
 * to another photo resets the state to FIT and resets the zoom and pan. The details panel is shown
 * only while the state is DETAIL and the chrome is visible.
 */
package com.lorvano.app.ui.screens

import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.geometry.isUnspecified
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.stateDescription
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import coil.compose.AsyncImage
import com.lorvano.app.data.Photo
import com.lorvano.app.ui.components.IconBtn
import com.lorvano.app.ui.components.photoModel
import kotlin.math.min
import kotlinx.coroutines.launch

/**
 * The full-screen viewer for one photo of the list it was opened with. Taps, double taps and
 * pinches go through the lightbox handlers; the chrome closes it, walks the list, saves the photo
 * and opens its details.
 */
@Composable
fun PhotoViewer(photos: List<Photo>, start: Photo, isFav: (String) -> Boolean, onFav: ((String) -> Unit)?, onClose: () -> Unit) {
    // If start is not in the list, indexOf gives -1 and the viewer opens at the first photo;
    // photos must not be empty, since photos[index] is read at once.
    var index by remember { mutableIntStateOf(photos.indexOf(start).coerceAtLeast(0)) }
    val photo = photos[index]
    // Shared with both gesture handlers and read in graphicsLayer, so zoom and pan changes redraw
    // the layer without recomposition.
    val scale = remember { Animatable(1f) }
    val offsetX = remember { Animatable(0f) }
    val offsetY = remember { Animatable(0f) }
    var state by remember { mutableStateOf(LightboxState.FIT) }
    // Held as a MutableState object rather than a delegate so it can be passed to
    // applyDialogWindowStyle and to the handlers' setters.
    val chrome = remember { mutableStateOf(true) }
    // Keyed on the photo id, so moving to another photo drops the old size and the fit falls back
    // to the viewport until the new image loads.
    var imageSize by remember(photo.id) { mutableStateOf(Size.Unspecified) }
    val scope = rememberCoroutineScope()
    // Previous and Next only appear when the step stays in range, so index stays valid; the three
    // resets run in separate coroutines so none waits for another.
    val go = { step: Int ->
        index += step
        state = LightboxState.FIT
        scope.launch { resetScale(scale) }
        scope.launch { resetOffsetX(offsetX) }
        scope.launch { resetOffsetY(offsetY) }
    }

    // Turning off the platform width and decor fitting lets the dialog cover the whole screen
    // behind the system bars, and safeDrawingPadding keeps the chrome clear of them.
    Dialog(onDismissRequest = onClose, properties = DialogProperties(usePlatformDefaultWidth = false, decorFitsSystemWindows = false)) {
        val view = LocalView.current
        // Restarts each time the chrome is shown or hidden, applying the window style to this
        // dialog's own view.
        LaunchedEffect(chrome.value) { applyDialogWindowStyle(view, chrome) }
        BoxWithConstraints(Modifier.fillMaxSize().background(Color.Black)) {
            val viewportWidth = constraints.maxWidth.toFloat()
            val viewportHeight = constraints.maxHeight.toFloat()
            // The photo's size at FIT; until the image has loaded, the viewport stands in for it.
            val loaded = !imageSize.isUnspecified && imageSize.minDimension > 0f
            // Fit scale is the smaller of the two ratios: a 4000×3000 image in a 1080×2000
            // viewport gives min(0.27, 0.667) = 0.27, so fitWidth is 1080 and fitHeight 810.
            val fit = if (loaded) min(viewportWidth / imageSize.width, viewportHeight / imageSize.height) else 1f
            val fitWidth = if (loaded) imageSize.width * fit else viewportWidth
            val fitHeight = if (loaded) imageSize.height * fit else viewportHeight
            // Both pointerInput blocks restart when any of these change, so the handlers never
            // keep a stale state, chrome flag or size.
            val keys = arrayOf<Any>(state, chrome.value, fitWidth, fitHeight, viewportWidth, viewportHeight)
            // onSuccess records the loaded image's intrinsic size, which feeds the fit sizes
            // above.
            AsyncImage(
                model = photoModel(photo),
                contentDescription = photo.project,
                contentScale = ContentScale.Fit,
                onSuccess = { imageSize = it.painter.intrinsicSize },
                modifier = Modifier.fillMaxSize()
                    .graphicsLayer {
                        scaleX = scale.value
                        scaleY = scale.value
                        translationX = offsetX.value
                        translationY = offsetY.value
                    }
                    .testTag("lightbox-${photo.id}")
                    .semantics { stateDescription = state.name }
                    .pointerInput(
                        *keys,
                        block = lightboxGestureHandler(
                            scale, scope, { state = it }, fitWidth, viewportWidth, fitHeight, viewportHeight,
                            viewportWidth / 2f, viewportHeight / 2f, { chrome.value = it }, offsetX, offsetY, state, chrome.value,
                        ),
                    )
                    .pointerInput(
                        *keys,
                        block = LightboxGestureHandler(
                            scale, chrome.value, { chrome.value = it }, { state = it }, fitWidth, viewportWidth, fitHeight,
                            viewportHeight, viewportWidth / 2f, viewportHeight / 2f, offsetX, offsetY, scope,
                        ),
                    ),
            )
            if (chrome.value) {
                Row(Modifier.fillMaxWidth().safeDrawingPadding().padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
                    IconBtn("close", onClose, "Close")
                    // The counter is one-based: index 0 of 12 photos shows "1 / 12".
                    Text("${index + 1} / ${photos.size}", Modifier.weight(1f), color = Color.White, fontSize = 13.sp, fontFamily = FontFamily.Monospace)
                    // The save button only exists when onFav is given; its label follows isFav for
                    // the current photo.
                    if (onFav != null) IconBtn("heart", { onFav(photo.id) }, if (isFav(photo.id)) "Saved" else "Save")
                    IconBtn("info", { state = LightboxState.DETAIL }, "Details")
                }
                Column(Modifier.align(Alignment.BottomCenter).fillMaxWidth().safeDrawingPadding().padding(12.dp)) {
                    if (state == LightboxState.DETAIL) PhotoDetails(photo)
                    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                        // The empty Text keeps Next pushed to the right under SpaceBetween when
                        // there is no Previous.
                        if (index > 0) IconBtn("prev", { go(-1) }, "Previous") else Text("")
                        if (index < photos.lastIndex) IconBtn("next", { go(1) }, "Next")
                    }
                }
            }
        }
    }
}

// DETAIL: where and when the photo was taken, and what the site's labels say of it.
@Composable
private fun PhotoDetails(photo: Photo) {
    // A translucent surface panel, so the photo stays faintly visible behind the details.
    Column(
        Modifier.fillMaxWidth().background(MaterialTheme.colorScheme.surface.copy(alpha = 0.9f), RoundedCornerShape(18.dp)).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        Text(photo.project, color = MaterialTheme.colorScheme.onSurface, fontSize = 20.sp, fontWeight = FontWeight.Bold, fontFamily = FontFamily.Serif)
        Text("${photo.getYear()} \u00b7 ${photo.getMonth()}", color = MaterialTheme.colorScheme.onSurfaceVariant, fontFamily = FontFamily.Monospace)
        for ((name, value) in listOf(
            "Genre" to photo.getGenreLabel(),
            "Colour" to photo.getColorLabel(),
            "Composition" to photo.getCompositionLabel(),
            "Subject" to photo.getObjectLabel(),
        )) {
            Text("$name: $value", color = MaterialTheme.colorScheme.onSurface, fontSize = 14.sp)
        }
    }
}
