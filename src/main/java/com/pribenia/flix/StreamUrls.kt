package com.pribenia.flix

object StreamUrls {
    /** A blank URL or the text "null" cannot be played. */
    @JvmStatic
    fun isInvalid(url: String?): Boolean {
        val clean = url?.trim() ?: ""
        return clean.isBlank() || clean.equals("null", true)
    }
}
