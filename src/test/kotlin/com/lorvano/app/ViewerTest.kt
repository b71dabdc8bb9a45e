/*
 * Robolectric tests of the full-screen viewer. openFirst enters the gallery, taps the first tile,
 * waits for a node tagged "lightbox-" and returns the tile's id. The first test moves to the next
 * photo, checks its details against the stub's data file and closes back to the thread. The second
 * test switches between the FIT and FILL states by double tap.
 */
package com.lorvano.app

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.doubleClick
import androidx.compose.ui.test.hasStateDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.lorvano.app.data.Photo
import com.lorvano.app.data.PhotoAttributes
import com.lorvano.stubs.StubSite
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class ViewerTest : AppTest() {
    /**
     * getOrElseNullable gives null for a node with no test tag, so an untagged node simply fails
     * to match instead of throwing.
     */
    private val lightbox = SemanticsMatcher("the viewer's photo") { it.config.getOrElseNullable(SemanticsProperties.TestTag) { null }?.startsWith("lightbox-") == true }

    private fun openFirst(): String {
        enter()
        showTiles()
        val first = tileId(0)
        rule.onNodeWithTag("tile-$first").performClick()
        waitFor(lightbox)
        return first
    }

    // The data file's photo, read as Network reads the site's.
    private fun dataPhoto(id: String): Photo {
        val photos = StubSite.load().getJSONArray("photos")
        // first throws NoSuchElementException if the data file has no photo with this id; each
        // getString below throws JSONException for a missing key.
        val json = (0 until photos.length()).map { photos.getJSONObject(it) }.first { it.getString("id") == id }
        val a = json.getJSONObject("attributes")
        return Photo(id, json.getString("project"), json.getString("date"), "", json.getString("section"), 0L,
            PhotoAttributes(a.getString("form"), a.getString("dominant_color"), a.getString("genre"), a.getString("object")))
    }

    @Test
    fun aGalleryPhotoOpensFullScreenWalksItsThreadShowsDetailsAndCloses() {
        openFirst()
        // Read before Next, because the test expects Next to show the second tile's photo.
        val second = tileId(1)
        rule.onNodeWithText("Next").performClick()
        rule.onNodeWithTag("lightbox-$second").assertExists()
        rule.onNodeWithText("Details").performClick()
        val photo = dataPhoto(second)
        for (text in listOf(photo.project, "${photo.getYear()} \u00b7 ${photo.getMonth()}", "Genre: ${photo.getGenreLabel()}",
            "Colour: ${photo.getColorLabel()}", "Composition: ${photo.getCompositionLabel()}", "Subject: ${photo.getObjectLabel()}")) {
            rule.onNodeWithText(text).assertExists()
        }
        rule.onNodeWithText("Close").performClick()
        // The || throw form fails unless no lightbox node remains.
        rule.onAllNodes(lightbox).fetchSemanticsNodes().isEmpty() || throw AssertionError("the viewer is still open")
        rule.onNodeWithText("TODAY'S THREAD").assertExists()
    }

    @Test
    fun doubleTapSwitchesBetweenFitAndFill() {
        val id = openFirst()
        val photo = rule.onNodeWithTag("lightbox-$id")
        photo.performTouchInput { doubleClick() }
        rule.onNode(hasStateDescription("FILL")).assertExists()
        // In FILL the Close button is not shown.
        rule.onNodeWithText("Close").assertDoesNotExist()
        photo.performTouchInput { doubleClick() }
        rule.onNode(hasStateDescription("FIT")).assertExists()
    }
}
