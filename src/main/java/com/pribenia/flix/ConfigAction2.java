package com.pribenia.flix;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;

/**
 * A labelled action with an icon and a click callback.
 *
 * @param label   Display label of the action
 * @param iconRes Drawable resource ID for the icon
 * @param onClick The callback invoked when the action is selected
 */
public final class ConfigAction2 {
    public final String label;
    public final int iconRes;
    public final Lambda onClick;

    public ConfigAction2(int i, String str, Function0 action) {
        this.label = str;
        this.iconRes = i;
        // The action must be an Lambda, or this cast throws ClassCastException. Note that the icon
        // comes before the label in the parameters.
        this.onClick = (Lambda) action;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ConfigAction2)) {
            return false;
        }
        ConfigAction2 configAction2 = (ConfigAction2) other;
        if (!this.label.equals(configAction2.label)) {
            return false;
        }
        if (this.iconRes != configAction2.iconRes) {
            return false;
        }
        // Equality includes the callback, so the same label and icon with a different callback
        // object compare unequal unless that callback's equals says otherwise.
        if (!this.onClick.equals(configAction2.onClick)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Hash combines label, icon and callback, matching equals.
        int iHashCode = this.label.hashCode();
        return this.onClick.hashCode() + (iHashCode * 31 + Integer.hashCode(this.iconRes)) * 31;
    }

    @Override
    public final String toString() {
        return "ConfigAction(label=" + this.label + ", iconRes=" + this.iconRes + ", onClick=" + this.onClick + ')';
    }
}
