package com.pribenia.flix

/** EPG lookup result for one channel: a window of programmes around now, the current and next one. */
data class ProgramSchedule(
    @JvmField val programs: List<EpgItem2>,
    @JvmField val now: ProgramState?,
    @JvmField val next: ProgramState?,
    @JvmField val fetchedAt: Long,
)
