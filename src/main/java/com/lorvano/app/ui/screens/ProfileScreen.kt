/*
 * Shows the signed-in profile and photo counts and, while signing in, swaps the whole screen for
 * the site's sign-in page in a WebView, with Done handing control back through onSignedIn. Theme
 * choices go straight to the caller's callbacks. The slideshow settings are read once from
 * Preferences into local state, and each change writes to both the state and Preferences. The
 * offline sync controls read their values from OfflineSyncManager, and each change goes back to it
 * together with the context and, for most calls, the saved photos, boards and archive permission.
 */
package com.lorvano.app.ui.screens

import android.text.format.DateFormat
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import coil.compose.AsyncImage
import com.lorvano.app.BuildConfig
import com.lorvano.app.data.Board
import com.lorvano.app.data.Network
import com.lorvano.app.data.OfflineSyncManager
import com.lorvano.app.data.Photo
import com.lorvano.app.data.Preferences
import com.lorvano.app.data.SessionProfile
import com.lorvano.app.data.ThemeAccent
import com.lorvano.app.data.ThemeMode
import com.lorvano.app.ui.components.FilledBtn

/**
 * Profile: who is signed in and the photo counts, sign in and out, appearance, the slideshow's
 * settings and offline sync.
 */
@Composable
fun ProfileScreen(
    session: SessionProfile?,
    publicCount: Int,
    totalCount: Int,
    themeMode: ThemeMode,
    themeAccent: ThemeAccent,
    onThemeMode: (ThemeMode) -> Unit,
    onThemeAccent: (ThemeAccent) -> Unit,
    onSignedIn: () -> Unit,
    onSignOut: () -> Unit,
    savedPhotos: List<Photo>,
    boards: List<Board>,
    canArchive: Boolean,
    modifier: Modifier = Modifier,
) {
    val context = LocalContext.current
    // Created once per composition and reused for every slideshow read and write below.
    val preferences = remember { Preferences(context) }
    var signingIn by remember { mutableStateOf(false) }
    // While signing in, the early return skips the whole profile; Done leaves the page and calls
    // onSignedIn so the caller can pick up the new session.
    if (signingIn) {
        // The site's own sign-in page; the cookies it sets are the ones Network sends.
        Column(modifier.fillMaxSize()) {
            FilledBtn({ signingIn = false; onSignedIn() }, Modifier.padding(12.dp)) { Text("Done") }
            // The factory runs once when the view is created; setting a WebViewClient keeps the
            // site's links inside this WebView rather than opening a browser.
            AndroidView({ WebView(it).apply { webViewClient = WebViewClient(); loadUrl("${Network.BASE_URL}/signin") } }, Modifier.fillMaxSize())
        }
        return
    }
    // A null session falls back to an unauthenticated profile for the header, but the sign-in
    // button below still tests session itself.
    val who = session ?: SessionProfile(authenticated = false)
    Column(modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(20.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            val avatar = Modifier.size(64.dp).clip(CircleShape).background(MaterialTheme.colorScheme.primaryContainer)
            AsyncImage(who.photoUrl, who.name, avatar, contentScale = ContentScale.Crop)
            Column(Modifier.padding(start = 16.dp)) {
                Text(who.name, fontSize = 24.sp, fontWeight = FontWeight.Black, fontFamily = FontFamily.Serif)
                if (who.handle.isNotEmpty()) Text(who.handle, color = MaterialTheme.colorScheme.onSurfaceVariant)
                Text(who.roleLabel, color = MaterialTheme.colorScheme.primary, fontWeight = FontWeight.Bold, fontFamily = FontFamily.Monospace, fontSize = 12.sp)
            }
        }
        Text("$publicCount public photographs \u00b7 $totalCount in all", fontFamily = FontFamily.Monospace, fontSize = 12.sp)
        if (session == null) FilledBtn({ signingIn = true }, icon = "user") { Text("Sign in") }
        else OutlinedButton(onSignOut) { Text("Sign out") }

        Heading("Appearance")
        // Only LIGHT and DARK are offered for the mode, while every ThemeAccent entry is offered.
        Choices(listOf(ThemeMode.LIGHT, ThemeMode.DARK), themeMode, onThemeMode)
        Choices(ThemeAccent.entries, themeAccent, onThemeAccent)

        Heading("Slideshow")
        // Read once on first composition; each chip updates the state for the UI and Preferences
        // for later use in one step.
        var speed by remember { mutableStateOf(preferences.getSlideshowSpeed()) }
        var transition by remember { mutableStateOf(preferences.getSlideshowTransition()) }
        var loop by remember { mutableStateOf(preferences.getSlideshowLoop()) }
        var sound by remember { mutableStateOf(preferences.getSlideshowSound()) }
        // Seconds per slide, labelled "3 s", "5 s" and so on.
        Choices(listOf(3, 5, 8, 12), speed, { speed = it; preferences.setSlideshowSpeed(it) }) { "$it s" }
        // These use Choices' default label, so "crossfade" shows as "Crossfade".
        Choices(listOf("crossfade", "slide"), transition, { transition = it; preferences.setSlideshowTransition(it) })
        Toggle("Loop", loop) { loop = it; preferences.setSlideshowLoop(it) }
        Choices(listOf("none", "chime"), sound, { sound = it; preferences.setSlideshowSound(it) })

        Heading("Offline sync")
        val sync = OfflineSyncManager
        // Each sync change passes the context and the current saved photos, boards and archive
        // permission.
        Toggle("Keep photos offline", sync.enabled) { sync.toggle(context, it, savedPhotos, boards, canArchive) }
        Choices(listOf("collection", "library"), sync.scope, { sync.changeScope(context, it, savedPhotos, boards, canArchive) })
        // Private photos can only be kept by those who may see them.
        Choices(if (canArchive) listOf("public", "private", "both") else listOf("public"), sync.pool, { sync.changePool(context, it, savedPhotos, boards, canArchive) })
        Toggle("Wi-Fi only", sync.wifiOnly) { sync.setWifiOnly(context, it) }
        Choices(listOf(7, 14, 30), sync.expiryDays, { sync.changeExpiry(context, it) }) { "$it days" }
        // The fraction from getPct is scaled by 100 and truncated by toInt, so 0.996 shows as 99%;
        // bytes are divided by 1024 to show KB.
        Text("${sync.doneCount} / ${sync.totalCount} \u00b7 ${(sync.getPct() * 100).toInt()}% \u00b7 ${sync.doneBytes / 1024} of ${sync.totalBytes / 1024} KB", fontFamily = FontFamily.Monospace, fontSize = 12.sp)
        // The first matching case wins: waiting for Wi-Fi hides everything else, up to date is
        // checked before expired, and a plain day count only shows for a past sync that is
        // neither.
        val status = when {
            sync.waitingForWifi -> "Waiting for Wi-Fi"
            sync.isUpToDate() -> "Up to date \u00b7 ${sync.getDaysLeft()} days left"
            sync.isExpired() -> "Expired"
            sync.lastSynced != null -> "${sync.getDaysLeft()} days left"
            else -> "Not synced yet"
        }
        Text(status, fontWeight = FontWeight.Bold)
        // Shown only once a sync time exists, formatted as year-month-day and 24-hour time.
        sync.lastSynced?.let { Text("Last sync ${DateFormat.format("yyyy-MM-dd HH:mm", it)}", fontSize = 12.sp) }
        FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Sync now passes the same saved photos, boards and permission the toggles use; Pause
            // and Remove downloads need none of them.
            OutlinedButton({ sync.syncNow(context, savedPhotos, boards, canArchive) }) { Text("Sync now") }
            OutlinedButton({ sync.pause() }) { Text("Pause") }
            OutlinedButton({ sync.removeDownloads(context) }) { Text("Remove downloads") }
        }
        // The version name compiled into the build.
        Text("Version ${BuildConfig.VERSION_NAME}", color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 12.sp)
    }
}

@Composable
private fun Heading(text: String) =
    Text(text, Modifier.padding(top = 14.dp), fontSize = 18.sp, fontWeight = FontWeight.Bold, fontFamily = FontFamily.Serif)

@Composable
private fun Toggle(label: String, on: Boolean, onChange: (Boolean) -> Unit) {
    // The whole row is the toggle target; the Switch gets no callback, so it only shows the state
    // and row taps do the change.
    Row(Modifier.fillMaxWidth().toggleable(on, onValueChange = onChange), verticalAlignment = Alignment.CenterVertically) {
        Text(label, Modifier.weight(1f))
        Switch(on, null)
    }
}

// One setting: a chip a value, the current one selected.
@Composable
private fun <T> Choices(values: List<T>, chosen: T, onChoose: (T) -> Unit, label: (T) -> String = { it.toString().lowercase().replaceFirstChar { c -> c.uppercase() } }) {
    FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
        // Unlike Explore's filter chips, tapping the chosen value chooses it again and never
        // clears the setting.
        for (value in values) FilterChip(value == chosen, { onChoose(value) }, { Text(label(value)) })
    }
}
