package com.lorvano.app.ui.main

import com.lorvano.app.data.ActiveTheme
import com.lorvano.app.data.Photo

// One kind of thread: the attribute it follows, the label Photo gives its value, and its meta.
private class ThreadKind(val type: String, val meta: ThemeMeta, val value: (Photo) -> String?, val label: (Photo) -> String)

private val threadKinds = listOf(
    ThreadKind("genre", ThemeMeta("\uD83C\uDF9E", "Genre"), { it.attributes?.genre }, Photo::getGenreLabel),
    ThreadKind("color", ThemeMeta("\uD83C\uDFA8", "Colour"), { it.attributes?.dominantColor }, Photo::getColorLabel),
    ThreadKind("form", ThemeMeta("\u25FB", "Composition"), { it.attributes?.form }, Photo::getCompositionLabel),
    ThreadKind("object", ThemeMeta("\uD83D\uDD0E", "Subject"), { it.attributes?.objectType }, Photo::getObjectLabel),
)

/**
 * Picks a random thread through the photos: those that share one attribute value. Threads of
 * several photos are preferred, and one other than exceptKey when there is a choice. Photos with
 * no attributes at all make one "All photographs" thread.
 */
internal fun selectRandomTheme(photos: List<Photo>, exceptKey: String? = null): ActiveTheme {
    val threads = threadKinds.flatMap { kind ->
        photos.filter { !kind.value(it).isNullOrEmpty() }.groupBy { kind.value(it)!! }.map { (value, group) ->
            val label = kind.label(group.first())
            ActiveTheme("${kind.type}:$value", kind.type, value, label, kind.meta.emoji, "${kind.meta.label}: $label", group)
        }
    }
    val shared = threads.filter { it.photos.size > 1 }.ifEmpty { threads }
    val picked = shared.filter { it.key != exceptKey }.ifEmpty { shared }.randomOrNull()
        ?: return ActiveTheme("all", "all", "all", "All photographs", "\u2728", "Everything in the gallery", photos)
    return picked.copy(note = "${picked.note} \u00b7 ${picked.photos.size} photographs that share it.")
}
