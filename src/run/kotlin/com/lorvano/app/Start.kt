package com.lorvano.app

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.webkit.CookieManager
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.lorvano.stubs.StubSite
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowToast

/**
 * The README's start command: the stub site and the real MainActivity in Robolectric, the app's
 * host. It waits for the first load and prints the texts that the screen shows. The system
 * property lorvano.user (ada, finn or vic in the stub's data) signs in first.
 */
@RunWith(AndroidJUnit4::class)
class Start {
    @get:Rule val rule = createEmptyComposeRule()

    @Test
    fun start() {
        val site = StubSite().start()
        System.setProperty("lorvano.site", site.url)
        System.getProperty("lorvano.user")?.let { signIn(site, it) }
        online(true)
        ActivityScenario.launch(MainActivity::class.java).use {
            rule.waitUntil(30_000) { rule.onAllNodes(photoTile).fetchSemanticsNodes().isNotEmpty() }
            rule.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text), useUnmergedTree = true)
                .fetchSemanticsNodes().forEach { println(it.config[SemanticsProperties.Text].joinToString(" ")) }
            ShadowToast.getTextOfLatestToast()?.let { println("Toast: $it") }
        }
        site.stop()
    }
}

val photoTile = SemanticsMatcher("a photo tile") { it.config.getOrNull(SemanticsProperties.TestTag)?.startsWith("tile-") == true }

// Where the site's sign-in page would have set it: the session cookie of the stub's user.
fun signIn(site: StubSite, user: String) {
    val token = site.users().first { it.getString("username") == user }.getString("token")
    CookieManager.getInstance().setCookie(site.url, "session=$token")
}

// The device stand-in's connection: Wi-Fi with internet, or none.
fun online(on: Boolean) {
    val cm = ApplicationProvider.getApplicationContext<android.content.Context>().getSystemService(ConnectivityManager::class.java)!!
    val caps = ShadowNetworkCapabilities.newInstance()
    if (on) {
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
    }
    shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
}
