/*
 * Stand-in for the photo site, for runs and tests on this machine (127.0.0.1 only): it serves the
 * JSON API that the app's Network calls (session, logout, photos, facets, lists), the update's
 * version.json and APK, one plain placeholder image per photo in its dominant colour, and a
 * sign-in page that sets the session cookie. Users and photos come from a data file (stubs/site.json
 * unless the system property lorvano.stub.data names another). It is not the real site: the real
 * sign-in service is not rebuilt, a session is just the cookie that page or a test sets.
 */
package com.lorvano.stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import javax.imageio.ImageIO
import org.json.JSONArray
import org.json.JSONObject

class StubSite(private val data: JSONObject = load()) {
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    val url get() = "http://127.0.0.1:${server.address.port}"

    // Each signed-in user's boards ("lists"), kept while the stub runs.
    private val lists = mutableMapOf<String, MutableList<JSONObject>>()
    private var nextListId = 1

    fun start(): StubSite {
        server.createContext("/") { ex ->
            try {
                handle(ex)
            } catch (e: Exception) {
                e.printStackTrace()
                send(ex, 500, "text/plain", "error".toByteArray())
            }
        }
        server.start()
        return this
    }

    fun stop() = server.stop(0)

    private fun handle(ex: HttpExchange) {
        val path = ex.requestURI.path
        val user = user(ex)
        when {
            path == "/api/auth/session" -> json(ex, 200, sessionOf(user))
            path == "/api/auth/logout" -> {
                ex.responseHeaders.add("Set-Cookie", "session=; Path=/; Max-Age=0")
                json(ex, 200, JSONObject().put("ok", true))
            }
            path == "/api/photos" -> photos(ex, user)
            path == "/api/photos/facets" -> {
                val visible = visible(user, "all")
                json(ex, 200, JSONObject()
                    .put("projects", JSONArray(visible.map { it.getString("project") }.distinct().sorted()))
                    .put("years", JSONArray(visible.map { it.getString("date").take(4) }.distinct().sortedDescending())))
            }
            path == "/api/lists" || path.startsWith("/api/lists/") -> lists(ex, user, path.removePrefix("/api/lists").removePrefix("/"))
            path == "/app/version.json" -> {
                val update = data.getJSONObject("update")
                json(ex, 200, JSONObject(update.toString()).put("url", "$url/app/${update.getString("file")}"))
            }
            // Every path under /app/ that ends in .apk gets the same fixed bytes "stub apk",
            // whatever file the update names, and these bytes are not an installable package.
            path.startsWith("/app/") && path.endsWith(".apk") -> send(ex, 200, "application/vnd.android.package-archive", "stub apk".toByteArray())
            path.startsWith("/images/") -> image(ex, path.removePrefix("/images/").removeSuffix(".png"))
            path == "/signin" -> signIn(ex)
            else -> send(ex, 404, "text/plain", "not found".toByteArray())
        }
    }

    private fun photos(ex: HttpExchange, user: JSONObject?) {
        val q = query(ex)
        var found = visible(user, q["section"] ?: "public")
        q["year"]?.let { year -> found = found.filter { it.getString("date").startsWith(year) } }
        q["project"]?.let { project -> found = found.filter { it.getString("project") == project } }
        q["genre"]?.let { genre -> found = found.filter { attr(it, "genre") == genre } }
        q["color"]?.let { color -> found = found.filter { attr(it, "dominant_color") == color } }
        q["search"]?.lowercase()?.let { word ->
            found = found.filter { p -> listOf(p.getString("project"), attr(p, "genre"), attr(p, "object")).any { word in it.lowercase() } }
        }
        val limit = q["limit"]?.toIntOrNull() ?: found.size
        json(ex, 200, JSONObject()
            .put("photos", JSONArray(found.take(limit).map { JSONObject(it.toString()).put("public_url", "$url/images/${it.getString("id")}.png") }))
            .put("pagination", JSONObject().put("total", found.size)))
    }

    // Private photos go only to relative, admin and friend sessions.
    private fun visible(user: JSONObject?, section: String): List<JSONObject> {
        val private = user != null && user.getString("role") in setOf("relative", "admin", "friend")
        return allPhotos().filter {
            val s = it.getString("section")
            (s == "public" || private) && (section == "all" || section == s)
        }
    }

    private fun lists(ex: HttpExchange, user: JSONObject?, id: String) {
        if (user == null) return json(ex, 401, JSONObject().put("error", "sign in first"))
        val mine = lists.getOrPut(user.getString("uid")) { mutableListOf() }
        val board = mine.find { it.getString("id") == id }
        when {
            id.isEmpty() && ex.requestMethod == "GET" -> json(ex, 200, JSONObject().put("lists", JSONArray(mine)))
            id.isEmpty() && ex.requestMethod == "POST" -> {
                val body = JSONObject(ex.requestBody.readBytes().decodeToString())
                val created = JSONObject().put("id", "list-${nextListId++}").put("name", body.getString("name"))
                    .put("photo_ids", body.optJSONArray("photo_ids") ?: JSONArray())
                mine.add(created)
                json(ex, 201, JSONObject().put("list", created))
            }
            board == null -> json(ex, 404, JSONObject().put("error", "no such list"))
            ex.requestMethod == "PUT" -> {
                val body = JSONObject(ex.requestBody.readBytes().decodeToString())
                board.put("name", body.optString("name", board.getString("name")))
                body.optJSONArray("photo_ids")?.let { board.put("photo_ids", it) }
                json(ex, 200, JSONObject().put("list", board))
            }
            ex.requestMethod == "DELETE" -> {
                mine.remove(board)
                json(ex, 200, JSONObject().put("ok", true))
            }
            else -> json(ex, 405, JSONObject().put("error", "method"))
        }
    }

    // A plain placeholder in the photo's dominant colour. Like the site's public_url, it needs no session.
    private fun image(ex: HttpExchange, id: String) {
        val photo = allPhotos().find { it.getString("id") == id }
            ?: return send(ex, 404, "text/plain", "not found".toByteArray())
        val img = BufferedImage(40, 50, BufferedImage.TYPE_INT_RGB)
        val g = img.createGraphics()
        g.color = java.awt.Color(COLORS[attr(photo, "dominant_color")] ?: 0x8A8A8A)
        g.fillRect(0, 0, 40, 50)
        g.dispose()
        val out = ByteArrayOutputStream()
        ImageIO.write(img, "png", out)
        send(ex, 200, "image/png", out.toByteArray())
    }

    // The site's own sign-in page: choosing a user sets that user's session cookie.
    private fun signIn(ex: HttpExchange) {
        val users = users()
        val chosen = users.find { it.getString("username") == query(ex)["user"] }
        val html = if (chosen != null) {
            ex.responseHeaders.add("Set-Cookie", "session=${chosen.getString("token")}; Path=/")
            "<p>Signed in as ${chosen.getString("first_name")}.</p>"
        } else {
            users.joinToString("") { "<p><a href=\"/signin?user=${it.getString("username")}\">${it.getString("first_name")}</a></p>" }
        }
        send(ex, 200, "text/html", "<html><body><h1>Sign in</h1>$html</body></html>".toByteArray())
    }

    private fun sessionOf(user: JSONObject?): JSONObject {
        if (user == null) return JSONObject().put("authenticated", false)
        return JSONObject().put("authenticated", true).put("uid", user.getString("uid"))
            .put("username", user.getString("username")).put("first_name", user.getString("first_name"))
            .put("photo_url", user.optString("photo_url").ifEmpty { JSONObject.NULL }).put("role", user.getString("role"))
            .put("telegram_id", user.opt("telegram_id") ?: JSONObject.NULL)
    }

    private fun user(ex: HttpExchange): JSONObject? {
        val token = ex.requestHeaders.getFirst("Cookie")?.split(";")?.map { it.trim() }
            ?.find { it.startsWith("session=") }?.removePrefix("session=") ?: return null
        return users().find { it.getString("token") == token }
    }

    // The data file's users, each with the session token that signs them in.
    fun users() = objects("users")

    private fun allPhotos() = objects("photos")

    private fun objects(name: String) = data.getJSONArray(name).let { a -> (0 until a.length()).map { a.getJSONObject(it) } }

    private fun attr(photo: JSONObject, name: String) = photo.optJSONObject("attributes")?.optString(name, "") ?: ""

    private fun query(ex: HttpExchange): Map<String, String> = (ex.requestURI.rawQuery ?: "").split("&").filter { "=" in it }
        .associate { it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }

    private fun json(ex: HttpExchange, code: Int, body: JSONObject) = send(ex, code, "application/json", body.toString().toByteArray())

    private fun send(ex: HttpExchange, code: Int, type: String, body: ByteArray) {
        ex.responseHeaders.add("Content-Type", type)
        ex.sendResponseHeaders(code, body.size.toLong())
        ex.responseBody.use { it.write(body) }
    }

    companion object {
        private val COLORS = mapOf(
            "gray" to 0x808080, "black" to 0x141414, "white" to 0xF2F2F2, "red" to 0xC0392B, "orange" to 0xE67E22,
            "yellow" to 0xF1C40F, "green" to 0x3E8E41, "blue" to 0x2E6DB4, "purple" to 0x7D3C98, "pink" to 0xE87FA8,
            "brown" to 0x7B4A2D, "earth-tones" to 0xA0522D,
        )

        fun load(): JSONObject = JSONObject(File(System.getProperty("lorvano.stub.data") ?: "stubs/site.json").readText())
    }
}
