/*
 * Adapts a callback that wants part of a FetchSnapshot into a one-argument function taking the
 * whole snapshot. Kind 0 passes the snapshot's entry, and any other kind passes its listings. A
 * null snapshot makes the wrapped callback receive null instead of throwing.
 */
package com.pribenia.flix;

import java.util.Collection;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class UnwrappingCallback extends Lambda implements Function1 {

    public final int kind;
    public final Lambda callback;

    /**
     * The configurer must also be a Lambda, or this cast throws.
     */
    public UnwrappingCallback(Function1 intentConfigurer, int i) {
        super(1);
        this.kind = i;
        this.callback = (Lambda) intentConfigurer;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (kind) {
            case 0: {
                FetchSnapshot fetchSnapshot = (FetchSnapshot) obj;
                EpgEntry epgEntry = fetchSnapshot != null ? fetchSnapshot.entry : null;
                ((Function1) callback).invoke(epgEntry);
                return Unit.INSTANCE;
            }
            default: {
                FetchSnapshot fetchSnapshot2 = (FetchSnapshot) obj;
                List listings = null;
                if (fetchSnapshot2 != null) {
                    List listing = fetchSnapshot2.listings;
                    // An empty listing is also turned into null, so the callback sees null both
                    // when there is no snapshot and when the snapshot has no listings.
                    if (!((Collection) listing).isEmpty()) {
                        listings = listing;
                    }
                }
                ((Function1) callback).invoke(listings);
                return Unit.INSTANCE;
            }
        }
    }
}
