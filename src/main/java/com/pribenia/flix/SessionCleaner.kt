package com.pribenia.flix

/**
 * Drops the in-memory lists and hero of the previous login when the saved credentials change or
 * are cleared, under serverGuard like the cache writers.
 */
object SessionCleaner {

    @JvmStatic
    fun clear() {
        synchronized(ServerSessionManager.serverGuard) {
            ServerSessionManager.primaryCache = null
            ServerSessionManager.primaryCachedAt = 0L
            ServerSessionManager.secondaryCache = null
            ServerSessionManager.secondaryCachedAt = 0L
            ServerSessionManager.tertiaryCache = null
            ServerSessionManager.tertiaryCachedAt = 0L
            ServerSessionManager.quaternaryCache = null
            ServerSessionManager.quaternaryCachedAt = 0L
            ServerSessionManager.standbyState = null
            ServerSessionManager.standbyStateAt = 0L
        }
    }
}
