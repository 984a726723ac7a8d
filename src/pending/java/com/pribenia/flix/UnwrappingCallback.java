package com.pribenia.flix;

import java.util.Collection;
import java.util.List;

import base.Unit;
import callbacks.IntentConfigurer;

public final class UnwrappingCallback extends Guards.Lambda implements IntentConfigurer {

    public final int kind;
    public final Guards.Lambda callback;

    /**
     * The configurer must also be a Guards.Lambda, or this cast throws.
     */
    public UnwrappingCallback(IntentConfigurer intentConfigurer, int i) {
        super(1);
        this.kind = i;
        this.callback = (Guards.Lambda) intentConfigurer;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (kind) {
            case 0: {
                FetchSnapshot fetchSnapshot = (FetchSnapshot) obj;
                EpgEntry epgEntry = fetchSnapshot != null ? fetchSnapshot.entry : null;
                ((IntentConfigurer) callback).invoke(epgEntry);
                return Unit.INSTANCE;
            }
            // An empty listings list is passed on as null. The callback therefore gets null both
            // for a missing snapshot and for no listings.
            default: {
                FetchSnapshot fetchSnapshot2 = (FetchSnapshot) obj;
                List listings = null;
                if (fetchSnapshot2 != null) {
                    List listing = fetchSnapshot2.listings;
                    if (!((Collection) listing).isEmpty()) {
                        listings = listing;
                    }
                }
                ((IntentConfigurer) callback).invoke(listings);
                return Unit.INSTANCE;
            }
        }
    }
}
