package com.pribenia.flix

/** Answer of a device status check; the texts and images are set only for maintenance. */
data class DeviceVerifyResult(
    @JvmField val status: PlayerStartupState,
    @JvmField val message: String? = null,
    @JvmField val title: String? = null,
    @JvmField val background: String? = null,
    @JvmField val logo: String? = null,
)
