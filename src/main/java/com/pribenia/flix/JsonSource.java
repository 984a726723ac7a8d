/*
 * Immutable value of four strings, with equals, hashCode and toString all covering the four
 * fields.
 */
package com.pribenia.flix;

import kotlin.jvm.internal.Intrinsics;

public final class JsonSource {
    public final String label;
    public final String type;
    public final String key;
    public final String jsonText;

    public JsonSource(String str, String str2, String str3, String str4) {
        this.label = str;
        this.type = str2;
        this.key = str3;
        this.jsonText = str4;
    }

    @Override
    public int hashCode() {
        // Folds the fields with multiplier 31 in field order, ((label*31 + type)*31 + key)*31 +
        // jsonText, and wraps on int overflow. Every field must be non-null here, while equals
        // accepts nulls.
        return this.jsonText.hashCode() + ((this.label.hashCode() * 31 + this.type.hashCode()) * 31 + this.key.hashCode()) * 31;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("JsonSource(label=");
        sb.append(this.label);
        sb.append(", type=");
        sb.append(this.type);
        sb.append(", key=");
        sb.append(this.key);
        sb.append(", jsonText=");
        // The full jsonText is printed, so the output grows with the stored JSON.
        return sb.append(this.jsonText).append(")").toString();
    }

    @Override
    public boolean equals(Object obj) {
        // Identical references return true; otherwise each field is compared with null-safe
        // equality and the first difference returns false.
        if (this != obj) {
            boolean z = obj instanceof JsonSource;
            // Retornar falso se 'obj' não for instância de JsonSource
            if (!z) {
                return false;
            }
            JsonSource jsonSource = (JsonSource) obj;
            // Verificar campos individuais para igualdade
            if (!Intrinsics.areEqual(this.label, jsonSource.label)) {
                return false;
            }
            // Verificar 'type'
            if (!Intrinsics.areEqual(this.type, jsonSource.type)) {
                return false;
            }
            // Verificar 'key'
            if (!Intrinsics.areEqual(this.key, jsonSource.key)) {
                return false;
            }
            // Verificar 'jsonText'
            if (!Intrinsics.areEqual(this.jsonText, jsonSource.jsonText)) {
                return false;
            }
        }
        return true;
    }
}
