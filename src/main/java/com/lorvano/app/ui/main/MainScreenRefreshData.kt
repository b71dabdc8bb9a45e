/*
 * Refreshes the main screen's Compose state from the server, or from the offline cache when there
 * is no connection. The offline branch restores the cached session and, if offline sync is on and
 * not expired, the synced photos and boards. The online branch fetches the session first, because
 * the role it carries decides the photo section, the cached-photo eviction, the boards and the
 * total count. Any exception falls back to the offline cache, and the loading flag is cleared on
 * every path. invoke is a suspend function, so callers must run it from a coroutine.
 */
package com.lorvano.app.ui.main

import android.content.Context
import androidx.compose.runtime.MutableState
import com.lorvano.app.data.ActiveTheme
import com.lorvano.app.data.Board
import com.lorvano.app.data.Facets
import com.lorvano.app.data.Network
import com.lorvano.app.data.OfflineSyncManager
import com.lorvano.app.data.Photo
import com.lorvano.app.data.Preferences
import com.lorvano.app.data.SessionProfile

/**
 * Fetch session + photos + boards + theme-pick from the server (with
 * offline-cache fallback), then clear the loading flag.
 */
internal class MainScreenRefreshData(
    private val context: Context,
    private val preferences: Preferences,
    private val flashToast: (String) -> Unit,
    private val sessionState: MutableState<SessionProfile?>,
    private val photosList: MutableState<List<Photo>>,
    private val boardsList: MutableState<List<Board>>,
    private val activeTheme: MutableState<ActiveTheme>,
    private val isLoadingPhotos: MutableState<Boolean>,
    private val facetsState: MutableState<Facets>,
    private val publicPhotosCountState: MutableState<Int>,
    private val totalPhotosCountState: MutableState<Int>,
    private val sourceState: MutableState<String>
) {
    /**
     * Being an operator, an instance is called like a function, for example refresh().
     */
    suspend operator fun invoke() {
        try {
            val isNetworkAvailable = OfflineSyncManager.isNetworkConnected(context)
            if (!isNetworkAvailable) {
                // While offline, the session always comes from preferences, whether or not offline
                // sync is enabled.
                sessionState.value = preferences.getCachedSession()
                if (OfflineSyncManager.enabled) {
                    // An expired cache empties both lists rather than showing expired data.
                    if (OfflineSyncManager.isExpired()) {
                        photosList.value = emptyList()
                        boardsList.value = emptyList()
                        flashToast("Offline cache expired. Please connect to internet to refresh.")
                    } else {
                        val allCachedPhotos = OfflineSyncManager.loadSyncedMetadata(context)
                        photosList.value = allCachedPhotos
                        boardsList.value = OfflineSyncManager.loadSyncedBoards(context)
                        flashToast("Offline mode: browsing cached photos")

                        // Pick the theme from the cached public photos.
                        val publicPhotos = allCachedPhotos.filter { it.section == "public" }
                        // The theme changes only when at least one cached public photo exists;
                        // otherwise the previous theme stays.
                        if (publicPhotos.isNotEmpty()) {
                            activeTheme.value = selectRandomTheme(publicPhotos)
                        }
                    }
                } else {
                    photosList.value = emptyList()
                    boardsList.value = emptyList()
                    flashToast("No internet connection")
                }
            } else {
                val sessionProfile = Network.fetchSession()
                if (sessionProfile != null) {
                    // A fetched but unauthenticated session is stored as null, and that null is
                    // cached, replacing any earlier cached profile.
                    val profile = if (sessionProfile.authenticated) sessionProfile else null
                    sessionState.value = profile
                    preferences.setCachedSession(sessionState.value)
                } else {
                    // A null fetch keeps the in-memory session and reads the cache only when
                    // nothing is in memory.
                    if (sessionState.value == null) {
                        sessionState.value = preferences.getCachedSession()
                    }
                }
                // Without a fetched session, fall back to the current (possibly cached) one.
                val isPrivate = sessionProfile?.role == "relative" || sessionProfile?.role == "admin" || sessionProfile?.role == "friend" || (sessionProfile == null && (sessionState.value?.role == "relative" || sessionState.value?.role == "admin" || sessionState.value?.role == "friend"))

                // Private access means role relative, admin or friend; when the fetch returned
                // null, the current session's role decides. Example: fetch null with cached role
                // friend gives isPrivate true, no eviction gating, and section all.
                OfflineSyncManager.evictPrivatePhotosIfGated(context, isPrivate)

                val requestSection = if (isPrivate) "all" else "public"

                val allPhotos = Network.fetchPhotos(requestSection)

                photosList.value = allPhotos
                val facets = Network.fetchFacets()
                facetsState.value = facets
                // Boards are only surfaced to authenticated sessions.
                val userAuthenticated = sessionProfile?.authenticated ?: sessionState.value?.authenticated ?: false
                // Authentication comes from the fetched session, then the current one, else false.
                if (!userAuthenticated) {
                    boardsList.value = emptyList()
                } else {
                    try {
                        boardsList.value = Network.fetchBoards()
                    } catch (e: Exception) {
                        // Only a boards failure is handled here, silently, with synced boards;
                        // other fetch failures reach the outer catch.
                        boardsList.value = OfflineSyncManager.loadSyncedBoards(context)
                    }
                }
                publicPhotosCountState.value = Network.fetchTotalCount("public")
                // Sessions that cannot see private photos get a total count of 0.
                if (!isPrivate) {
                    // The private total is fetched only for private sessions.
                    totalPhotosCountState.value = 0
                } else {
                    totalPhotosCountState.value = Network.fetchTotalCount("all")
                }

                // Private photos drive the theme only when the session is private and the source
                // is archive; otherwise public photos do.
                val targetPhotos =
                    if (isPrivate && sourceState.value == "archive") {
                        allPhotos.filter { it.section == "private" }
                    } else {
                        allPhotos.filter { it.section == "public" }
                    }
                if (targetPhotos.isNotEmpty()) {
                    activeTheme.value = selectRandomTheme(targetPhotos)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Earlier assignments such as photos or facets stay in place; the fallback replaces
            // only the session, photos and boards, and leaves the counts untouched.
            if (OfflineSyncManager.enabled && !OfflineSyncManager.isExpired()) {
                sessionState.value = preferences.getCachedSession()
                photosList.value = OfflineSyncManager.loadSyncedMetadata(context)
                boardsList.value = OfflineSyncManager.loadSyncedBoards(context)
                flashToast("Network error. Loaded offline cache.")
            } else {
                flashToast("Error loading data")
            }
        } finally {
            // Runs after success, after either fallback, and after an error, so the loading
            // indicator never stays on.
            isLoadingPhotos.value = false
        }
    }
}
