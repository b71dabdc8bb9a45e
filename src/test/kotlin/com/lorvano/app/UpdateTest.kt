/*
 * Robolectric tests of the update dialog, run against stub data that offers a newer version.
 * Tapping Update must download the file into the cache and start an ACTION_VIEW activity on a
 * FileProvider content URI. A failed download must close the dialog and show a toast.
 */
package com.lorvano.app

import android.content.Intent
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.lorvano.stubs.StubSite
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class UpdateTest : AppTest() {
    // The stub's own data: its update is newer than the app.
    override fun data() = StubSite.load()

    @Test
    fun updateDownloadsTheApkAndHandsItToTheInstaller() {
        launch()
        waitForText("New version available!")
        rule.onNodeWithText("Version 2.7", substring = true).assertExists()
        rule.onNodeWithText("Update").performClick()
        val app = shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>())
        // Robolectric records each started activity; the peek waits without taking it, and
        // nextStartedActivity then takes it.
        rule.waitUntil(20_000) { app.peekNextStartedActivity() != null }
        val intent = app.nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("application/vnd.android.package-archive", intent.type)
        assertEquals("com.lorvano.app.fileprovider", intent.data!!.authority)
        // The intent must carry the read grant for its content URI.
        assertTrue(intent.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        assertEquals("/updates/update.apk", intent.data!!.path)
        val cache = ApplicationProvider.getApplicationContext<android.app.Application>().cacheDir
        // The stub sends "stub apk" for every .apk path, so these bytes show that the cached file
        // came from the download.
        assertEquals("stub apk", java.io.File(cache, "update.apk").readText())
    }

    @Test
    fun aFailedDownloadClosesTheDialogAndSaysSo() {
        launch()
        waitForText("New version available!")
        // Stopped only after the dialog shows, so the version check has already succeeded and only
        // the download can fail.
        site.stop()
        rule.onNodeWithText("Update").performClick()
        waitForToast("Update download failed")
        rule.onNodeWithText("New version available!").assertDoesNotExist()
    }
}
