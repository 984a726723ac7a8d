/*
 * Single-argument function whose behaviour is fixed by kind at construction. Kinds 0 and 2 return
 * whether a non-blank string passes AdultAccess.containsAdultKeyword. Every other kind returns
 * CatalogDatabase.canonicalNameKey of the string.
 */
package com.pribenia.flix;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

public final class ChannelFilter extends Lambda implements Function1 {
    public final int kind;
    public final CatalogDatabase host;

    public ChannelFilter(CatalogDatabase catalogDatabase, int i) {
        super(1);
        this.kind = i;
        this.host = catalogDatabase;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0: {
                // Each branch casts its argument to String, so passing any other type throws
                // ClassCastException.
                String str = (String) obj;
                // The StringsKt.isBlank check runs first, so isAdultContent is not called for strings it
                // matches.
                return !StringsKt.isBlank(str) && AdultAccess.containsAdultKeyword(str);
            }
            case 1: {
                String it = (String) obj;
                return CatalogDatabase.canonicalNameKey(it);
            }
            case 2: {
                String str = (String) obj;
                return !StringsKt.isBlank(str) && AdultAccess.containsAdultKeyword(str);
            }
            // Any kind other than 0, 1 or 2, including a negative value, lands here and behaves
            // exactly like kind 1.
            default: {
                String it = (String) obj;
                return CatalogDatabase.canonicalNameKey(it);
            }
        }
    }
}
