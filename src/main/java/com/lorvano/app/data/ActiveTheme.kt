package com.lorvano.app.data

// The currently applied theme: its key, type, value, display label, emoji, note and the photos
// that belong to it.
data class ActiveTheme(
    val key: String,
    val type: String,
    val value: String,
    val label: String,
    val emoji: String,
    val note: String,
    val photos: List<Photo>,
)
