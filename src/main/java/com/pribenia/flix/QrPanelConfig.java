/*
 * Immutable value holding whether the QR panel is enabled, plus its payload and url strings;
 * equality, hashing and text output are built from all three fields.
 */
package com.pribenia.flix;

import kotlin.jvm.internal.Intrinsics;

public final class QrPanelConfig {
    public final boolean enabled;
    public final String payload;
    public final String url;

    /**
     * Arguments come in payload, enabled, url order, which differs from the field order.
     */
    public QrPanelConfig(String payload, boolean enabled, String url) {
        this.enabled = enabled;
        this.payload = payload;
        this.url = url;
    }

    /**
     * payload and url must be non-null here, since a null one throws NullPointerException. With
     * enabled true, the result is (1231 * 31 + payload hash) * 31 + url hash.
     */
    public final int hashCode() {
        int e = (Boolean.hashCode(this.enabled) * 31 + this.payload.hashCode()) * 31;
        return e + this.url.hashCode();
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("QrPanelConfig(enabled=");
        sb.append(this.enabled);
        sb.append(", payload=");
        sb.append(this.payload);
        sb.append(", url=");
        return sb.append(this.url).append(")").toString();
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof QrPanelConfig)) {
            return false;
        }
        QrPanelConfig qrPanelConfig = (QrPanelConfig) obj;
        return this.enabled == qrPanelConfig.enabled && Intrinsics.areEqual(this.payload, qrPanelConfig.payload) && Intrinsics.areEqual(this.url, qrPanelConfig.url);
    }
}
