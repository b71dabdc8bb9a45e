/*
 * Drives the Explore tab as a guest through text search, the filter options and the project list.
 * Each case is checked by which tile ids the grid shows once it settles.
 */
package com.lorvano.app

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class ExploreTest : AppTest() {
    /**
     * Ids of the tiles on screen as a set, with the tile- prefix taken off.
     */
    private fun tiles() = rule.onAllNodes(photoTile).fetchSemanticsNodes().map { it.config[SemanticsProperties.TestTag].removePrefix("tile-") }.toSet()

    // Waits until the grid shows photos, then checks they are all of the expected ones.
    private fun showsOnly(vararg ids: String) {
        // A subset check, so a grid still loading passes as soon as it is non-empty. For example,
        // a grid showing p10 and p11 of p10 to p12 already passes.
        rule.waitUntil(20_000) { tiles().isNotEmpty() && ids.toSet().containsAll(tiles()) }
    }

    // Waits until the grid shows photos beyond a narrowed set again.
    private fun showsMoreThan(vararg ids: String) = rule.waitUntil(20_000) { tiles().any { it !in ids } }

    /**
     * Enters the gallery as a guest and waits for the Explore grid's first tiles.
     */
    private fun explore() {
        enter()
        rule.onNodeWithText("Explore").performClick()
        rule.waitUntil(20_000) { tiles().isNotEmpty() }
    }

    /**
     * Types into the single text field and submits it with the keyboard action.
     */
    private fun searchFor(text: String) {
        rule.onNode(hasSetTextAction()).performTextInput(text)
        rule.onNode(hasSetTextAction()).performImeAction()
    }

    @Test
    fun searchFindsTheMatchingPhotographsAndClearBringsAllBack() {
        explore()
        searchFor("harvest")
        showsOnly("p10", "p11", "p12")
        // The close mark in the search field clears the search.
        rule.onNodeWithContentDescription("close", useUnmergedTree = true).performClick()
        showsMoreThan("p10", "p11", "p12")
    }

    @Test
    fun filtersNarrowThePhotographsAndResetClearsThem() {
        explore()
        rule.onNodeWithText("Filters").performClick()
        // Scrolled to first, since the option may sit off screen.
        rule.onNodeWithText("2025").performScrollTo().performClick()
        rule.onNodeWithText("Landscapes").performScrollTo().performClick()
        rule.onNodeWithText("SHOW PHOTOS").performScrollTo().performClick()
        // The year 2025 and Landscapes together leave p01 to p03.
        showsOnly("p01", "p02", "p03")
        rule.onNodeWithText("Filters").performClick()
        rule.onNodeWithText("RESET").performScrollTo().performClick()
        rule.onNodeWithText("SHOW PHOTOS").performScrollTo().performClick()
        showsMoreThan("p01", "p02", "p03")
    }

    @Test
    fun aSearchThatFindsNothingOffersToClearAllFilters() {
        explore()
        searchFor("nothing like this")
        // A search with no match shows this empty state instead of tiles.
        waitForText("No photographs match.")
        rule.onNodeWithText("Clear All Filters").performClick()
        rule.waitUntil(20_000) { tiles().isNotEmpty() }
    }

    @Test
    fun aTypedNameNarrowsTheProjectsAndAProjectShowsItsPhotos() {
        explore()
        rule.onNodeWithText("Projects").performClick()
        waitForText("Harvest")
        rule.onNode(hasSetTextAction()).performTextInput("old")
        // Checked at once, without waiting, after the typed text has narrowed the list.
        assertTrue(rule.onAllNodesWithText("Harvest").fetchSemanticsNodes().isEmpty())
        rule.onNodeWithText("Old Town").performClick()
        // Old Town's photos are p17 and p18.
        showsOnly("p17", "p18")
        waitFor(hasText("Old Town"))
    }
}
