/*
 * Signs out by calling the site's logout endpoint, then clears cookies, the cached session and all
 * signed-in state, returning to the gallery tab. Local state is cleared only after the request
 * completes without throwing.
 */
package com.lorvano.app.ui.main

import android.webkit.CookieManager
import androidx.compose.runtime.MutableState
import com.lorvano.app.data.Board
import com.lorvano.app.data.Network
import com.lorvano.app.data.Preferences
import com.lorvano.app.data.SessionProfile

fun signOut(
    preferences: Preferences,
    flashToast: (String) -> Unit,
    sessionState: MutableState<SessionProfile?>,
    boardsList: MutableState<List<Board>>,
    totalPhotosCountState: MutableState<Int>,
    publicPhotosCountState: MutableState<Int>,
    currentTab: MutableState<AppTab>
) {
    val conn = Network.prepareConnection("${Network.BASE_URL}/api/auth/logout", "GET")
    try {
        // Reading the response code sends the request and waits for it; the code's value is
        // ignored.
        conn.responseCode
        CookieManager.getInstance().removeAllCookies(null)

        // Each value here reverts to its signed-out default: no session, no boards, zero counts,
        // gallery tab.
        sessionState.value = null
        preferences.setCachedSession(null)
        boardsList.value = emptyList()
        totalPhotosCountState.value = 0
        publicPhotosCountState.value = 0
        currentTab.value = AppTab.GALLERY

        flashToast("Signed out successfully")
    } catch (e: Exception) {
        e.printStackTrace()
        // The site still holds the session, so the user stays signed in and is told so.
        flashToast("Failed to sign out")
    } finally {
        // Runs on success and on failure.
        conn.disconnect()
    }
}
