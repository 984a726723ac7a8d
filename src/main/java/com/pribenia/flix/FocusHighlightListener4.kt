/*
 * Styles a view when it gains or loses focus, using an integer code to pick the screen it belongs
 * to and casting target and payload to that screen's types. Most codes hand the styling to a
 * builder on that screen. The fallback paints its own translucent white tint.
 */
package com.pribenia.flix

import android.graphics.Color
import android.view.KeyEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

/**
 * Focus listener shared by several screens; [kind] selects how the focused view is highlighted.
 */
class FocusHighlightListener4(val target: KeyEvent.Callback, val payload: Any, val kind: Int) : View.OnFocusChangeListener {

    override fun onFocusChange(view: View, hasFocus: Boolean) {

                    when (kind) {
                0 -> {
                    (target as ClassificacaoActivity).styleMenuButton(
                        view as android.widget.TextView,
                        (payload as SportsCategory) === target.currentSection,
                        hasFocus
                    )
                }
                1 -> {
                    // The payload view's activated flag goes along with focus, so the background
                    // can show a selected tab as well as a focused one.
                    view.background = (target as FavoritesCatalogActivity).tabBackground(hasFocus, (payload as TextView).isActivated)
                }
                2 -> {
                    view.background = (target as GoogleTvSettingsActivity).rowBackground(hasFocus, false)
                    // Only gaining focus records the view and its key on the settings screen.
                    // Losing focus leaves the last recorded values in place.
                    if (hasFocus) {
                        (target as GoogleTvSettingsActivity).focusedView = view
                        (target as GoogleTvSettingsActivity).focusedKey = payload as String
                        (target as GoogleTvSettingsActivity).markFocused(view)
                    }
                }
                3 -> {
                    (target as android.widget.EditText).background = (payload as LoginActivity).buildInputBackground(hasFocus)
                }
                else -> {
                    // A missing or non-Int tag gives null, so such rows are tinted only while
                    // focused and never shown as selected.
                    val rowIndex = (target as LinearLayout).tag as? Int
                    view.setBackgroundColor(
                        when {
                            hasFocus -> Color.parseColor("#22FFFFFF")
                            rowIndex != null && rowIndex == (payload as RecordingsActivity).selectedIndex -> Color.parseColor("#22FFFFFF")
                            else -> Color.TRANSPARENT
                        }
                    )
                }
            }
    }
}
