package com.pribenia.flix;

/**
 * One function object serves four uses picked by kind. 0 and 2 both test a string for adult
 * content, while 1 and every other value return the canonical name.
 */
public final class ChannelFilter extends n2.f_2 implements m2.l_2 {
    public final int kind;
    public final CatalogDatabase host;

    public ChannelFilter(CatalogDatabase catalogDatabase, int i) {
        super(1);
        this.kind = i;
        this.host = catalogDatabase;
    }

    @Override
    public final Object a(Object obj) {
        switch (this.kind) {
            case 0: {
                String str = (String) obj;
                // The s2.r_2.u check runs first, so isAdultContent is not called for strings it
                // matches.
                return !s2.r_2.u(str) && AdultFilterKt.isAdultContent(str);
            }
            case 1: {
                String it = (String) obj;
                return CatalogDatabase.canonicalizeName(it);
            }
            case 2: {
                String str = (String) obj;
                return !s2.r_2.u(str) && AdultFilterKt.isAdultContent(str);
            }
            default: {
                String it = (String) obj;
                return CatalogDatabase.canonicalizeName(it);
            }
        }
    }
}
