package com.lorvano.app.ui.components

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.lorvano.app.data.OfflineSyncManager
import com.lorvano.app.data.Photo
import java.io.File
import com.lorvano.app.theme.LocalIkeySurfaceColors

/**
 * Placeholder art for every named icon: one plain circle in the icon's colour, solid when filled
 * and a ring when not, so the two states stay apart; its name is its description. Callers name the
 * colour tint or color; color follows tint unless it is given.
 */
@Composable
fun IkeyIcon(
    name: String,
    modifier: Modifier = Modifier,
    tint: Color = LocalContentColor.current,
    color: Color = tint,
    size: Dp = 24.dp,
    filled: Boolean = false,
) {
    Canvas(modifier.size(size).semantics { contentDescription = name }) {
        val radius = this.size.minDimension / 2f
        if (filled) {
            drawCircle(color, radius)
        } else {
            drawCircle(color, radius - 1.dp.toPx(), style = Stroke(2.dp.toPx()))
        }
    }
}

// An icon button whose placeholder icon can't say what it does, so its word is shown beside it.
@Composable
fun IconBtn(icon: String, onClick: () -> Unit, contentDescription: String) {
    TextButton(onClick = onClick) {
        IkeyIcon(icon, size = 16.dp)
        Text(contentDescription, Modifier.padding(start = 6.dp), fontSize = 13.sp, fontWeight = FontWeight.Bold)
    }
}

// The app's main call to action; grow stretches it over the width it is given.
@Composable
fun FilledBtn(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    icon: String? = null,
    grow: Boolean = false,
    content: @Composable RowScope.() -> Unit,
) {
    Button(onClick = onClick, modifier = if (grow) modifier.fillMaxWidth() else modifier, shape = RoundedCornerShape(999.dp)) {
        if (icon != null) {
            IkeyIcon(icon, size = 18.dp, filled = true)
            Spacer(Modifier.width(8.dp))
        }
        content()
    }
}

// Switches the gallery between the public photos and the private archive.
@Composable
fun SourceToggle(source: String, onSourceChange: (String) -> Unit, modifier: Modifier = Modifier) {
    Row(modifier.clip(RoundedCornerShape(999.dp)).background(LocalIkeySurfaceColors.current.high).padding(4.dp)) {
        for ((value, label) in listOf("public" to "Public", "archive" to "Archive")) {
            val on = source == value
            Text(
                label,
                Modifier.clip(RoundedCornerShape(999.dp))
                    .background(if (on) MaterialTheme.colorScheme.primary else Color.Transparent)
                    .selectable(selected = on) { onSourceChange(value) }
                    .padding(horizontal = 18.dp, vertical = 8.dp),
                color = if (on) MaterialTheme.colorScheme.onPrimary else MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 13.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = FontFamily.SansSerif,
            )
        }
    }
}

// A photo that offline sync has downloaded is shown from its file, else from the site.
@Composable
fun photoModel(p: Photo): Any =
    if (OfflineSyncManager.isPhotoDownloaded(p.id)) File(OfflineSyncManager.getSyncDirectory(LocalContext.current), "${p.id}.webp") else p.publicUrl

/**
 * One photo of a grid. A tap opens it, or in bulk mode toggles its selection; the favourite mark
 * shows only when onFav is given. With interactive = false the tile only shows the photo.
 */
@Composable
fun Tile(
    p: Photo,
    onOpen: (Photo) -> Unit,
    fav: Boolean,
    onFav: ((Photo) -> Unit)? = null,
    bulkMode: Boolean = false,
    selected: Boolean = false,
    onToggleSelect: (String) -> Unit = {},
    interactive: Boolean = true,
) {
    val shape = RoundedCornerShape(16.dp)
    var box = Modifier.fillMaxWidth().aspectRatio(0.8f).clip(shape).background(LocalIkeySurfaceColors.current.high)
    if (selected) box = box.border(3.dp, MaterialTheme.colorScheme.primary, shape)
    if (interactive) box = box.clickable { if (bulkMode) onToggleSelect(p.id) else onOpen(p) }
    Box(box.testTag("tile-${p.id}")) {
        AsyncImage(model = photoModel(p), contentDescription = p.project, modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
        if (interactive && bulkMode) {
            IkeyIcon("check", Modifier.align(Alignment.TopStart).padding(10.dp), tint = MaterialTheme.colorScheme.primary, filled = selected)
        } else if (interactive && onFav != null) {
            Row(
                Modifier.align(Alignment.TopEnd).padding(8.dp).clip(RoundedCornerShape(999.dp)).background(Color(0xCC0C0A09))
                    .clickable { onFav(p) }.testTag("fav-${p.id}").padding(horizontal = 8.dp, vertical = 4.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                IkeyIcon("heart", tint = Color.White, size = 12.dp, filled = fav)
                Text(if (fav) "Saved" else "Save", Modifier.padding(start = 4.dp), color = Color.White, fontSize = 11.sp)
            }
        }
    }
}

// The Saved tab's pieces hand the favourite callback a photo id; it serves the same mark.
@Composable
fun Tile(p: Photo, onOpen: (Photo) -> Unit, fav: Boolean, onFav: (String) -> Unit) =
    Tile(p, onOpen, fav, { photo: Photo -> onFav(photo.id) })
