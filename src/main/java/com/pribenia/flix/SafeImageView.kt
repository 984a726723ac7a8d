package com.pribenia.flix

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.widget.ImageView

/**
 * An ImageView that survives a bitmap recycled under it (a poster released while its row is
 * still on screen): the failed draw clears the image instead of crashing.
 */
class SafeImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ImageView(context, attrs, defStyleAttr) {

    override fun onDraw(canvas: Canvas) {
        try {
            super.onDraw(canvas)
        } catch (_: RuntimeException) {
            setImageDrawable(null)
        }
    }
}
