package com.pribenia.flix;

import kotlin.jvm.internal.Intrinsics;

/**
 * Value wrapper whose equality and hash follow text alone. text must be non-null for hashCode.
 */
public final class TextMessage extends GameBase {
    public final String text;

    public TextMessage(String text) {
        this.text = text;
    }

    @Override
    public final String toString() {
        return "Message(text=" + this.text + ")";
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TextMessage)) {
            return false;
        }
        return Intrinsics.areEqual(this.text, ((TextMessage) obj).text);
    }

    @Override
    public final int hashCode() {
        return this.text.hashCode();
    }
}
