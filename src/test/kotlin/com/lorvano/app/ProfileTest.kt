/*
 * Covers the Profile tab: who is signed in, and sign-in through the site's page in a WebView
 * followed by sign-out. It checks appearance and slideshow settings as stored in Preferences.
 * Offline sync is tested both through the screen and by calling OfflineSyncManager directly. The
 * download test serves a cut-off response from its own socket, and the expiry test writes the sync
 * dates before launching offline.
 */
package com.lorvano.app

import android.app.Application
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.lorvano.app.data.OfflineSyncManager
import com.lorvano.app.data.Photo
import com.lorvano.app.data.Preferences
import com.lorvano.app.data.ThemeAccent
import com.lorvano.app.data.ThemeMode
import java.io.File
import java.net.InetAddress
import java.net.ServerSocket
import kotlin.concurrent.thread
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class ProfileTest : AppTest() {
    private val context get() = ApplicationProvider.getApplicationContext<Application>()
    /**
     * A new Preferences on each use, reading what the app has stored by then.
     */
    private val preferences get() = Preferences(context)

    private fun profile(user: String? = null) {
        enter(user)
        openTab("Profile")
        // The version line marks the profile as loaded.
        waitForText("Version 2.6")
    }

    /**
     * Scrolled into view first, since the option may lie below the visible part of the profile.
     */
    private fun tap(text: String) = rule.onNodeWithText(text).performScrollTo().performClick()

    /**
     * Searches the view tree depth first and returns the first WebView found, or null if there is
     * none.
     */
    private fun findWebView(view: View): WebView? = view as? WebView
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { findWebView(group.getChildAt(it)) } }

    @Test
    fun profileShowsWhoIsSignedInAndThePhotoCounts() {
        profile("ada")
        // Of ada's 20 photos, 14 are public.
        waitForText("14 public photographs \u00b7 20 in all")
        for (text in listOf("Ada", "@ada", "Administrator")) rule.onNodeWithText(text).assertExists()
    }

    @Test
    fun aGuestSignsInOnTheSitesPageAndSignsOutAgain() {
        profile()
        tap("Sign in")
        rule.waitForIdle()
        var web: WebView? = null
        // onActivity runs on the main thread, where the view tree may be read.
        scenario!!.onActivity { web = findWebView(it.window.decorView) }
        assertEquals("${site.url}/signin", shadowOf(web).lastLoadedUrl)
        // Where the page would have set it on sign-in.
        signIn(site, "finn")
        // Done closes the page; the profile then shows finn's role, Friend.
        rule.onNodeWithText("Done").performClick()
        waitForText("Friend")
        tap("Sign out")
        waitForToast("Signed out successfully")
        openTab("Profile")
        rule.onNodeWithText("Sign in").assertExists()
    }

    @Test
    fun aSignOutTheSiteMissesKeepsTheUserSignedInAndSaysSo() {
        profile("ada")
        // The site stops after sign-in, so only the sign-out call fails.
        site.stop()
        tap("Sign out")
        waitForToast("Failed to sign out")
        rule.onNodeWithText("Sign out").assertExists()
    }

    @Test
    fun appearanceIsStoredAndAppliedToTheWholeApp() {
        profile()
        tap("Light")
        tap("Olive")
        assertEquals(ThemeMode.LIGHT, preferences.getThemeMode())
        assertEquals(ThemeAccent.OLIVE, preferences.getThemeAccent())
        openTab("Gallery")
        // In light mode, the gallery's toggle shows the moon.
        rule.onNodeWithContentDescription("moon", useUnmergedTree = true).assertExists()
    }

    @Test
    fun slideshowSettingsAreStoredForTheSlideshow() {
        profile()
        tap("8 s")
        tap("Slide")
        tap("Loop")
        tap("Chime")
        assertEquals(8, preferences.getSlideshowSpeed())
        assertEquals("slide", preferences.getSlideshowTransition())
        // A single tap on Loop leaves it stored as false.
        assertFalse(preferences.getSlideshowLoop())
        assertEquals("chime", preferences.getSlideshowSound())
    }

    @Test
    fun theLibraryIsSyncedAndBrowsedOfflineOnTheNextStart() {
        profile("finn")
        tap("Library")
        tap("Keep photos offline")
        waitForText("Up to date")
        // A pass whose library fetch fails keeps the cache it had.
        site.stop()
        tap("Sync now")
        // isSyncing turning false marks the end of the pass, whether it failed or not.
        rule.waitUntil(20_000) { !OfflineSyncManager.isSyncing }
        rule.onNodeWithText("Up to date", substring = true).assertExists()
        // Closes the activity and resets the site, then starts again offline as a guest to see the
        // cache used.
        stopSite()
        startSite()
        online(false)
        launch()
        waitForToast("Offline mode: browsing cached photos")
        waitFor(photoTile)
    }

    @Test
    fun aNewPassIsNotStoppedByThePassItReplaces() {
        profile("finn")
        tap("Library")
        // Offline when sync is turned on, so the first pass waits for Wi-Fi. Sync now then starts
        // a new pass, which must still finish once the connection returns.
        online(false)
        tap("Keep photos offline")
        waitForText("Waiting for Wi-Fi")
        tap("Sync now")
        online(true)
        waitForText("Up to date")
    }

    @Test
    fun aDownloadCutOffMidwayLeavesNoFile() {
        // The image's server sends one chunk and closes the connection before the last.
        val server = ServerSocket(0, 1, InetAddress.getLoopbackAddress())
        // Port 0 takes any free port. The chunk size a is hex for the 10 bytes that follow. The
        // closing zero-size chunk is never sent, so the body is cut off.
        thread { server.accept().use { it.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\na\r\n0123456789\r\n".toByteArray()) } }
        val photo = Photo("cut", "Cut", "2025-01-01", "http://127.0.0.1:${server.localPort}/cut.png", "public", 0L)
        OfflineSyncManager.init(context)
        // Turned on directly, with this one photo and no archive right.
        OfflineSyncManager.toggle(context, true, listOf(photo), emptyList(), canArchive = false)
        rule.waitUntil(20_000) { !OfflineSyncManager.isSyncing }
        server.close()
        // No file for the photo may remain in the sync folder after the broken download.
        assertFalse(File(OfflineSyncManager.getSyncDirectory(context), "cut.webp").exists())
    }

    @Test
    fun syncGates() {
        // Without archive rights the private pool is neither offered nor stored.
        profile("vic")
        rule.onNodeWithText("Private").assertDoesNotExist()
        OfflineSyncManager.changePool(context, "private", emptyList(), emptyList(), canArchive = false)
        assertEquals("public", OfflineSyncManager.pool)
        // Removing the downloads turns sync off.
        tap("Keep photos offline")
        assertTrue(preferences.getSyncEnabled())
        tap("Remove downloads")
        rule.onNodeWithText("Keep photos offline").assertIsOff()
        assertFalse(preferences.getSyncEnabled())
    }

    @Test
    fun anExpiredCacheIsNotBrowsedOffline() {
        preferences.apply {
            setSyncEnabled(true)
            setSyncExpiryDays(14)
            // Synced 15 days ago against a 14-day limit, so the cache counts as expired.
            setSyncLastSynced(System.currentTimeMillis() - 15 * 86_400_000L)
        }
        online(false)
        launch()
        waitForToast("Offline cache expired. Please connect to internet to refresh.")
    }
}
