/*
 * Runs board saving from the gallery grid as the stub's user finn. It covers the heart on a tile,
 * the board dialog the heart opens, bulk selection, and what the app says when the site stops
 * answering.
 */
package com.lorvano.app

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.lorvano.app.data.Network
import kotlinx.coroutines.runBlocking
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class BoardsFromGalleryTest : AppTest() {
    /**
     * The heart of the tile at that grid position, found by its tag in the unmerged tree.
     */
    private fun favMark(index: Int) = rule.onNodeWithTag("fav-${tileId(index)}", useUnmergedTree = true)

    @Test
    fun aFirstHeartMakesFavoritesAndLaterHeartsOpenTheBoardDialog() {
        enter("finn")
        showTiles()
        // With no board yet, the first heart saves straight to Favorites without asking.
        favMark(0).performClick()
        waitForToast("Saved to Favorites")
        waitFor(hasTestTag("fav-${tileId(0)}") and hasText("Saved"))
        // Once Favorites exists, a heart opens the board dialog instead.
        favMark(1).performClick()
        waitForText("Save to board")
        rule.onNodeWithText("Favorites").performClick()
        waitFor(hasTestTag("fav-${tileId(1)}") and hasText("Saved"))
        favMark(0).performClick()
        waitForText("Save to board")
        rule.onNodeWithText("Create new board").performClick()
        rule.onNode(hasSetTextAction()).performTextInput("Trips")
        rule.onNodeWithText("Create").performClick()
        waitForToast("Saved to board Trips")
    }

    @Test
    fun aBoardCallTheSiteRefusesSaysSo() {
        enter("finn")
        showTiles()
        favMark(0).performClick()
        waitForToast("Saved to Favorites")
        favMark(1).performClick()
        waitForText("Save to board")
        // Stopped with the dialog already open, so only the save call itself is refused.
        site.stop()
        rule.onNodeWithText("Favorites").performClick()
        waitForToast("Failed to update board")
    }

    @Test
    fun bulkSelectionLandsOnABoardOrANewOne() {
        // Signed in before the direct call, so the board is made as finn. Trips starts empty.
        signIn(site, "finn")
        runBlocking { Network.createBoard("Trips", emptyList()) }
        enter("finn")
        rule.onNodeWithText("Select").performClick()
        showTiles()
        // The second tap on the first tile deselects it again, leaving one photo selected.
        for (i in listOf(0, 1, 0)) rule.onNodeWithTag("tile-${tileId(i)}").performClick()
        rule.onNodeWithText("1 selected").assertExists()
        rule.onNodeWithText("Add").performClick()
        waitForText("Add 1 photos")
        rule.onNodeWithText("Trips").performClick()
        waitForToast("Added 1 photos to Trips")
        // Adding to a board ends selection mode.
        rule.onNodeWithText("1 selected").assertDoesNotExist()

        rule.onNodeWithText("Select").performClick()
        rule.onNodeWithText("Select all").performClick()
        rule.onNodeWithText("Add").performClick()
        rule.onNodeWithText("Create new board").performClick()
        rule.onNode(hasSetTextAction()).performTextInput("Best")
        rule.onNodeWithText("Create & Save").performClick()
        // Only the start of the toast is checked, since the photo count after it depends on how
        // many photos Select all took.
        rule.waitUntil(20_000) { org.robolectric.shadows.ShadowToast.getTextOfLatestToast()?.startsWith("Created \u201cBest\u201d") == true }
    }
}
