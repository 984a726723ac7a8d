/*
 * Immutable record of one game, holding thirteen final fields from competicao to rotaOrigem:
 * twelve strings and the canais list. Equality, hashing and toString cover all thirteen in
 * constructor order, so two games that differ in any one field, even only a score, count as
 * different. copyWithStatus derives a new game from an existing one instead of changing it.
 */
package com.pribenia.flix;

import java.util.List;
import kotlin.jvm.internal.Intrinsics;

public final class MatchInfo {
    public final String competicao;
    public final String horario;
    public final String dataJogo;
    public final String status;
    public final String time1;
    public final String time2;
    public final String imgTime1Url;
    public final String imgTime2Url;
    public final String imgCompeticaoUrl;
    /**
     * Raw List stored as passed, with no copy, so later changes made to it through another
     * reference show through here and shift hashCode.
     */
    public final List canais;
    public final String placarTime1;
    public final String placarTime2;
    public final String rotaOrigem;

    public MatchInfo(String competicao, String horario, String dataJogo, String status, String time1, String time2, String imgTime1Url, String imgTime2Url, String imgCompeticaoUrl, List canais, String placarTime1, String placarTime2, String rotaOrigem) {
        this.competicao = competicao;
        this.horario = horario;
        this.dataJogo = dataJogo;
        this.status = status;
        this.time1 = time1;
        this.time2 = time2;
        this.imgTime1Url = imgTime1Url;
        this.imgTime2Url = imgTime2Url;
        this.imgCompeticaoUrl = imgCompeticaoUrl;
        this.canais = canais;
        this.placarTime1 = placarTime1;
        this.placarTime2 = placarTime2;
        this.rotaOrigem = rotaOrigem;
    }

    // Copies the game with a new status, channel list and origin route; scores are cleared.
    public static MatchInfo copyWithStatus(MatchInfo original, String status, List channels, String routeOrigin) {
        // Every other field is taken from original unchanged; the new list is stored as given, and
        // both scores become empty strings rather than null, so hashCode can still read them.
        return new MatchInfo(original.competicao, original.horario, original.dataJogo, status, original.time1, original.time2, original.imgTime1Url, original.imgTime2Url, original.imgCompeticaoUrl, channels, "", "", routeOrigin);
    }

    @Override
    public final int hashCode() {
        // Folds each field into the hash in declaration order with the usual 31 multiplier; every
        // field, the list included, is dereferenced, so none may be null here, although equals
        // tolerates nulls.
        int hash = this.competicao.hashCode() * 31;
        int h1 = (hash + this.horario.hashCode()) * 31;
        int h2 = (h1 + this.dataJogo.hashCode()) * 31;
        int h3 = (h2 + this.status.hashCode()) * 31;
        int h4 = (h3 + this.time1.hashCode()) * 31;
        int h5 = (h4 + this.time2.hashCode()) * 31;
        int h6 = (h5 + this.imgTime1Url.hashCode()) * 31;
        int h7 = (h6 + this.imgTime2Url.hashCode()) * 31;
        int h8 = (h7 + this.imgCompeticaoUrl.hashCode()) * 31;
        int h9 = (this.canais.hashCode() + h8) * 31;
        int h10 = (h9 + this.placarTime1.hashCode()) * 31;
        int h11 = (h10 + this.placarTime2.hashCode()) * 31;
        return this.rotaOrigem.hashCode() + h11;
    }

    @Override
    public final String toString() {
        // Output is prefixed SportGameItem( rather than MatchInfo(, and lists the fields in
        // declaration order.
        return new StringBuilder("SportGameItem(competicao=").append(this.competicao).append(", horario=")
                .append(this.horario).append(", dataJogo=").append(this.dataJogo).append(", status=").append(this.status).append(", time1=").append(this.time1)
                .append(", time2=").append(this.time2).append(", imgTime1Url=").append(this.imgTime1Url).append(", imgTime2Url=").append(this.imgTime2Url)
                .append(", imgCompeticaoUrl=").append(this.imgCompeticaoUrl).append(", canais=").append(this.canais).append(", placarTime1=")
                .append(this.placarTime1).append(", placarTime2=").append(this.placarTime2).append(", rotaOrigem=").append(this.rotaOrigem).append(")").toString();
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MatchInfo)) {
            return false;
        }
        MatchInfo otherGame = (MatchInfo) obj;
        // canais is compared with the list's own equals through areEqual, so two distinct lists
        // holding equal elements in the same order match under the List contract.
        if (!Intrinsics.areEqual(this.competicao, otherGame.competicao) || !Intrinsics.areEqual(this.horario, otherGame.horario) || !Intrinsics.areEqual(this.dataJogo, otherGame.dataJogo) || !Intrinsics.areEqual(this.status, otherGame.status) || !Intrinsics.areEqual(this.time1, otherGame.time1) || !Intrinsics.areEqual(this.time2, otherGame.time2) || !Intrinsics.areEqual(this.imgTime1Url, otherGame.imgTime1Url) || !Intrinsics.areEqual(this.imgTime2Url, otherGame.imgTime2Url) || !Intrinsics.areEqual(this.imgCompeticaoUrl, otherGame.imgCompeticaoUrl) || !Intrinsics.areEqual(this.canais, otherGame.canais) || !Intrinsics.areEqual(this.placarTime1, otherGame.placarTime1) || !Intrinsics.areEqual(this.placarTime2, otherGame.placarTime2) || !Intrinsics.areEqual(this.rotaOrigem, otherGame.rotaOrigem)) {
            return false;
        }
        return true;
    }
}
