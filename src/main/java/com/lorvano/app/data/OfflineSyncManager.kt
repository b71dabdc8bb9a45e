/*
 * Keeps an offline copy of photos as WebP files in an app-private folder, along with JSON
 * snapshots of their metadata and of boards, and exposes the sync settings and progress as Compose
 * state. The toggle and change methods store each new setting through persist and, while sync is
 * on, start a fresh pass with syncNow. A pass runs on the IO dispatcher: it picks target photos by
 * scope and pool, downloads missing ones one at a time, and waits while Wi-Fi is required but
 * absent. Only a complete pass records the time, writes both JSON files and deletes files outside
 * the target. pause cancels the running job, and recalculateDiskUsage rebuilds the counters and
 * the downloaded-id set from the folder after passes, removals and evictions.
 */
package com.lorvano.app.data

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL
import kotlin.math.ceil
import kotlin.math.max
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.json.JSONObject

object OfflineSyncManager {
    /**
     * When false, syncNow returns at once and isExpired reports false.
     */
    var enabled by mutableStateOf(false)
        private set
    /**
     * Any value other than "library" takes its targets from the saved photos passed in rather than
     * fetching them over the network.
     */
    var scope by mutableStateOf("collection") // "collection" | "library"
        private set
    /**
     * Filters targets by photo section. Without archive permission, determineTarget treats it as
     * "public" whatever it holds.
     */
    var pool by mutableStateOf("public")      // "public" | "private" | "both"
        private set
    var wifiOnly by mutableStateOf(true)
        private set
    /**
     * Added to lastSynced in whole days to give the expiry time.
     */
    var expiryDays by mutableStateOf(14)
        private set
    /**
     * Epoch milliseconds of the last complete pass. It is stored as 0 when null and read back as
     * null when not positive.
     */
    var lastSynced by mutableStateOf<Long?>(null)
        private set

    /**
     * Also serves as the stop signal that the pass loop polls before each photo and while it waits
     * for Wi-Fi.
     */
    var isSyncing by mutableStateOf(false)
        private set
    /**
     * During a pass, this counts processed targets. After recalculateDiskUsage it is the number of
     * entries in the folder, so the value can jump when a pass ends.
     */
    var doneCount by mutableStateOf(0)
        private set
    /**
     * During a pass, this is the target size. After recalculateDiskUsage it is the number of
     * metadata entries instead.
     */
    var totalCount by mutableStateOf(0)
        private set
    var doneBytes by mutableStateOf(0L)
        private set
    /**
     * This is an estimate (30 photos give 3,000,000), while doneBytes sums real file sizes, so
     * doneBytes can exceed it.
     */
    var totalBytes by mutableStateOf(0L)
        private set
    var waitingForWifi by mutableStateOf(false)
        private set
    
    /**
     * Volatile so reads from other threads see the latest set. It is always replaced with a new
     * set rather than changed in place.
     */
    @Volatile private var downloadedPhotoIds: Set<String> = emptySet()
    
    /**
     * Covers the files seen at the last recount plus those downloaded during the current pass.
     */
    fun isPhotoDownloaded(photoId: String): Boolean {
        return downloadedPhotoIds.contains(photoId)
    }

    /**
     * Holds only the most recent pass, so pause can cancel it.
     */
    private var syncJob: Job? = null

    // Load persisted values and recalculate disk usage
    fun init(context: Context) {
        val prefs = Preferences(context)
        enabled = prefs.getSyncEnabled()
        scope = prefs.getSyncScope()
        pool = prefs.getSyncPool()
        wifiOnly = prefs.getSyncWifiOnly()
        expiryDays = prefs.getSyncExpiryDays()
        // A stored value of zero or less means no complete sync, which matches persist writing 0
        // for null.
        val syncLastSynced = prefs.getSyncLastSynced()
        lastSynced = if (syncLastSynced > 0) syncLastSynced else null
        
        // Counters start from what is actually on disk rather than from stored values.
        recalculateDiskUsage(context)
    }

    /**
     * Writes all six settings every time, so each setter leaves the stored values equal to the
     * in-memory ones.
     */
    private fun persist(context: Context) {
        val prefs = Preferences(context)
        prefs.setSyncEnabled(enabled)
        prefs.setSyncScope(scope)
        prefs.setSyncPool(pool)
        prefs.setSyncWifiOnly(wifiOnly)
        prefs.setSyncExpiryDays(expiryDays)
        prefs.setSyncLastSynced(lastSynced ?: 0L)
    }

    // Toggle sync
    fun toggle(context: Context, on: Boolean, savedPhotos: List<Photo>, boards: List<Board>, canArchive: Boolean) {
        // Repeating the current state does nothing, so no second pass starts and nothing is
        // deleted.
        if (enabled == on) return
        enabled = on
        persist(context)

        if (on) {
            syncNow(context, savedPhotos, boards, canArchive)
        } else {
            // Turning sync off deletes every downloaded file and both JSON files; it does not just
            // stop the pass.
            removeDownloads(context)
        }
    }

    // Change scope
    fun changeScope(context: Context, newScope: String, savedPhotos: List<Photo>, boards: List<Board>, canArchive: Boolean) {
        if (scope == newScope) return
        // Files outside the new target are removed only when the restarted pass completes.
        scope = newScope
        persist(context)
        if (enabled) {
            syncNow(context, savedPhotos, boards, canArchive)
        }
    }

    // Change pool
    fun changePool(context: Context, newPool: String, savedPhotos: List<Photo>, boards: List<Board>, canArchive: Boolean) {
        // Without archive permission, any non-public request is stored as "public"; for example,
        // "both" becomes "public".
        val safePool = if (!canArchive && newPool != "public") "public" else newPool
        if (pool == safePool) return
        pool = safePool
        persist(context)
        if (enabled) {
            syncNow(context, savedPhotos, boards, canArchive)
        }
    }

    // Change expiry days
    fun changeExpiry(context: Context, days: Int) {
        if (expiryDays == days) return
        // Files are left alone. Expiry is recomputed from lastSynced on each getExpiresAt call.
        expiryDays = days
        persist(context)
    }

    // Set Wi-Fi only
    fun setWifiOnly(context: Context, on: Boolean) {
        if (wifiOnly == on) return
        // A running pass reads wifiOnly before each photo, so the change takes effect without a
        // restart.
        wifiOnly = on
        persist(context)
    }

    // Trigger actual sync worker
    fun syncNow(context: Context, savedPhotos: List<Photo>, boards: List<Board>, canArchive: Boolean) {
        if (!enabled) return
        // Cancels any earlier pass first, so only one job is referenced by syncJob.
        pause()
        isSyncing = true
        waitingForWifi = false

        // Each call creates a new scope, and the job is reachable only through syncJob.
        syncJob = CoroutineScope(Dispatchers.IO).launch {
            try {
                val targetPhotos = determineTarget(canArchive, savedPhotos)
                totalCount = targetPhotos.size
                totalBytes = totalCount * 100_000L // 100KB estimate per WebP
                
                val folder = getSyncDirectory(context)
                if (!folder.exists()) {
                    folder.mkdirs()
                }

                // Reset counts for this pass
                doneCount = 0
                doneBytes = 0L

                for (photo in targetPhotos) {
                    // pause() clears isSyncing, so the loop stops at the next photo even before
                    // cancellation takes effect. A cancelled pass also stops when a newer pass has
                    // set isSyncing again.
                    if (!isSyncing || !isActive) break

                    // Pause if wifiOnly is enabled but not on Wi-Fi
                    while (wifiOnly && !isWifiConnected(context)) {
                        // Checks again every 3 seconds. If the job is cancelled, delay throws and
                        // the finally block runs.
                        waitingForWifi = true
                        delay(3_000)
                        if (!isSyncing) break
                    }
                    if (!isSyncing || !isActive) break
                    waitingForWifi = false

                    // The file name is the photo id, and reconcileCache and recalculateDiskUsage
                    // recover the id by dropping the extension.
                    val fileName = "${photo.id}.webp"
                    val outputFile = File(folder, fileName)

                    // A file that already exists counts as done without network access. Its id
                    // reaches downloadedPhotoIds only through the recount in finally.
                    if (outputFile.exists()) {
                        doneCount++
                        doneBytes += outputFile.length()
                    } else {
                        val success = downloadFile(photo.publicUrl, outputFile)
                        if (success) {
                            doneCount++
                            doneBytes += outputFile.length()
                            downloadedPhotoIds = downloadedPhotoIds + photo.id
                        } else {
                            // If a download fails while the network is still up, the photo is
                            // skipped, which leaves doneCount below totalCount so completion is
                            // skipped. If the network is down, the pass stops.
                            if (!isNetworkConnected(context)) {
                                isSyncing = false
                                break
                            }
                        }
                    }
                }

                // The completion step runs only when every target was counted and the pass was not
                // paused or cancelled. Otherwise lastSynced, the metadata, the boards file and the
                // cached files stay as they were.
                if (doneCount >= totalCount && isSyncing && isActive) {
                    // The time is persisted before the JSON files are written, and reconcileCache
                    // runs last, so stale files are deleted only after the new metadata exists.
                    lastSynced = System.currentTimeMillis()
                    persist(context)
                    saveSyncedMetadata(context, targetPhotos)
                    saveSyncedBoards(context, boards)
                    
                    // Clean up any stale files not in target
                    reconcileCache(context, targetPhotos)
                }
            } catch (e: Exception) {
                // This also catches the exception that determineTarget throws on an empty library
                // fetch, so the pass ends without completing.
                e.printStackTrace()
            } finally {
                // Also runs when the job is cancelled. A cancelled pass leaves the flags to pause()
                // or the newer pass. Disk usage is recounted from the folder so the counters match
                // what is really stored.
                if (isActive) {
                    isSyncing = false
                    waitingForWifi = false
                }
                recalculateDiskUsage(context)
            }
        }
    }

    // Pause sync
    fun pause() {
        // Cancellation is cooperative, so a blocking download in progress finishes before the job
        // stops. Clearing isSyncing first makes the loop stop at its next check.
        isSyncing = false
        waitingForWifi = false
        syncJob?.cancel()
        syncJob = null
    }

    // Delete all offline catalog downloads
    fun removeDownloads(context: Context) {
        // Stops the pass before deleting the folder.
        pause()
        val folder = getSyncDirectory(context)
        if (folder.exists()) {
            folder.deleteRecursively()
        }
        val metaFile = getMetadataFile(context)
        if (metaFile.exists()) {
            metaFile.delete()
        }
        // This name is also built inline in saveSyncedBoards and loadSyncedBoards, so all three
        // must match.
        val boardsFile = File(context.filesDir, "synced_boards.json")
        if (boardsFile.exists()) {
            boardsFile.delete()
        }
        lastSynced = null
        // Removing downloads also turns sync off, and persist stores that.
        enabled = false
        downloadedPhotoIds = emptySet()
        persist(context)
        recalculateDiskUsage(context)
    }

    // Evict private photos if archiving is not allowed
    fun evictPrivatePhotosIfGated(context: Context, canArchive: Boolean) {
        // Eviction applies only when archiving is not allowed.
        if (canArchive) return
        val metaList = loadSyncedMetadata(context)
        if (metaList.isEmpty()) return

        // Decides from metadata, not from the folder, so files absent from the metadata are not
        // touched here.
        val hasPrivate = metaList.any { it.section == "private" }
        if (!hasPrivate) return

        // Prune private from metadata, keep the rest
        val filteredMeta = metaList.filter { it.section != "private" }
        // The metadata is rewritten before the files are deleted. The result of each delete is not
        // checked.
        saveSyncedMetadata(context, filteredMeta)

        // Delete physical WebP files belonging to private photos
        val folder = getSyncDirectory(context)
        metaList.filter { it.section == "private" }.forEach { p ->
            val file = File(folder, "${p.id}.webp")
            file.delete()
        }

        // Reset pool to public
        if (pool != "public") {
            pool = "public"
            persist(context)
        }
        recalculateDiskUsage(context)
    }

    // --- Private helpers ---
    private fun reconcileCache(context: Context, targetPhotos: List<Photo>) {
        // Called only after a complete pass, so the target list is the full set of files to keep.
        val folder = getSyncDirectory(context)
        if (!folder.exists()) return

        val targetIds = targetPhotos.map { it.id }.toSet()
        folder.listFiles()?.forEach { file ->
            val filename = file.nameWithoutExtension
            // For example, "abc.webp" stays when "abc" is a target id, and any entry whose base
            // name is not a target id is deleted.
            if (!targetIds.contains(filename)) {
                file.delete()
            }
        }
    }

    /**
     * doneCount counts every folder entry and totalCount counts metadata entries, so after
     * removeDownloads both become 0.
     */
    private fun recalculateDiskUsage(context: Context) {
        val files = getSyncDirectory(context).listFiles()
        val newIds = mutableSetOf<String>()
        if (files != null) {
            doneCount = files.size
            var bytesSum = 0L
            for (f in files) {
                bytesSum += f.length()
            }
            doneBytes = bytesSum
            for (f in files) {
                newIds.add(f.nameWithoutExtension)
            }
        } else {
            doneCount = 0
            doneBytes = 0L
        }
        downloadedPhotoIds = newIds
        
        // The metadata file is read from disk on every recount.
        val meta = loadSyncedMetadata(context)
        totalCount = meta.size
        totalBytes = totalCount * 100_000L
    }

    private fun determineTarget(canArchive: Boolean, savedPhotos: List<Photo>): List<Photo> {
        // Without archive permission, the stored pool is ignored here even if it is not "public".
        val effectivePool = if (!canArchive) "public" else pool
        
        return if (scope == "library") {
            // "all" is requested only when private photos are wanted. For example, pool "private"
            // with canArchive fetches "all" and then keeps only the private ones.
            val section = if (canArchive && (effectivePool == "private" || effectivePool == "both")) "all" else "public"
            // Blocks the IO worker until the fetch ends. A failed fetch gives an empty list, which
            // ends the pass here, so it cannot complete and clear the cache.
            val allPhotos = runBlocking {
                try {
                    Network.fetchPhotos(section)
                } catch (e: Exception) {
                    emptyList()
                }
            }.ifEmpty { throw IllegalStateException("No library photos fetched") }
            if (effectivePool == "private") {
                allPhotos.filter { it.section == "private" }
            } else if (effectivePool == "public") {
                allPhotos.filter { it.section == "public" }
            } else {
                allPhotos
            }
        } else {
            // scope == "collection"
            if (effectivePool == "public") {
                savedPhotos.filter { it.section == "public" }
            } else if (effectivePool == "private") {
                savedPhotos.filter { it.section == "private" }
            } else {
                savedPhotos
            }
        }
    }

    /**
     * Uses 10-second connect and read timeouts. The early return on a non-200 response still runs
     * finally, so the connection is always closed.
     */
    private fun downloadFile(urlStr: String, outputFile: File): Boolean {
        var conn: HttpURLConnection? = null
        return try {
            val url = URL(urlStr)
            conn = url.openConnection() as HttpURLConnection
            conn.connectTimeout = 10000
            conn.readTimeout = 10000
            conn.connect()
            // A non-OK response returns before the output file is opened, so no file is created.
            if (conn.responseCode != HttpURLConnection.HTTP_OK) {
                return false
            }
            conn.inputStream.use { input ->
                FileOutputStream(outputFile).use { output ->
                    input.copyTo(output)
                }
            }
            true
        } catch (e: Exception) {
            e.printStackTrace()
            // A copy cut off midway must not stay, or later passes would count it as done.
            outputFile.delete()
            false
        } finally {
            conn?.disconnect()
        }
    }

    fun getSyncDirectory(context: Context): File {
        // This folder is not created here; syncNow creates it before writing.
        return File(context.filesDir, "offline_sync")
    }

    private fun getMetadataFile(context: Context): File {
        return File(context.filesDir, "synced_metadata.json")
    }

    /**
     * Replaces the whole file. The keys must match those read by loadSyncedMetadata.
     */
    private fun saveSyncedMetadata(context: Context, photos: List<Photo>) {
        val file = getMetadataFile(context)
        try {
            val jsonArray = JSONArray()
            // Attributes are written only when present, and the loader leaves them null when the
            // key is missing.
            photos.forEach { photo ->
                val obj = JSONObject()
                obj.put("id", photo.id)
                obj.put("project", photo.project)
                obj.put("date", photo.date)
                obj.put("public_url", photo.publicUrl)
                obj.put("section", photo.section)
                obj.put("timestamp", photo.timestamp)
                photo.attributes?.let { attr ->
                    val attrObj = JSONObject()
                    attrObj.put("form", attr.form)
                    attrObj.put("dominant_color", attr.dominantColor)
                    attrObj.put("genre", attr.genre)
                    attrObj.put("object", attr.objectType)
                    obj.put("attributes", attrObj)
                }
                jsonArray.put(obj)
            }
            file.writeText(jsonArray.toString(), Charsets.UTF_8)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Missing keys default to an empty string or 0. Any parse error returns an empty list, the
     * same as a missing file, which makes recalculateDiskUsage report totalCount 0.
     */
    fun loadSyncedMetadata(context: Context): List<Photo> {
        val file = getMetadataFile(context)
        if (!file.exists()) return emptyList()
        return try {
            val text = file.readText(Charsets.UTF_8)
            val jsonArray = JSONArray(text)
            val list = mutableListOf<Photo>()
            for (i in 0 until jsonArray.length()) {
                val obj = jsonArray.getJSONObject(i)
                val url = obj.optString("public_url", "")
                val attrObj = obj.optJSONObject("attributes")
                val attr = attrObj?.let {
                    PhotoAttributes(
                        form = it.optString("form", ""),
                        dominantColor = it.optString("dominant_color", ""),
                        genre = it.optString("genre", ""),
                        objectType = it.optString("object", "")
                    )
                }
                list.add(
                    Photo(
                        id = obj.optString("id", ""),
                        project = obj.optString("project", ""),
                        date = obj.optString("date", ""),
                        publicUrl = url,
                        section = obj.optString("section", ""),
                        timestamp = obj.optLong("timestamp", 0L),
                        attributes = attr
                    )
                )
            }
            list
        } catch (e: Exception) {
            e.printStackTrace()
            emptyList()
        }
    }

    // --- Computed Property Helpers ---
    fun getExpiresAt(): Long? {
        val synced = lastSynced ?: return null
        // For example, 14 days adds 14 × 86,400,000 = 1,209,600,000 ms to lastSynced.
        return synced + expiryDays * 86_400_000L
    }

    fun isExpired(): Boolean {
        // A disabled sync never counts as expired.
        if (!enabled) return false
        val exp = getExpiresAt() ?: return false
        return System.currentTimeMillis() >= exp
    }

    fun getDaysLeft(): Int {
        val exp = getExpiresAt() ?: return 0
        val ms = exp - System.currentTimeMillis()
        // Rounds up, so 1.2 days left gives 2. Once past expiry, the negative result is clamped to
        // 0.
        return max(0, ceil(ms.toDouble() / 86_400_000.0).toInt())
    }

    fun isUpToDate(): Boolean {
        // Uses the counters from the last recount; for example, 40 files and 40 metadata entries
        // count as complete.
        return enabled && totalCount > 0 && doneCount >= totalCount && !isSyncing && !isExpired()
    }

    fun getPct(): Float {
        // Guards against division by zero. The result can exceed 1 when the folder holds more
        // files than there are metadata entries.
        if (totalCount <= 0) return 0f
        return doneCount.toFloat() / totalCount.toFloat()
    }

    // --- Network Checks ---
    fun isWifiConnected(context: Context): Boolean {
        // Looks only at the active network, and returns false if the service or its capabilities
        // are unavailable.
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        val network = cm?.activeNetwork ?: return false
        val caps = cm.getNetworkCapabilities(network) ?: return false
        return caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
    }

    fun isNetworkConnected(context: Context): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        val network = cm?.activeNetwork ?: return false
        val caps = cm.getNetworkCapabilities(network) ?: return false
        // Checks the declared internet capability, not whether a server can actually be reached.
        return caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }
    // --- Boards Persistence ---
    private fun saveSyncedBoards(context: Context, boards: List<Board>) {
        // Boards are written exactly as passed, without filtering them to the synced photos.
        val file = File(context.filesDir, "synced_boards.json")
        try {
            val jsonArray = JSONArray()
            boards.forEach { board ->
                val obj = JSONObject()
                obj.put("id", board.id)
                obj.put("name", board.name)
                val photoIdsArray = JSONArray()
                board.photoIds.forEach { photoIdsArray.put(it) }
                obj.put("photo_ids", photoIdsArray)
                jsonArray.put(obj)
            }
            file.writeText(jsonArray.toString(), Charsets.UTF_8)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun loadSyncedBoards(context: Context): List<Board> {
        val file = File(context.filesDir, "synced_boards.json")
        if (!file.exists()) return emptyList()
        return try {
            val text = file.readText(Charsets.UTF_8)
            val jsonArray = JSONArray(text)
            val list = mutableListOf<Board>()
            for (i in 0 until jsonArray.length()) {
                val obj = jsonArray.getJSONObject(i)
                // getString and getJSONArray throw on a missing key, so one bad entry empties the
                // whole result, unlike the lenient metadata loader.
                val id = obj.getString("id")
                val name = obj.getString("name")
                val photoIdsArray = obj.getJSONArray("photo_ids")
                val photoIds = mutableListOf<String>()
                for (j in 0 until photoIdsArray.length()) {
                    photoIds.add(photoIdsArray.getString(j))
                }
                list.add(Board(id, name, photoIds))
            }
            list
        } catch (e: Exception) {
            e.printStackTrace()
            emptyList()
        }
    }
}
