/*
 * Holds a titled section with a note and a list of items, gives value equality over all three
 * fields, and prints them in toString under the labels titulo, observacao and itens.
 */
package com.pribenia.flix;

import java.util.List;
import kotlin.jvm.internal.Intrinsics;

public final class CompetitionSection {
    public final String title;
    public final String note;
    public final List items;

    public CompetitionSection(String title, String str, List list) {
        this.title = title;
        this.note = str;
        this.items = list;
    }

    /**
     * Computes (title hash * 31 + note hash) * 31 + items hash. hashCode is called on every field
     * directly, so a null field throws here although equals accepts nulls.
     */
    public final int hashCode() {
        return this.items.hashCode() + (this.title.hashCode() * 31 + this.note.hashCode()) * 31;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CompetitionSection)) {
            return false;
        }
        CompetitionSection competitionSection = (CompetitionSection) obj;
        return Intrinsics.areEqual(this.title, competitionSection.title) && Intrinsics.areEqual(this.note, competitionSection.note) && Intrinsics.areEqual(this.items, competitionSection.items);
    }

    public final String toString() {
        return "CompetitionSection(titulo=" + this.title + ", observacao=" + this.note + ", itens=" + this.items + ")";
    }
}
