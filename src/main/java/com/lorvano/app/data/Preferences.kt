/*
 * Wraps one private SharedPreferences file holding the theme choice, slideshow options, sync
 * settings and a cached login session. Each getter reads its key with a fixed default, and each
 * setter writes one key with an asynchronous apply, so a later read through the same file sees the
 * new value at once. The enum getters store the constant's name as text and fall back to a default
 * constant if the stored name no longer matches. The session methods write or clear a group of
 * keys together, and session_authenticated decides whether the rest are read.
 */
package com.lorvano.app.data

import android.content.Context
import android.content.SharedPreferences

class Preferences(context: Context) {
    private val prefs: SharedPreferences = context.getSharedPreferences("lorvano_preferences", Context.MODE_PRIVATE)

    /**
     * valueOf throws for a name that is not in ThemeMode, such as a renamed constant, and the
     * catch turns that into DARK.
     */
    fun getThemeMode(): ThemeMode {
        val name = prefs.getString("theme_mode", ThemeMode.DARK.name) ?: ThemeMode.DARK.name
        return try {
            ThemeMode.valueOf(name)
        } catch (e: Exception) {
            ThemeMode.DARK
        }
    }

    fun setThemeMode(mode: ThemeMode) {
        prefs.edit().putString("theme_mode", mode.name).apply()
    }

    /**
     * Uses the same fallback scheme as getThemeMode, with TERRACOTTA as the default.
     */
    fun getThemeAccent(): ThemeAccent {
        val name = prefs.getString("theme_accent", ThemeAccent.TERRACOTTA.name) ?: ThemeAccent.TERRACOTTA.name
        return try {
            ThemeAccent.valueOf(name)
        } catch (e: Exception) {
            ThemeAccent.TERRACOTTA
        }
    }

    fun setThemeAccent(accent: ThemeAccent) {
        prefs.edit().putString("theme_accent", accent.name).apply()
    }

    /**
     * The value is stored as is and no range is enforced here, so callers must pass values the
     * slideshow can use.
     */
    fun getSlideshowSpeed(): Int = prefs.getInt("slideshow_speed", 5)
    fun setSlideshowSpeed(speed: Int) = prefs.edit().putInt("slideshow_speed", speed).apply()

    fun getSlideshowTransition(): String = prefs.getString("slideshow_transition", "crossfade") ?: "crossfade"
    fun setSlideshowTransition(transition: String) = prefs.edit().putString("slideshow_transition", transition).apply()

    fun getSlideshowLoop(): Boolean = prefs.getBoolean("slideshow_loop", true)
    fun setSlideshowLoop(loop: Boolean) = prefs.edit().putBoolean("slideshow_loop", loop).apply()

    fun getSlideshowSound(): String = prefs.getString("slideshow_sound", "none") ?: "none"
    fun setSlideshowSound(sound: String) = prefs.edit().putString("slideshow_sound", sound).apply()

    // ─── Sync Settings ────────────────────────────────────────────────────────

    fun getSyncEnabled(): Boolean = prefs.getBoolean("sync_enabled", false)
    fun setSyncEnabled(enabled: Boolean) = prefs.edit().putBoolean("sync_enabled", enabled).apply()

    fun getSyncScope(): String = prefs.getString("sync_scope", "collection") ?: "collection"
    fun setSyncScope(scope: String) = prefs.edit().putString("sync_scope", scope).apply()

    fun getSyncPool(): String = prefs.getString("sync_pool", "public") ?: "public"
    fun setSyncPool(pool: String) = prefs.edit().putString("sync_pool", pool).apply()

    fun getSyncWifiOnly(): Boolean = prefs.getBoolean("sync_wifi_only", true)
    fun setSyncWifiOnly(wifiOnly: Boolean) = prefs.edit().putBoolean("sync_wifi_only", wifiOnly).apply()

    fun getSyncExpiryDays(): Int = prefs.getInt("sync_expiry_days", 14)
    fun setSyncExpiryDays(days: Int) = prefs.edit().putInt("sync_expiry_days", days).apply()

    /**
     * 0L is returned until a timestamp has been stored.
     */
    fun getSyncLastSynced(): Long = prefs.getLong("sync_last_synced", 0L)
    fun setSyncLastSynced(timestamp: Long) = prefs.edit().putLong("sync_last_synced", timestamp).apply()

    // ─── Session Cache ────────────────────────────────────────────────────────

    fun getCachedSession(): SessionProfile? {
        val isAuth = prefs.getBoolean("session_authenticated", false)
        // Without the flag, the other session keys are ignored even if present, and null is
        // returned.
        if (!isAuth) return null
        return SessionProfile(
            authenticated = true,
            uid = prefs.getString("session_uid", null),
            telegramId = if (prefs.contains("session_telegram_id")) prefs.getLong("session_telegram_id", 0L) else null,
            username = prefs.getString("session_username", null),
            firstName = prefs.getString("session_first_name", null),
            photoUrl = prefs.getString("session_photo_url", null),
            role = prefs.getString("session_role", "visitor")
        )
    }

    fun setCachedSession(session: SessionProfile?) {
        prefs.edit().apply {
            // An unauthenticated session is treated like null and clears all seven keys, so
            // getCachedSession then returns null.
            if (session != null && session.authenticated) {
                putBoolean("session_authenticated", true)
                putString("session_uid", session.uid)
                // Removing the key when the id is null keeps an older id from surviving into a new
                // session.
                if (session.telegramId != null) {
                    putLong("session_telegram_id", session.telegramId)
                } else {
                    remove("session_telegram_id")
                }
                putString("session_username", session.username)
                putString("session_first_name", session.firstName)
                putString("session_photo_url", session.photoUrl)
                putString("session_role", session.role)
            } else {
                remove("session_authenticated")
                remove("session_uid")
                remove("session_telegram_id")
                remove("session_username")
                remove("session_first_name")
                remove("session_photo_url")
                remove("session_role")
            }
        }.apply()
    }
}
