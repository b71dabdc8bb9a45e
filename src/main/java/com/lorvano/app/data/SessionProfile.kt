/*
 * Holds a session's identity fields and derives display text: a fallback name, an at-prefixed
 * handle and a role label.
 */
package com.lorvano.app.data

data class SessionProfile(
    val authenticated: Boolean,
    val uid: String? = null,
    val telegramId: Long? = null,
    val username: String? = null,
    val firstName: String? = null,
    val photoUrl: String? = null,
    val role: String? = null,
) {
    /**
     * An empty firstName falls through to username, which is used even when empty; only a null
     * username yields Guest.
     */
    val name: String get() = (firstName?.takeIf { it.isNotEmpty() } ?: username) ?: "Guest"
    val handle: String get() = if (!username.isNullOrEmpty()) "@$username" else ""
    val roleLabel: String
        get() = when (role) {
            "admin" -> "Administrator"
            "friend" -> "Friend"
            "relative" -> "Relative"
            "visitor" -> "Visitor"
            else -> "Guest"
        }
}
