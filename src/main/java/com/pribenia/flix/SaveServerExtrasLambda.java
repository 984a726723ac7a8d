/*
 * Kotlin Function1 that copies a saved server profile's DNS, username and password into an Intent,
 * adds the server generation and namespace under fixed extra keys, and returns Unit.
 */
package com.pribenia.flix;

import android.content.Intent;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class SaveServerExtrasLambda extends Lambda implements Function1 {
    public final long generation;
    public final String namespace;
    public final ServerProfile settings;
    public SaveServerExtrasLambda(ServerProfile serverProfile, long j, String str) {
        super(1);
        this.settings = serverProfile;
        this.generation = j;
        this.namespace = str;
    }
    @Override
    public final Object invoke(Object obj) {
        // The argument must be an Intent, or the cast throws ClassCastException. The profile's
        // fields are read at call time, not at construction.
        Intent configureIntent = (Intent) obj;
        ServerProfile serverProfile = this.settings;
        configureIntent.putExtra("saved_dns", serverProfile.dns);
        configureIntent.putExtra("saved_user", serverProfile.username);
        configureIntent.putExtra("saved_pass", serverProfile.password);
        configureIntent.putExtra("server_generation", this.generation);
        configureIntent.putExtra("server_namespace", this.namespace);
        return Unit.INSTANCE;
    }
}
