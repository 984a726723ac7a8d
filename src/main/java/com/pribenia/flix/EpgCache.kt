/*
 * Caches and fetches short program guide data for live channels, merging duplicate requests by key
 * and capping concurrent fetches. loadEpg answers from the per-stream cache when it is fresh;
 * otherwise enqueueRequest queues an EpgRequest, processQueue starts up to four, and
 * fetchEpgFromApi builds an ordered list of candidate ids that fetchShortEpg and onFetchFailed try
 * in turn until completeRequest stores the result and notifies every waiter. Queue, waiter and
 * cache state share one lock, and callbacks go through runOnMain. A new normalized server and
 * user, or clearAll, bumps a generation counter, empties all state and answers dropped callbacks
 * with null.
 */
package com.pribenia.flix

import android.os.Handler
import android.os.Looper
import android.util.Base64
import android.util.Log
import java.util.ArrayDeque
import java.util.LinkedHashMap
import java.util.LinkedHashSet
import java.util.Locale
import java.util.regex.Matcher
import java.util.regex.Pattern
import net.ShortEpgCallback

object EpgManager {

    /**
     * Ten minutes, 600000 ms, measured against System.currentTimeMillis in isFresh.
     */
    private const val LIVE_CACHE_TTL_MS: Long = 10L * 60L * 1000L
    private const val TAG: String = "EpgManager"
    /**
     * Each of the two caches is trimmed back to this many streams after every completed fetch.
     */
    private const val MAX_CACHE_ITEMS: Int = 240
    /**
     * Upper bound on activeRequests; further requests stay in requestQueue until completeRequest
     * frees a slot.
     */
    private const val MAX_PARALLEL: Int = 4

    @JvmField
    val mainHandler: Handler = Handler(Looper.getMainLooper())
    private val lock: Any = Any()
    private val requestQueue: ArrayDeque<EpgRequest> = ArrayDeque()
    /**
     * Keys waiting in requestQueue, used to merge a second request for the same key into waiters
     * instead of queueing it twice.
     */
    private val pendingKeys: LinkedHashSet<RequestKey> = LinkedHashSet()
    /**
     * Keys whose fetch has started and not yet completed; removing a key here is what decrements
     * activeRequests.
     */
    private val startedKeys: LinkedHashMap<RequestKey, Boolean> = LinkedHashMap()
    /**
     * Every callback to answer when the fetch for a key completes, including the one that started
     * it.
     */
    private val waiters: LinkedHashMap<RequestKey, MutableList<(EpgEntry?, List<EpgEntry>) -> Unit>> = LinkedHashMap()
    /**
     * Access-ordered, so each get moves a stream to the end and trimming from the iterator's front
     * drops the least recently read stream first.
     */
    private val epgCache: LinkedHashMap<Int, CacheState> = LinkedHashMap(180, 0.75f, true)
    private val epgListCache: LinkedHashMap<Int, GuideCacheState> = LinkedHashMap(180, 0.75f, true)

    private var activeRequests: Int = 0
    /**
     * Normalized "server|user" of the account in use; buildCacheKey resets everything when it
     * changes.
     */
    private var lastKey: String = ""
    /**
     * Captured into each request at enqueue time; a request or completion whose generation no
     * longer matches is answered with null and never written to the caches.
     */
    private var generation: Long = 0L

    fun clearAll() {
        val dropped: List<(EpgEntry?, List<EpgEntry>) -> Unit>

        synchronized(lock) {
            // Bumped before clearing so fetches still in flight see a stale generation in
            // completeRequest and skip writing their results.
            generation += 1L
            dropped = droppedCallbacks()
            requestQueue.clear()
            pendingKeys.clear()
            startedKeys.clear()
            waiters.clear()
            epgCache.clear()
            epgListCache.clear()
            activeRequests = 0
            lastKey = ""
        }

        // Dropped callbacks are answered with null only after the lock is released.
        notifyDropped(dropped)
    }

    /**
     * Decodes an embedded Base64 value and returns it only when it is mostly printable text.
     */
    fun decodeEmbeddedText(): String? {
        val encoded: String = ""

        if (encoded.isBlank()) {
            return null
        }

        val cleaned: String = encoded.replace("\n", "").replace("\r", "")

        // Shorter inputs, and any character outside the Base64 alphabet or more than two trailing
        // '=' signs, are rejected before decoding is attempted.
        val looksLikeBase64: Boolean = if (cleaned.length < 8) {
            false
        } else {
            Pattern.compile("^[A-Za-z0-9+/]*={0,2}$").matcher(cleaned).matches()
        }

        val decoded: String = if (looksLikeBase64) {
            try {
                // Rounds the length up to a multiple of four with '=', e.g. 10 characters become
                // 12.
                val padded: String = cleaned.padEnd((cleaned.length + 3) / 4 * 4, '=')
                String(Base64.decode(padded, Base64.DEFAULT), Charsets.UTF_8).trim()
            } catch (exception: Exception) {
                ""
            }
        } else {
            ""
        }

        var accepted: String = ""

        if (decoded.isNotBlank()) {
            // Newline, carriage return and tab count as printable; any other ISO control character
            // does not.
            val printableCount: Int = decoded.count { char: Char ->
                char == '\n' || char == '\r' || char == '\t' || !Character.isISOControl(char)
            }

            // At least 80 percent must be printable, e.g. 80 of 100 characters.
            if (printableCount >= decoded.length * 0.8f) {
                accepted = decoded
            }
        }

        val result: String = accepted.trim()

        return if (result.isNotBlank()) result else null
    }

    @JvmStatic
    fun loadEpg(
        channel: LiveItem,
        dns: String,
        user: String,
        pass: String,
        callback: (EpgEntry?) -> Unit,
    ) {
        // Called for its side effect: a changed server or user resets all queues and caches before
        // the lookup below.
        buildCacheKey(dns, user)
        val resolvedId: Int = resolveStreamId(channel)

        // A cache hit returns without touching the queue; the callback runs inline on the main
        // thread or is posted to it.
        getCachedEpg(resolvedId)?.let { cachedEntry: EpgEntry ->
            runOnMain {
                callback(cachedEntry)
            }
            return
        }

        enqueueRequest(
            channel = channel,
            dns = dns,
            user = user,
            pass = pass
        ) { entry: EpgEntry?, _ ->
            callback(entry)
        }
    }

    @JvmStatic
    fun getCachedEpg(streamId: Int): EpgEntry? {
        if (streamId <= 0) {
            return null
        }

        return synchronized(lock) {
            // Drops a stale guide list for this stream as a side effect before the single entry is
            // read.
            dispatchCachedList(streamId)

            val cached: CacheState? = epgCache[streamId]

            // An expired entry is removed on read, so stale data never survives a lookup.
            if (cached == null) {
                null
            } else if (!isFresh(cached.fetchedAt)) {
                epgCache.remove(streamId)
                null
            } else {
                cached.entry
            }
        }
    }

    /**
     * Returns the guide list only while it is within the TTL; an expired list is removed and null
     * returned.
     */
    fun getCachedList(streamId: Int): List<EpgEntry>? {
        if (streamId <= 0) {
            return null
        }

        return synchronized(lock) {
            val cached: GuideCacheState? = epgListCache[streamId]

            if (cached == null) {
                null
            } else if (!isFresh(cached.fetchedAt)) {
                epgListCache.remove(streamId)
                null
            } else {
                cached.listings as List<EpgEntry>
            }
        }
    }

    @JvmStatic
    fun epgProgress(entry: EpgEntry?): Float {
        if (entry == null) {
            return 0f
        }

        // Timestamps are in seconds; duration is at least 1 to avoid dividing by zero. Start 1000,
        // stop 4600, now 2800 gives 1800 / 3600 = 0.5; before the start it is 0, after the stop 1.
        val duration: Long = (entry.stopTimestamp - entry.startTimestamp).coerceAtLeast(1L)

        return (((System.currentTimeMillis() / 1000L) - entry.startTimestamp)
            .coerceIn(0L, duration)
            .toFloat() / duration.toFloat())
            .coerceIn(0f, 1f)
    }

    private fun enqueueRequest(
        channel: LiveItem,
        dns: String,
        user: String,
        pass: String,
        callback: (EpgEntry?, List<EpgEntry>) -> Unit,
    ) {
        val resolvedId: Int = resolveStreamId(channel)
        val cacheKey: String = buildCacheKey(dns, user)

        // Missing credentials or an unresolvable stream id answer at once with null and an empty
        // list and never reach the queue.
        if (resolvedId <= 0 || cacheKey.isBlank() || dns.isBlank() || user.isBlank() || pass.isBlank()) {
            runOnMain {
                callback(null, emptyList())
            }
            return
        }

        synchronized(lock) {
            val cachedEntry: EpgEntry? = getCachedEpgUnsafe(resolvedId)
            val cachedList: List<EpgEntry>? = peekCachedList(resolvedId)

            // Either a fresh entry or a fresh list is enough to answer without fetching; a missing
            // list becomes an empty one.
            if (cachedEntry != null || cachedList != null) {
                val snapshot: FetchSnapshot = FetchSnapshot(
                    cachedEntry,
                    cachedList ?: emptyList()
                )

                runOnMain {
                    callback(snapshot.entry, snapshot.listings)
                }
                return
            }

            val request: EpgRequest = EpgRequest(
                channel,
                dns.trim(),
                user.trim(),
                pass.trim(),
                cacheKey,
                generation,
                callback
            )

            // Key presence in either set means a fetch for the same key is already queued or
            // running, so this callback only joins its waiters.
            val inFlight: Boolean = startedKeys.containsKey(request.cacheKey)
            val queued: Boolean = pendingKeys.contains(request.cacheKey)

            if (inFlight || queued) {
                waiters.getOrPut(request.cacheKey) {
                    mutableListOf()
                }.add(callback)
                return
            }

            // Registered as pending in the same locked section that queues it, so a concurrent
            // enqueue for the same key sees it and merges.
            pendingKeys.add(request.cacheKey)
            requestQueue.addLast(request)
        }

        processQueue()
    }

    private fun processQueue() {
        val toStart: MutableList<EpgRequest> = mutableListOf()
        val immediateCallbacks: MutableList<Pair<(EpgEntry?, List<EpgEntry>) -> Unit, FetchSnapshot?>> = mutableListOf()

        synchronized(lock) {
            // Runs until four requests are active or the queue is empty; started fetches and
            // callbacks are collected here and acted on after the lock is released.
            while (activeRequests < MAX_PARALLEL && requestQueue.isNotEmpty()) {
                val request: EpgRequest = requestQueue.removeFirst()
                val hasValidId: Boolean = request.channelHash > 0

                pendingKeys.remove(request.cacheKey)

                // A request with no valid id, or one queued before the last reset, is answered
                // with null together with everyone waiting on its key.
                if (!hasValidId || request.generation != generation) {
                    immediateCallbacks.add(Pair(request.callback, null))

                    waiters.remove(request.cacheKey).orEmpty().forEach { callback ->
                        immediateCallbacks.add(Pair(callback, null))
                    }
                } else if (startedKeys.containsKey(request.cacheKey)) {
                    // The same key was started since this request was queued, so it just waits for
                    // that fetch.
                    waiters.getOrPut(request.cacheKey) {
                        mutableListOf()
                    }.add(request.callback)
                } else {
                    val cachedEntry: EpgEntry? = getCachedEpgUnsafe(request.channelHash)
                    val cachedList: List<EpgEntry>? = peekCachedList(request.channelHash)

                    // The cache may have been filled while this request sat in the queue; answer
                    // it and its waiters from the cache instead of fetching.
                    if (cachedEntry != null || cachedList != null) {
                        val snapshot: FetchSnapshot = FetchSnapshot(
                            cachedEntry,
                            cachedList ?: emptyList()
                        )

                        immediateCallbacks.add(Pair(request.callback, snapshot))

                        waiters.remove(request.cacheKey).orEmpty().forEach { callback ->
                            immediateCallbacks.add(Pair(callback, snapshot))
                        }
                    } else {
                        // Marks the key started and takes a slot; the starter's own callback goes
                        // into waiters so completeRequest answers it with the others.
                        startedKeys[request.cacheKey] = true
                        activeRequests += 1
                        waiters.getOrPut(request.cacheKey) {
                            mutableListOf()
                        }.add(request.callback)
                        toStart.add(request)
                    }
                }
            }
        }

        immediateCallbacks.forEach { pair: Pair<(EpgEntry?, List<EpgEntry>) -> Unit, FetchSnapshot?> ->
            runOnMain {
                val snapshot: FetchSnapshot? = pair.second

                pair.first(snapshot?.entry, snapshot?.listings ?: emptyList())
            }
        }

        // Network calls start outside the lock so the fetch never runs while the lock is held.
        toStart.forEach { request: EpgRequest ->
            fetchEpgFromApi(request)
        }
    }

    private fun fetchEpgFromApi(request: EpgRequest) {
        val candidateIds: LinkedHashSet<Int> = linkedSetOf()
        val channel: LiveItem = request.channel
        val streamId: Int = channel.streamId

        // A stream id equal to the url or name hash is not a real id, so it is pushed to the end
        // of the list.
        if (streamId > 0 && !matchesHashId(channel, streamId)) {
            candidateIds.add(streamId)
        }

        // Candidate order: real stream id, strong url id, numeric epg channel id, weak url id,
        // then the stream id even if it is only a hash. The set keeps each id once in its first
        // position. Example: stream id equal to the hash H, url ".../live/u/p/123.ts", epg id "9"
        // gives [123, 9, H].
        val urlParsed = parseStreamId(channel.url)

        if (urlParsed.strong && urlParsed.id > 0) {
            candidateIds.add(urlParsed.id)
        }

        channel.epgChannelId.trim().toIntOrNull()?.let { epgChannelId: Int ->
            if (epgChannelId > 0) {
                candidateIds.add(epgChannelId)
            }
        }

        if (!urlParsed.strong && urlParsed.id > 0) {
            candidateIds.add(urlParsed.id)
        }

        if (streamId > 0) {
            candidateIds.add(streamId)
        }

        // With no candidates, the key's own stream id is tried.
        val finalIds: List<Int> = candidateIds.toList().ifEmpty {
            listOf(request.cacheKey.streamId)
        }

        fetchShortEpg(request, request.cacheKey, finalIds, 0)
    }

    private fun fetchShortEpg(
        request: EpgRequest,
        key: RequestKey,
        candidateIds: List<Int>,
        index: Int,
    ) {
        // Running past the last candidate, or reaching an id of zero or below, completes the
        // request with no data.
        val streamId: Int = candidateIds.getOrNull(index) ?: 0

        if (streamId <= 0) {
            completeRequest(
                key = key,
                snapshot = null
            )
            return
        }

        try {
            val app: TheFullTvApp = TheFullTvApp.instance
            val api: XtreamApiService = app.apiServiceFactory.createApi(request.dns)

            // The request result is handled asynchronously by ShortEpgCallback, which receives the
            // index and the full candidate list.
            api.getShortEpg(request.user, request.pass, streamId)
                .enqueue(ShortEpgCallback(streamId, key, index, candidateIds, request))
        } catch (throwable: Throwable) {
            // A failure while creating the service or enqueueing the call counts as a failed
            // candidate, so the next id is tried.
            onFetchFailed(streamId, index, candidateIds, request, key, throwable.javaClass.simpleName)
        }
    }

    fun onFetchFailed(
        streamId: Int,
        index: Int,
        candidateIds: List<Int>,
        request: EpgRequest,
        key: RequestKey,
        reason: String,
    ) {
        Log.w(TAG, "EPG sem dados stream=$streamId motivo=$reason")

        // Moves on to the next candidate id; after the last one the request completes with null so
        // waiters are still answered.
        if (index + 1 < candidateIds.size) {
            fetchShortEpg(request, key, candidateIds, index + 1)
        } else {
            completeRequest(
                key = key,
                snapshot = null
            )
        }
    }

    fun completeRequest(
        key: RequestKey,
        snapshot: FetchSnapshot?,
    ) {
        val toNotify: List<(EpgEntry?, List<EpgEntry>) -> Unit>

        synchronized(lock) {
            // Decrements only if the key was still marked started; after a reset has cleared
            // startedKeys the count is not reduced twice.
            if (startedKeys.remove(key) != null) {
                activeRequests = (activeRequests - 1).coerceAtLeast(0)
            }

            // Results from an earlier generation are not cached, but the waiters map is still
            // consulted below.
            if (key.generation == generation) {
                // The entry's own fetchedAt becomes its cache timestamp, so isFresh ages it from
                // that moment.
                snapshot?.entry?.let { entry: EpgEntry ->
                    epgCache[key.streamId] = CacheState(
                        entry,
                        entry.fetchedAt
                    )
                }

                // An empty or missing list is not cached, so an older list for the stream stays in
                // place.
                if (!snapshot?.listings.isNullOrEmpty()) {
                    epgListCache[key.streamId] = GuideCacheState(
                        System.currentTimeMillis(),
                        snapshot.listings
                    )
                }

                // Removes from the front of the access-ordered map, the least recently read
                // streams, until 240 remain.
                while (epgCache.size > MAX_CACHE_ITEMS) {
                    val iterator: MutableIterator<MutableMap.MutableEntry<Int, CacheState>> =
                        epgCache.entries.iterator()

                    if (iterator.hasNext()) {
                        iterator.next()
                        iterator.remove()
                    } else {
                        break
                    }
                }

                while (epgListCache.size > MAX_CACHE_ITEMS) {
                    val iterator: MutableIterator<MutableMap.MutableEntry<Int, GuideCacheState>> =
                        epgListCache.entries.iterator()

                    if (iterator.hasNext()) {
                        iterator.next()
                        iterator.remove()
                    } else {
                        break
                    }
                }
            }

            // All waiters are taken under the lock so a callback registered later starts a new
            // fetch instead of being lost.
            toNotify = waiters.remove(key).orEmpty()
        }

        if (toNotify.isNotEmpty()) {
            runOnMain {
                toNotify.forEach { callback: (EpgEntry?, List<EpgEntry>) -> Unit ->
                    callback(snapshot?.entry, snapshot?.listings ?: emptyList())
                }
            }
        }

        // Completing frees a slot, so the queue is drained again.
        processQueue()
    }

    private fun buildCacheKey(
        dns: String,
        user: String,
    ): String {
        val normalizedDns: String = dns
            .trim()
            .trimEnd('/')
            .lowercase(Locale.ROOT)

        val normalizedUser: String = user
            .trim()
            .lowercase(Locale.ROOT)

        val builtKey: String = "$normalizedDns|$normalizedUser"
        var dropped: List<(EpgEntry?, List<EpgEntry>) -> Unit> = emptyList()

        synchronized(lock) {
            // Resets only when the key actually changes; the same account repeated keeps the
            // queues and caches.
            if (builtKey.isNotBlank() && lastKey != builtKey) {
                lastKey = builtKey
                generation += 1L
                dropped = droppedCallbacks()
                requestQueue.clear()
                pendingKeys.clear()
                startedKeys.clear()
                waiters.clear()
                epgCache.clear()
                epgListCache.clear()
                activeRequests = 0
            }
        }

        notifyDropped(dropped)

        return builtKey
    }

    /**
     * Caller must hold lock. Returns every callback still queued or waiting.
     */
    private fun droppedCallbacks(): List<(EpgEntry?, List<EpgEntry>) -> Unit> {
        // Combines callbacks of queued requests with every registered waiter, so each pending
        // caller gets exactly one null answer on reset.
        return requestQueue.map { request: EpgRequest -> request.callback } + waiters.values.flatten()
    }

    private fun notifyDropped(dropped: List<(EpgEntry?, List<EpgEntry>) -> Unit>) {
        if (dropped.isNotEmpty()) {
            runOnMain {
                dropped.forEach { callback: (EpgEntry?, List<EpgEntry>) -> Unit ->
                    callback(null, emptyList())
                }
            }
        }
    }

    /**
     * Takes no lock itself; callers here run it inside the lock. A stale guide list is removed.
     */
    private fun dispatchCachedList(streamId: Int) {
        val cached: GuideCacheState = epgListCache[streamId] ?: return

        if (!isFresh(cached.fetchedAt)) {
            epgListCache.remove(streamId)
            return
        }

        sortList(cached.listings as List<EpgEntry>)
    }

    /**
     * Takes no lock itself and is only called here inside the lock; it also drops a stale list for
     * the same stream before reading the entry.
     */
    private fun getCachedEpgUnsafe(streamId: Int): EpgEntry? {
        dispatchCachedList(streamId)

        val cached: CacheState = epgCache[streamId] ?: return null

        return if (!isFresh(cached.fetchedAt)) {
            epgCache.remove(streamId)
            null
        } else {
            cached.entry
        }
    }

    private fun peekCachedList(streamId: Int): List<EpgEntry>? {
        val cached: GuideCacheState = epgListCache[streamId] ?: return null

        return if (!isFresh(cached.fetchedAt)) {
            epgListCache.remove(streamId)
            null
        } else {
            cached.listings as List<EpgEntry>
        }
    }

    /**
     * A timestamp of zero or less is never fresh; fetched 9 minutes ago it is fresh, 11 minutes
     * ago it is not.
     */
    private fun isFresh(fetchedAt: Long): Boolean {
        return fetchedAt > 0L && System.currentTimeMillis() - fetchedAt <= LIVE_CACHE_TTL_MS
    }

    @JvmStatic
    fun resolveStreamId(channel: LiveItem): Int {
        val streamId: Int = channel.streamId

        if (streamId > 0 && !matchesHashId(channel, streamId)) {
            return streamId
        }

        val urlParsed = parseStreamId(channel.url)

        if (urlParsed.strong && urlParsed.id > 0) {
            return urlParsed.id
        }

        channel.epgChannelId.trim().toIntOrNull()?.let { epgChannelId: Int ->
            if (epgChannelId > 0) {
                return epgChannelId
            }
        }

        if (urlParsed.id > 0) {
            return urlParsed.id
        }

        return 0
    }

    // True when the id is only the hash of the channel's url (or name), not a real stream id.
    private fun matchesHashId(channel: LiveItem, id: Int): Boolean {
        if (id <= 0) {
            return false
        }

        val source: String = channel.url.trim().ifBlank {
            channel.name.trim()
        }

        if (source.isBlank()) {
            return false
        }

        // Clears the sign bit so the hash is non-negative, and maps a hash of 0 to 1, so it
        // matches ids produced the same way.
        val hash: Int = source.hashCode() and Int.MAX_VALUE
        val safeHash: Int = hash.coerceAtLeast(1)

        return id == safeHash
    }

    private fun parseStreamId(url: String?): UrlStreamId {
        val safeUrl: String = url?.trim().orEmpty()

        if (safeUrl.isBlank()) {
            return UrlStreamId(0, false)
        }

        // Strong: a stream or stream_id query parameter, or the last numeric segment of a
        // /live/<a>/<b>/<id> path, e.g. ".../live/u/p/123.ts" gives 123.
        val strongPatterns: List<Pattern> = listOf(
            Pattern.compile("[?&](?:stream|stream_id)=([0-9]+)"),
            Pattern.compile("/(?:live)/[^/]+/[^/]+/([0-9]+)(?:\\.[^/?]+)?(?:\\?.*)?$")
        )

        for (pattern: Pattern in strongPatterns) {
            val value: Int = pattern.matcher(safeUrl).takeIf { matcherLocal: Matcher ->
                matcherLocal.find()
            }?.group(1)?.toIntOrNull() ?: 0

            if (value > 0) {
                return UrlStreamId(value, true)
            }
        }

        // Weak: an id query parameter, or any trailing numeric path segment, e.g. ".../play?id=55"
        // gives 55 and ".../x/77" gives 77.
        val weakPatterns: List<Pattern> = listOf(
            Pattern.compile("[?&]id=([0-9]+)"),
            Pattern.compile("/([0-9]+)(?:\\.[^/?]+)?(?:\\?.*)?$")
        )

        for (pattern: Pattern in weakPatterns) {
            val value: Int = pattern.matcher(safeUrl).takeIf { matcherLocal: Matcher ->
                matcherLocal.find()
            }?.group(1)?.toIntOrNull() ?: 0

            if (value > 0) {
                return UrlStreamId(value, false)
            }
        }

        return UrlStreamId(0, false)
    }

    private fun runOnMain(action: () -> Unit) {
        // Runs immediately on the main thread; from any other thread the action is posted and runs
        // later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action()
        } else {
            mainHandler.post {
                action()
            }
        }
    }

    private fun sortList(list: List<EpgEntry>) {
        list.sortedBy { entry: EpgEntry ->
            entry.startTimestamp
        }
    }
}
