package com.pribenia.flix

/**
 * Panel endpoint names and the app token of the app flow (ServerSessionManager.bootstrapApp),
 * read through the one native config (NativeConfig, library app_runtime_guard).
 */
class BaseUrl {

    class NativeConfig {
        fun nPanelSeed(): String = com.pribenia.flix.NativeConfig.nPanelSeed()

        fun nRevealSeed(seed: String): String = com.pribenia.flix.NativeConfig.nRevealSeed(seed)

        companion object {
            @JvmField
            val instance = NativeConfig()

            /**
             * Cleared by a caller whose native call failed, so later callers skip JNI.
             */
            @JvmField
            @Volatile
            var loaded: Boolean = runCatching { System.loadLibrary("app_runtime_guard") }.isSuccess

            @JvmStatic
            fun getAppToken(): String = com.pribenia.flix.NativeConfig.getAppToken()

            @JvmStatic
            fun getFile(id: Int, fallback: String): String = com.pribenia.flix.NativeConfig.getFile(id, fallback)

            @JvmStatic
            fun getSegment(id: Int): String = com.pribenia.flix.NativeConfig.getSegment(id)
        }
    }
}
