package com.pribenia.flix

import db.ConfigProvider

/**
 * Reads the profile saved on the panel (get_profile) for [mac], keeps its name and WhatsApp in
 * user.db and shows them on the settings screen. Runs off the main thread.
 */
class ProfileImportTask(private val mac: String, private val activity: ConfigActivity, private val kind: Int) : () -> Unit {
    override fun invoke() {
        val profile = try { ProfileSyncManager.loadProfile(activity.applicationContext, mac) } catch (_: Exception) { null } ?: return
        try { ConfigProvider.getUserDatabase(activity.applicationContext).updateClientContact(profile.name, profile.whatsapp) } catch (_: Exception) {}
        activity.runOnUiThread {
            activity.clientName = profile.name.orEmpty().trim()
            activity.clientWhatsapp = profile.whatsapp.orEmpty().trim()
        }
    }
}
