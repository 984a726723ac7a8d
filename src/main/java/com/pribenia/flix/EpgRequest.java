/*
 * Holds the channel, server credentials, scope, generation and result callback for one EPG fetch.
 * It derives a stream id and a RequestKey from these when built. The stream id comes from
 * EpgManager.resolveStreamId. The key combines scope, that id and generation, so the same channel
 * in a different generation or scope gets a different key. Equality and hashing cover the seven
 * constructor values, not the derived fields.
 */
package com.pribenia.flix;

import kotlin.jvm.internal.Intrinsics;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class EpgRequest {
    public final String dns;
    public final String pass;
    public final String user;
    public final String scope;
    public final long generation;
    public final LiveItem channel;
    public final RequestKey cacheKey;
    public final Function2<EpgEntry, List<EpgEntry>, Unit> callback;
    public final int channelHash;

    public EpgRequest(LiveItem channel, String dns, String user, String pass, String scope, long generation, Function2<EpgEntry, List<EpgEntry>, Unit> callback) {
        this.channel = channel;
        this.dns = dns;
        this.user = user;
        this.pass = pass;
        this.scope = scope;
        this.generation = generation;
        this.callback = callback;
        this.channelHash = EpgManager.resolveStreamId(channel);
        this.cacheKey = new RequestKey(scope, channelHash, generation);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof EpgRequest)) {
            return false;
        }
        EpgRequest epgRequest = (EpgRequest) obj;
        if (!this.channel.equals(epgRequest.channel)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.dns, epgRequest.dns)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.user, epgRequest.user)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.pass, epgRequest.pass)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.scope, epgRequest.scope)) {
            return false;
        }
        if (this.generation != epgRequest.generation) {
            return false;
        }
        // The callback is compared with equals. Requests for the same channel built with separate
        // callback instances are unequal unless the callback's type overrides equals.
        if (!this.callback.equals(epgRequest.callback)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // The fields are folded with factor 31 in constructor order, generation passes through
        // MiscUtils.hashStep, and the callback's hash is added last. Only fields that equals
        // compares feed the hash.
        return this.callback.hashCode() + MiscUtils.hashStep(this.generation, ((((this.channel.hashCode() * 31 + this.dns.hashCode()) * 31 + this.user.hashCode()) * 31 + this.pass.hashCode()) * 31 + this.scope.hashCode()) * 31, 31);
    }

    @Override
    public final String toString() {
        return "EpgRequest(channel=" + this.channel + ", dns=" + this.dns + ", user=" + this.user + ", pass=" + this.pass + ", scope=" + this.scope + ", generation=" + this.generation + ", callback=" + this.callback + ")";
    }
}
