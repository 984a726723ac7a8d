/*
 * Wraps native lookups for an app token, file names and URL segments, falling back to fixed values
 * when the library cannot load. The first native call that throws clears the volatile available
 * flag, so later calls skip native code and go straight to their fallbacks.
 */
package com.pribenia.flix

object NativeConfig {
    @Volatile
    private var available = runCatching { System.loadLibrary("app_runtime_guard") }.isSuccess

    external fun nAppToken(): String

    external fun nConfigFileName(): String

    external fun nPanelSeed(): String

    external fun nRevealSeed(seed: String): String

    external fun nFile(id: Int): String

    external fun nSegment(id: Int): String

    fun getAppToken(): String {
        if (!available) return ""

        return runCatching {
            nAppToken().trim()
        }.getOrElse {
            available = false
            ""
        }
    }

    fun getFile(id: Int, fallback: String): String {
        if (!available) return fallback

        return runCatching {
            nFile(id).trim().ifEmpty { fallback }
        }.getOrElse {
            available = false
            fallback
        }
    }

    fun getSegment(id: Int): String {
        // Only ids 0 and 1 have built-in fallbacks; any other id falls back to an empty string.
        val fallback = when (id) {
            0 -> "wave"
            1 -> "api"
            else -> ""
        }

        if (!available) return fallback

        return runCatching {
            nSegment(id).trim().ifEmpty { fallback }
        }.getOrElse {
            available = false
            fallback
        }
    }
}
