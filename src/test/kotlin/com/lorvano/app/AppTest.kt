package com.lorvano.app

import android.webkit.CookieManager
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToIndex
import androidx.test.core.app.ActivityScenario
import com.lorvano.stubs.StubSite
import org.json.JSONObject
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.robolectric.shadows.ShadowToast

// Each test runs the real MainActivity in Robolectric against a stub site of its own.
abstract class AppTest {
    @get:Rule val rule = createEmptyComposeRule()
    lateinit var site: StubSite
    var scenario: ActivityScenario<MainActivity>? = null

    // The stub's data; its update is no newer than the app unless a test asks for one.
    open fun data(): JSONObject = StubSite.load().apply { getJSONObject("update").put("versionCode", BuildConfig.VERSION_CODE) }

    @Before
    fun startSite() {
        CookieManager.getInstance().removeAllCookies(null)
        site = StubSite(data()).start()
        System.setProperty("lorvano.site", site.url)
        online(true)
    }

    @After
    fun stopSite() {
        scenario?.close()
        scenario = null
        // Some tests stop the site themselves, to see how the app takes a refused call.
        runCatching { site.stop() }
    }

    fun launch(user: String? = null) {
        user?.let { signIn(site, it) }
        scenario = ActivityScenario.launch(MainActivity::class.java)
    }

    fun waitFor(matcher: SemanticsMatcher) = rule.waitUntil(20_000) { rule.onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty() }

    fun waitForText(text: String) = waitFor(hasText(text, substring = true))

    fun waitForToast(text: String) = rule.waitUntil(20_000) { ShadowToast.showedToast(text) }

    fun openTab(name: String) = rule.onNode(hasText(name) and SemanticsMatcher.keyIsDefined(SemanticsProperties.Selected)).performClick()

    // Scrolls the gallery's grid past its header, so its first photos are on the small screen.
    fun showTiles() = rule.onNode(hasScrollToIndexAction()).performScrollToIndex(1)

    fun tileId(index: Int) = rule.onAllNodes(photoTile, true).fetchSemanticsNodes()[index].config[SemanticsProperties.TestTag].removePrefix("tile-")

    // Starts the app and enters the gallery once the splash shows the loaded photos.
    fun enter(user: String? = null) {
        launch(user)
        waitFor(photoTile)
        rule.onNodeWithText("Enter the gallery").performClick()
        waitForText("TODAY'S THREAD")
    }
}
