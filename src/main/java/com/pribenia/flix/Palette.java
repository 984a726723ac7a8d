/*
 * Immutable value holder for a colour theme: five hex colour strings, three button opacity
 * percentages and a transparency mode string, with field-by-field equals, a matching hashCode and
 * a readable toString. Nothing is parsed or validated here, so callers own the format of the hex
 * strings and the range of the percentages.
 */
package com.pribenia.flix;

import kotlin.jvm.internal.Intrinsics;

public final class Palette {
    /**
     * Hex strings are kept as text, not parsed to colour ints.
     */
    public final String accentHex;
    public final String borderHex;
    public final String buttonHex;
    public final String focusHex;
    public final String textOnAccentHex;
    /**
     * Opacity values are stored as given; no clamp to 0-100 is applied in this class.
     */
    public final int buttonOpacityPercent;
    public final int buttonPressedOpacityPercent;
    public final int buttonPillOpacityPercent;
    /**
     * Free-form mode string; its allowed values are not checked here.
     */
    public final String buttonTransparencyMode;

    public Palette(String accentHex, String borderHex, String buttonHex, String focusHex, String textOnAccentHex, int buttonOpacityPercent, int buttonPressedOpacityPercent, int buttonPillOpacityPercent, String buttonTransparencyMode) {
        // Every argument is stored unchanged, nulls included.
        this.accentHex = accentHex;
        this.borderHex = borderHex;
        this.buttonHex = buttonHex;
        this.focusHex = focusHex;
        this.textOnAccentHex = textOnAccentHex;
        this.buttonOpacityPercent = buttonOpacityPercent;
        this.buttonPressedOpacityPercent = buttonPressedOpacityPercent;
        this.buttonPillOpacityPercent = buttonPillOpacityPercent;
        this.buttonTransparencyMode = buttonTransparencyMode;
    }

    /**
     * The mode's hash is added after the other eight steps are multiplied by 31 once more, so it
     * is the only field not scaled by 31.
     */
    @Override
    public final int hashCode() {
        // accentHex and buttonTransparencyMode are dereferenced directly, so a null in either
        // makes hashCode throw. The nested steps walk the fields in declaration order. Any
        // field added to equals must be added here as well, so that equal palettes keep equal
        // hashes.
        return this.buttonTransparencyMode.hashCode() + (((((((this.accentHex.hashCode() * 31 + this.borderHex.hashCode()) * 31 + this.buttonHex.hashCode()) * 31 + this.focusHex.hashCode()) * 31 + this.textOnAccentHex.hashCode()) * 31 + Integer.hashCode(this.buttonOpacityPercent)) * 31 + Integer.hashCode(this.buttonPressedOpacityPercent)) * 31 + Integer.hashCode(this.buttonPillOpacityPercent)) * 31;
    }

    @Override
    public final String toString() {
        // Output follows declaration order, e.g. Palette(accentHex=#FFFFFF, ...,
        // buttonTransparencyMode=...), with a null string printed as "null" by
        // StringBuilder.append.
        StringBuilder sb = new StringBuilder("Palette(accentHex=");
        sb.append(this.accentHex);
        sb.append(", borderHex=");
        sb.append(this.borderHex);
        sb.append(", buttonHex=");
        sb.append(this.buttonHex);
        sb.append(", focusHex=");
        sb.append(this.focusHex);
        sb.append(", textOnAccentHex=");
        sb.append(this.textOnAccentHex);
        sb.append(", buttonOpacityPercent=");
        sb.append(this.buttonOpacityPercent);
        sb.append(", buttonPressedOpacityPercent=");
        sb.append(this.buttonPressedOpacityPercent);
        sb.append(", buttonPillOpacityPercent=");
        sb.append(this.buttonPillOpacityPercent);
        sb.append(", buttonTransparencyMode=");
        return sb.append(this.buttonTransparencyMode).append(")").toString();
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Only another Palette can be equal, and since the class is final no subclass instance can
        // reach the field comparison.
        if (!(obj instanceof Palette)) {
            return false;
        }
        Palette palette = (Palette) obj;
        // The three opacity ints are compared by value. The five hex strings and the mode go
        // through Intrinsics.areEqual.
        return Intrinsics.areEqual(this.accentHex, palette.accentHex) && Intrinsics.areEqual(this.borderHex, palette.borderHex) && Intrinsics.areEqual(this.buttonHex, palette.buttonHex) && Intrinsics.areEqual(this.focusHex, palette.focusHex) && Intrinsics.areEqual(this.textOnAccentHex, palette.textOnAccentHex) && this.buttonOpacityPercent == palette.buttonOpacityPercent && this.buttonPressedOpacityPercent == palette.buttonPressedOpacityPercent && this.buttonPillOpacityPercent == palette.buttonPillOpacityPercent && Intrinsics.areEqual(this.buttonTransparencyMode, palette.buttonTransparencyMode);
    }
}
