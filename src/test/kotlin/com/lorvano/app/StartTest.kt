/*
 * Robolectric tests that launch the app through the base class's helpers and check how it starts.
 * A stored light theme must show on the first screen, along with the splash text, the four tabs
 * and the moon toggle. The tiles shown to a launch without a name must differ from those shown to
 * "ada". With the network off, a toast must appear and no tile.
 */
package com.lorvano.app

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.lorvano.app.data.Preferences
import com.lorvano.app.data.ThemeMode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowToast

@RunWith(AndroidJUnit4::class)
class StartTest : AppTest() {
    /**
     * Reads tile ids from the unmerged tree by stripping "tile-" from each node's test tag;
     * indexing config with TestTag throws for a matched node that has no tag.
     */
    private fun tileIds() = rule.onAllNodes(photoTile, true).fetchSemanticsNodes().map { it.config[SemanticsProperties.TestTag].removePrefix("tile-") }

    @Test
    fun startShowsTheSplashThenTheTabsInTheStoredTheme() {
        // Stored before launch() so the value is already saved when the app starts.
        Preferences(ApplicationProvider.getApplicationContext()).setThemeMode(ThemeMode.LIGHT)
        launch()
        waitFor(photoTile)
        rule.onNodeWithText("Everyday light,\nkept on purpose.").assertExists()
        rule.onNodeWithText("Enter the gallery").performClick()
        waitForText("TODAY'S THREAD")
        for (tab in listOf("Gallery", "Explore", "Saved", "Profile")) rule.onNodeWithText(tab).assertExists()
        // Light mode is applied, so the toggle offers the moon; a guest gets no archive toggle.
        rule.onNodeWithContentDescription("moon", useUnmergedTree = true).assertExists()
        rule.onNodeWithText("Archive").assertDoesNotExist()
    }

    @Test
    fun loadAsksForThePhotosThatTheRoleMaySee() {
        launch()
        waitFor(photoTile)
        // distinct() keeps the order in which ids first appear, so this fixes both which ids are
        // shown and their order; p04 is absent here.
        assertEquals(listOf("p01", "p02", "p03", "p05", "p06", "p07"), tileIds().distinct())
        stopSite()
        startSite()
        launch("ada")
        waitFor(photoTile)
        // Only membership is checked for the named launch, not the full list or its order.
        assertTrue("p04" in tileIds())
    }

    @Test
    fun withoutInternetTheLoadSaysSoAndShowsNoPhotos() {
        online(false)
        launch()
        // Polls for up to 20 000 ms until Robolectric has recorded a toast with exactly this text.
        rule.waitUntil(20_000) { ShadowToast.showedToast("No internet connection") }
        assertFalse(rule.onAllNodes(photoTile, true).fetchSemanticsNodes().isNotEmpty())
    }
}
