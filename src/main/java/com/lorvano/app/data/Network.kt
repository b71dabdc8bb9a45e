/*
 * Wraps the gallery site's JSON HTTP API for the app: the login session, photo listings with
 * filters, photo totals, filter facets, creating, updating and deleting boards, and an app update
 * check. Every API call except the update check gets its connection from prepareConnection, which
 * attaches the cookies the WebView holds for BASE_URL, so requests are sent with the WebView's
 * login. Each suspend function moves to Dispatchers.IO, reads the whole body through readStream,
 * maps the JSON into data classes and disconnects in its finally block. Exceptions inside those
 * try blocks are printed and turned into a fallback value (null, an empty list, 0, an empty Facets
 * or false). For lists, counts and facets, that fallback is the same value a non-200 reply gives.
 */
package com.lorvano.app.data

import android.webkit.CookieManager
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/**
 * A singleton with no mutable fields of its own. Every call opens and closes its own connection,
 * so calls share no state beyond the WebView cookie store.
 */
object Network {
    // The system property lorvano.site points every host below at one other site, such as the stub
    // site on this machine; unset, each keeps its own.
    private val site: String? get() = System.getProperty("lorvano.site")
    /**
     * This is a getter, so the property is read again on every access, and a change to
     * lorvano.site applies from the next call on.
     */
    internal val BASE_URL get() = site ?: "https://gallery.example"

    // Setup common HTTP connection properties with the WebView's cookies
    internal fun prepareConnection(urlStr: String, method: String): HttpURLConnection {
        // Callers invoke this before their own try blocks, so an exception thrown here reaches
        // them directly and is not turned into their fallback values.
        val url = URL(urlStr)
        // openConnection does not connect yet; the request starts when responseCode or
        // outputStream is first used, so callers must set doOutput and headers before either.
        val conn = url.openConnection() as HttpURLConnection
        conn.requestMethod = method
        // Both the connect and the read timeouts are 15000 ms.
        conn.connectTimeout = 15000
        conn.readTimeout = 15000

        // Send the cookies the WebView holds for the site along with the request
        val cookieManager = CookieManager.getInstance()
        // Cookies are looked up for BASE_URL, not urlStr. Every caller builds its URL on BASE_URL,
        // so the two hosts match.
        val cookies = cookieManager.getCookie(BASE_URL)
        if (cookies != null) {
            conn.setRequestProperty("Cookie", cookies)
        }

        return conn
    }

    // Reads a stream fully into a UTF-8 String and closes it
    private fun readStream(inputStream: InputStream): String {
        // use closes the reader and the stream under it. readText holds the whole body in memory.
        return inputStream.bufferedReader(StandardCharsets.UTF_8).use { it.readText() }
    }

    /**
     * There are three outcomes. An exception, including a JSON parse error, gives null. A non-200
     * reply or "authenticated" false gives a guest profile. Otherwise the full profile is built
     * from the reply.
     */
    suspend fun fetchSession(): SessionProfile? = withContext(Dispatchers.IO) {
        val conn = prepareConnection("$BASE_URL/api/auth/session", "GET")
        return@withContext try {
            if (conn.responseCode == HttpURLConnection.HTTP_OK) {
                val json = JSONObject(readStream(conn.inputStream))
                // A reply without the "authenticated" key counts as not logged in.
                val auth = json.optBoolean("authenticated", false)
                // optString returns "" for a missing uid, so uid is never null here. A logged-in
                // session with no role gets "visitor", while a logged-out session gets "guest".
                if (auth) {
                    // Android's optString turns a JSON null into the text "null", so that text is
                    // treated the same as a missing or empty field. isNull is true for a missing or
                    // null telegram id alike.
                    SessionProfile(
                        authenticated = true,
                        uid = json.optString("uid"),
                        telegramId = if (!json.isNull("telegram_id")) json.getLong("telegram_id") else null,
                        username = json.optString("username").let { if (it.isNullOrEmpty() || it == "null") null else it },
                        firstName = json.optString("first_name").let { if (it.isNullOrEmpty() || it == "null") null else it },
                        photoUrl = json.optString("photo_url").let { if (it.isNullOrEmpty() || it == "null") null else it },
                        role = json.optString("role", "visitor")
                    )
                } else {
                    SessionProfile(authenticated = false, role = "guest")
                }
            } else {
                SessionProfile(authenticated = false, role = "guest")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        } finally {
            conn.disconnect()
        }
    }

    /**
     * The limit of 15000 asks for the whole section in one request, and no further pages are
     * fetched.
     */
    suspend fun fetchPhotos(
        section: String,
        year: String? = null,
        project: String? = null,
        genre: String? = null,
        color: String? = null,
        search: String? = null,
        limit: Int = 15000
    ): List<Photo> = withContext(Dispatchers.IO) {
        // section and limit go into the query as given, without URL encoding.
        val urlBuilder = StringBuilder("$BASE_URL/api/photos?section=$section&limit=$limit")
        // A null, blank or "all" filter value leaves that parameter out, so the server does not
        // filter on it.
        if (!year.isNullOrBlank() && year != "all") {
            // year, genre and color are appended as given. Only project and search pass through
            // URLEncoder, which writes "Summer Walks" as "Summer+Walks".
            urlBuilder.append("&year=$year")
        }
        if (!project.isNullOrBlank() && project != "all") {
            urlBuilder.append("&project=${URLEncoder.encode(project, "UTF-8")}")
        }
        if (!genre.isNullOrBlank() && genre != "all") {
            urlBuilder.append("&genre=$genre")
        }
        if (!color.isNullOrBlank() && color != "all") {
            urlBuilder.append("&color=$color")
        }
        // The blank check runs before trimming, so a search of "  " adds nothing. " cat " is sent
        // as "cat".
        if (!search.isNullOrBlank()) {
            urlBuilder.append("&search=${URLEncoder.encode(search.trim(), "UTF-8")}")
        }

        val conn = prepareConnection(urlBuilder.toString(), "GET")
        return@withContext try {
            if (conn.responseCode == HttpURLConnection.HTTP_OK) {
                val json = JSONObject(readStream(conn.inputStream))
                // getJSONArray throws if "photos" is missing; the catch below then returns an
                // empty list.
                val photosArray = json.getJSONArray("photos")
                val list = mutableListOf<Photo>()
                for (i in 0 until photosArray.length()) {
                    val item = photosArray.getJSONObject(i)
                    val publicUrl = item.optString("public_url", "")
                    // Items without a public_url are skipped, so the result can be shorter than
                    // the array.
                    if (publicUrl.isNotEmpty()) {
                        val attrJson = item.optJSONObject("attributes")
                        // A missing "attributes" object gives null. Missing fields inside it
                        // become "". The JSON key "object" fills objectType.
                        val attributes: PhotoAttributes? = if (attrJson != null) {
                            PhotoAttributes(
                                form = attrJson.optString("form", ""),
                                dominantColor = attrJson.optString("dominant_color", ""),
                                genre = attrJson.optString("genre", ""),
                                objectType = attrJson.optString("object", "")
                            )
                        } else null

                        // Missing fields fall back to defaults: project becomes "Untitled",
                        // section becomes "public" and timestamp becomes 0.
                        list.add(
                            Photo(
                                id = item.optString("id", ""),
                                project = item.optString("project", "Untitled"),
                                date = item.optString("date", ""),
                                publicUrl = publicUrl,
                                section = item.optString("section", "public"),
                                timestamp = item.optLong("timestamp", 0L),
                                attributes = attributes
                            )
                        )
                    }
                }
                list
            } else {
                emptyList()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            emptyList()
        } finally {
            conn.disconnect()
        }
    }

    suspend fun fetchTotalCount(section: String): Int = withContext(Dispatchers.IO) {
        // limit=1 keeps the reply small. Only pagination.total is read, so the single photo
        // returned is ignored.
        val conn = prepareConnection("$BASE_URL/api/photos?section=$section&limit=1", "GET")
        return@withContext try {
            if (conn.responseCode == HttpURLConnection.HTTP_OK) {
                val json = JSONObject(readStream(conn.inputStream))
                val pagination = json.optJSONObject("pagination")
                // A missing pagination object or a missing total both give 0.
                pagination?.optInt("total", 0) ?: 0
            } else {
                0
            }
        } catch (e: Exception) {
            e.printStackTrace()
            0
        } finally {
            conn.disconnect()
        }
    }

    suspend fun fetchFacets(): Facets = withContext(Dispatchers.IO) {
        val conn = prepareConnection("$BASE_URL/api/photos/facets", "GET")
        return@withContext try {
            if (conn.responseCode == HttpURLConnection.HTTP_OK) {
                val json = JSONObject(readStream(conn.inputStream))
                // A missing array gives an empty list. Android's getString turns non-string
                // elements into text, so a year 2021 becomes "2021".
                val projectsArray = json.optJSONArray("projects")
                val projects = mutableListOf<String>()
                if (projectsArray != null) {
                    for (i in 0 until projectsArray.length()) {
                        projects.add(projectsArray.getString(i))
                    }
                }
                val yearsArray = json.optJSONArray("years")
                val years = mutableListOf<String>()
                if (yearsArray != null) {
                    for (i in 0 until yearsArray.length()) {
                        years.add(yearsArray.getString(i))
                    }
                }
                Facets(projects, years)
            } else {
                Facets()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Facets()
        } finally {
            conn.disconnect()
        }
    }

    suspend fun fetchBoards(): List<Board> = withContext(Dispatchers.IO) {
        val conn = prepareConnection("$BASE_URL/api/lists", "GET")
        return@withContext try {
            if (conn.responseCode == HttpURLConnection.HTTP_OK) {
                val json = JSONObject(readStream(conn.inputStream))
                // Unlike fetchPhotos, parsing here is strict. One board missing id, name or
                // photo_ids throws, and the whole call returns an empty list.
                val listsArray = json.getJSONArray("lists")
                val boards = mutableListOf<Board>()
                for (i in 0 until listsArray.length()) {
                    val item = listsArray.getJSONObject(i)
                    val photoIdsArray = item.getJSONArray("photo_ids")
                    val photoIds = mutableListOf<String>()
                    for (j in 0 until photoIdsArray.length()) {
                        photoIds.add(photoIdsArray.getString(j))
                    }
                    boards.add(
                        Board(
                            id = item.getString("id"),
                            name = item.getString("name"),
                            photoIds = photoIds
                        )
                    )
                }
                boards
            } else {
                emptyList()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            emptyList()
        } finally {
            conn.disconnect()
        }
    }

    suspend fun updateBoardPhotos(boardId: String, name: String, photoIds: List<String>): Boolean = withContext(Dispatchers.IO) {
        // boardId goes into the path without encoding.
        val conn = prepareConnection("$BASE_URL/api/lists/$boardId", "PUT")
        return@withContext try {
            // doOutput and Content-Type must be set before outputStream is opened below, because
            // opening it starts the request.
            conn.doOutput = true
            conn.setRequestProperty("Content-Type", "application/json")

            // The body carries the full name and the full id list, not a change, so the caller
            // must send every photo id the board should keep.
            val payload = JSONObject().apply {
                put("name", name)
                put("photo_ids", JSONArray().apply {
                    for (id in photoIds) put(id)
                })
            }

            conn.outputStream.use { it.write(payload.toString().toByteArray(StandardCharsets.UTF_8)) }

            // responseCode is read only after the body stream has closed. The response body is
            // never read, and only 200 or 201 count as success.
            val code = conn.responseCode
            code == HttpURLConnection.HTTP_OK || code == HttpURLConnection.HTTP_CREATED
        } catch (e: Exception) {
            e.printStackTrace()
            false
        } finally {
            conn.disconnect()
        }
    }

    /**
     * Returns the board as the server echoes it under "list", so the id and photo ids come from
     * the reply, not from the arguments.
     */
    suspend fun createBoard(name: String, photoIds: List<String>): Board? = withContext(Dispatchers.IO) {
        val conn = prepareConnection("$BASE_URL/api/lists", "POST")
        return@withContext try {
            conn.doOutput = true
            conn.setRequestProperty("Content-Type", "application/json")

            val payload = JSONObject().apply {
                put("name", name)
                put("photo_ids", JSONArray().apply {
                    for (id in photoIds) put(id)
                })
            }

            conn.outputStream.use { it.write(payload.toString().toByteArray(StandardCharsets.UTF_8)) }

            val code = conn.responseCode
            // A 200 or 201 reply that lacks list, id, name or photo_ids throws and gives null, the
            // same result as a failed request.
            if (code == HttpURLConnection.HTTP_OK || code == HttpURLConnection.HTTP_CREATED) {
                val json = JSONObject(readStream(conn.inputStream))
                val item = json.getJSONObject("list")
                val updatedIdsArray = item.getJSONArray("photo_ids")
                val updatedIds = mutableListOf<String>()
                for (j in 0 until updatedIdsArray.length()) {
                    updatedIds.add(updatedIdsArray.getString(j))
                }
                Board(
                    id = item.getString("id"),
                    name = item.getString("name"),
                    photoIds = updatedIds
                )
            } else {
                null
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        } finally {
            conn.disconnect()
        }
    }

    suspend fun deleteBoard(boardId: String): Boolean = withContext(Dispatchers.IO) {
        val conn = prepareConnection("$BASE_URL/api/lists/$boardId", "DELETE")
        return@withContext try {
            val code = conn.responseCode
            // Only 200 and 204 count as success; any other code, including other 2xx codes,
            // returns false.
            code == HttpURLConnection.HTTP_OK || code == HttpURLConnection.HTTP_NO_CONTENT
        } catch (e: Exception) {
            e.printStackTrace()
            false
        } finally {
            conn.disconnect()
        }
    }

    suspend fun fetchUpdateInfo(): AppUpdateInfo? = withContext(Dispatchers.IO) {
        // The t parameter is the current time in milliseconds, so each URL differs and a cache
        // cannot answer with an older version.json. The host is images.gallery.example unless
        // lorvano.site overrides it.
        val versionUrl = "${site ?: "https://images.gallery.example"}/app/version.json?t=${System.currentTimeMillis()}"
        // prepareConnection is not used here, so no cookies are sent, the method stays the default
        // GET and the timeouts are 10000 ms.
        val conn = URL(versionUrl).openConnection() as HttpURLConnection
        conn.connectTimeout = 10000
        conn.readTimeout = 10000
        return@withContext try {
            if (conn.responseCode == HttpURLConnection.HTTP_OK) {
                val json = JSONObject(readStream(conn.inputStream))
                // versionCode, versionName and url are required, and a missing one throws and
                // returns null. notes defaults to "".
                AppUpdateInfo(
                    versionCode = json.getInt("versionCode"),
                    versionName = json.getString("versionName"),
                    url = json.getString("url"),
                    notes = json.optString("notes", "")
                )
            } else {
                null
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        } finally {
            conn.disconnect()
        }
    }
}
