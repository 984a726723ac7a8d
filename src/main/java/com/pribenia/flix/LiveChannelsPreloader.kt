package com.pribenia.flix

import android.content.Context
import java.util.concurrent.Executors

/**
 * Keeps the first page of live channels from the local catalog in memory: read at start when the
 * cache is ready, and read again in the background on each refresh.
 */
object LiveChannelsPreloader {
    private const val PAGE_SIZE = 300
    private val executor = Executors.newSingleThreadExecutor()

    @Volatile @JvmField var channels: List<LiveItem> = emptyList()

    @JvmStatic
    fun loadCachedChannels(context: Context) {
        channels = CatalogDatabase(context.applicationContext).getLiveChannels(0, PAGE_SIZE)
    }

    @JvmStatic
    fun refresh(context: Context) {
        val appContext = context.applicationContext
        executor.execute {
            try { loadCachedChannels(appContext) } catch (_: Exception) {}
        }
    }
}
