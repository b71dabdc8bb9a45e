/*
 * Works the Saved tab as finn, with boards made straight through Network before the app starts. It
 * covers the board grid, a board's photo and board menus, and a refused delete. It also covers the
 * slideshow playing a board under a hand-stepped clock.
 */
package com.lorvano.app

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.lorvano.app.data.Network
import com.lorvano.app.data.Preferences
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class SavedTest : AppTest() {
    // Signed in as the stub's friend with two boards, then on the Saved tab.
    private fun saved() {
        // Signed in first, so the direct Network calls act as finn.
        signIn(site, "finn")
        runBlocking {
            // Trips holds 2 photos and Home holds 1.
            Network.createBoard("Trips", listOf("p01", "p02"))
            Network.createBoard("Home", listOf("p05"))
        }
        enter("finn")
        openTab("Saved")
        waitForText("Trips")
    }

    /**
     * The clickable "more" buttons in tree order. In a board's view, index 0 is the board's menu
     * and the later ones belong to its photos.
     */
    private fun menus() = rule.onAllNodes(hasContentDescription("more") and hasClickAction())

    @Test
    fun boardsShowInTheGridAndANewOneIsCreated() {
        saved()
        // Trips with its two photos.
        rule.onNodeWithText("2 photos").assertExists()
        rule.onNodeWithText("New board").performClick()
        rule.onNode(hasSetTextAction()).performTextInput("Northern")
        rule.onNodeWithText("Create").performClick()
        waitForToast("Board \u201cNorthern\u201d created successfully")
        waitForText("Northern")
    }

    @Test
    fun aBoardsPhotosAreMovedAndRemovedAndTheBoardRenamedAndDeleted() {
        saved()
        rule.onNodeWithText("Trips").performClick()
        waitFor(photoTile)
        // Moving the first photo leaves Trips with one tile. Removing the other then leaves none.
        menus()[1].performClick()
        rule.onNodeWithText("Move to another board").performClick()
        rule.onNodeWithText("Home").performClick()
        rule.waitUntil(20_000) { rule.onAllNodes(photoTile).fetchSemanticsNodes().size == 1 }
        menus()[1].performClick()
        rule.onNodeWithText("Remove from board").performClick()
        rule.waitUntil(20_000) { rule.onAllNodes(photoTile).fetchSemanticsNodes().isEmpty() }

        menus()[0].performClick()
        rule.onNodeWithText("Rename board").performClick()
        rule.onNode(hasSetTextAction()).performTextClearance()
        rule.onNode(hasSetTextAction()).performTextInput("Journeys")
        rule.onNodeWithText("Rename").performClick()
        waitForText("Journeys")
        menus()[0].performClick()
        rule.onNodeWithText("Delete board").performClick()
        rule.onNodeWithText("Delete board?").assertExists()
        rule.onNodeWithText("Delete").performClick()
        waitForToast("Board deleted")
        // Journeys is gone, and "2 photos" now belongs to Home: its one photo plus the one moved
        // in.
        assertTrue(rule.onAllNodes(androidx.compose.ui.test.hasText("Journeys")).fetchSemanticsNodes().isEmpty())
        rule.onNodeWithText("2 photos").assertExists()
    }

    @Test
    fun aBoardCallTheSiteRefusesSaysSo() {
        saved()
        rule.onNodeWithText("Trips").performClick()
        // Stopped once the board is open, so only the delete call fails.
        site.stop()
        menus()[0].performClick()
        rule.onNodeWithText("Delete board").performClick()
        rule.onNodeWithText("Delete").performClick()
        waitForToast("Failed to delete board")
    }

    @Test
    fun playWalksTheBoardsPhotosAndStopsAtTheEndWithoutLoop() {
        Preferences(ApplicationProvider.getApplicationContext()).apply {
            // One second a photo and no loop, so the show closes after Trips' second photo.
            setSlideshowSpeed(1)
            setSlideshowLoop(false)
        }
        saved()
        rule.onNodeWithText("Trips").performClick()
        waitForText("Play")
        // The clock is stepped by hand, one second a photo, so each photo can be seen.
        rule.mainClock.autoAdvance = false
        rule.onNodeWithText("Play").performClick()
        // At 100 ms, the first of 2 photos shows.
        rule.mainClock.advanceTimeBy(100)
        rule.onNodeWithText("1 / 2").assertExists()
        // At 1.2 s, past the first second, the step has moved to the second photo.
        rule.mainClock.advanceTimeBy(1_100)
        rule.onNodeWithText("2 / 2").assertExists()
        // At 2.3 s the second run has ended. With no loop the show closes, and the board's title
        // shows again.
        rule.mainClock.advanceTimeBy(1_100)
        rule.onNodeWithText("2 / 2").assertDoesNotExist()
        rule.onNodeWithText("Trips").assertExists()
    }
}
