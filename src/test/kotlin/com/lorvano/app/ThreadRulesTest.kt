/*
 * Plain JUnit checks of selectRandomTheme, which groups photos into threads by a shared attribute
 * value. A shared value is chosen over threads of a single photo, and exceptKey is avoided while
 * another thread exists. Photos with no attributes form one thread of all of them.
 */
package com.lorvano.app

import com.lorvano.app.data.Photo
import com.lorvano.app.data.PhotoAttributes
import com.lorvano.app.ui.main.selectRandomTheme
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class ThreadRulesTest {
    /**
     * Only id, genre and colour vary; form and object stay empty, so genre and colour are the only
     * values two photos can share.
     */
    private fun photo(id: String, genre: String, color: String) =
        Photo(id, "P", "2024-01-01", "", "public", 0L, PhotoAttributes("", color, genre, ""))

    @Test
    fun aThreadIsPhotosThatShareOneValueAndPrefersSeveral() {
        val photos = listOf(photo("a", "macro", "red"), photo("b", "macro", "blue"), photo("c", "portrait", "green"))
        // Selection is random, so 20 rounds make a lucky pass unlikely.
        repeat(20) {
            val theme = selectRandomTheme(photos)
            // Only "macro" is shared; the single-photo threads are passed over.
            assertEquals("genre:macro", theme.key)
            assertEquals("Macro", theme.label)
            assertEquals(listOf("a", "b"), theme.photos.map { it.id })
        }
    }

    @Test
    fun shuffleAvoidsTheCurrentThreadWhenThereIsAnother() {
        val photos = listOf(photo("a", "macro", "red"), photo("b", "macro", "red"))
        // The only other shared value here is the colour red, so excluding genre:macro must give
        // that thread instead.
        repeat(20) { assertNotEquals("genre:macro", selectRandomTheme(photos, exceptKey = "genre:macro").key) }
        // With one thread only, it stays.
        assertEquals("genre:macro", selectRandomTheme(listOf(photo("a", "macro", ""), photo("b", "macro", "")), "genre:macro").key)
    }

    @Test
    fun photosWithoutAttributesMakeOneThreadOfAll() {
        val photos = listOf(Photo("a", "P", "", "", "public", 0L), Photo("b", "P", "", "", "public", 0L))
        val theme = selectRandomTheme(photos)
        assertEquals("All photographs", theme.label)
        assertTrue(theme.photos == photos)
    }
}
