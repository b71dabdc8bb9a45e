/*
 * Checks the gallery home screen. It covers today's thread note and its shuffle, the theme toggle
 * and what it stores, and the Archive source for ada's private photos. It also checks how the
 * grid's tile width follows the window size.
 */
package com.lorvano.app

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.getUnclippedBoundsInRoot
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.unit.width
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.lorvano.app.data.Preferences
import com.lorvano.app.data.ThemeMode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment

@RunWith(AndroidJUnit4::class)
class GalleryTest : AppTest() {
    /**
     * The text of the one thread note; single fails the test if there are none or several.
     */
    private fun note() = rule.onAllNodes(hasText("photographs that share it", substring = true), true)
        .fetchSemanticsNodes().single().config[SemanticsProperties.Text].single().text

    @Test
    fun todaysThreadShowsItsPhotosAndShufflePicksAnother() {
        enter()
        val first = note()
        // Reads the number after the middle dot: a note with "· 5 photographs that share it" gives
        // 5.
        val count = first.substringAfter("\u00b7 ").substringBefore(" ").toInt()
        assertTrue(count > 1)
        // The same count must also be shown in capitals.
        rule.onNodeWithText("$count PHOTOGRAPHS").assertExists()
        rule.onNodeWithText("Shuffle").performScrollTo().performClick()
        assertNotEquals(first, note())
    }

    @Test
    fun lightDarkToggleIsStoredAndAppliedAtOnce() {
        enter()
        val preferences = Preferences(ApplicationProvider.getApplicationContext())
        // A sun shows first. One tap stores LIGHT and shows a moon, and a second tap stores DARK.
        rule.onNodeWithContentDescription("sun", useUnmergedTree = true).assertExists()
        rule.onNodeWithText("Theme").performClick()
        rule.onNodeWithContentDescription("moon", useUnmergedTree = true).assertExists()
        assertEquals(ThemeMode.LIGHT, preferences.getThemeMode())
        rule.onNodeWithText("Theme").performClick()
        assertEquals(ThemeMode.DARK, preferences.getThemeMode())
    }

    @Test
    fun archiveSourceDrawsTheThreadFromPrivatePhotos() {
        enter("ada")
        rule.onNodeWithText("Archive").performClick()
        waitForText("kept close.")
        showTiles()
        val ids = rule.onAllNodes(photoTile, true).fetchSemanticsNodes().map { it.config[SemanticsProperties.TestTag].removePrefix("tile-") }
        // Every tile must be one of the ids listed here.
        assertTrue(ids.isNotEmpty() && ids.all { it in setOf("p04", "p09", "p13", "p16", "p19", "p20") })
    }

    @Test
    fun layoutFollowsTheWindowWidth() {
        // Medium: a 260dp pane and three columns; expanded: 320dp and four (16dp padding, 10dp gaps).
        for ((qualifiers, width) in listOf("w700dp-h1000dp" to (700f - 260 - 32 - 20) / 3, "w1000dp-h800dp" to (1000f - 320 - 32 - 30) / 4)) {
            // Medium: (700 − 260 − 32 − 20) / 3 ≈ 129.3dp a tile. Expanded: (1000 − 320 − 32 − 30)
            // / 4 = 154.5dp.
            RuntimeEnvironment.setQualifiers(qualifiers)
            enter()
            rule.onNodeWithText("PHOTOS", substring = true).assertExists()
            val tile = rule.onAllNodes(photoTile, true)[0].getUnclippedBoundsInRoot().width
            // The width may differ from the expected one by up to 1dp.
            assertEquals(width, tile.value, 1f)
            // Closes the activity and starts a fresh stub site, so the next width begins from a
            // clean launch.
            stopSite()
            startSite()
        }
    }
}
