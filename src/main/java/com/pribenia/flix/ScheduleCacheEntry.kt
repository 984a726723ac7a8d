package com.pribenia.flix

/** One cached EpgUtils lookup and the time it finished. */
data class ScheduleCacheEntry(
    @JvmField val state: ProgramSchedule,
    @JvmField val fetchedAt: Long,
)
