/*
 * Value object whose sixteen fields are all fixed at construction: kind is LOGIN_REQUIRED,
 * blockShowQr is true, revendedorId is 0, dnsList is a new empty ArrayList and every String is
 * empty. equals, hashCode and toString each cover all sixteen fields. Two fresh instances are
 * therefore equal and hash alike; only edits to the contents of the mutable dnsList can make them
 * differ.
 */
package com.pribenia.flix;

import java.util.ArrayList;
import kotlin.jvm.internal.Intrinsics;

public final class DeviceAuthorizationResult2 {
    public final boolean blockShowQr;
    public final AccessState kind;
    public final String dns = "";
    public final String user = "";
    public final String pass = "";
    public final String nome = "";
    public final String whatsapp = "";
    public final String vencimento = "";
    /**
     * The reference is final but the list contents are not. Adding to it changes equals and
     * hashCode, so don't mutate an instance while it is a key in a hash-based collection.
     */
    public final ArrayList dnsList = new ArrayList();
    public final String blockMessage = "";
    public final String blockTitle = "";
    public final String blockCode = "";
    public final String blockQrUrl = "";
    public final String blockLogoUrl = "";
    public final int revendedorId = 0;
    public final String rawStatus = "";

    public DeviceAuthorizationResult2() {
        // kind and blockShowQr are the only fields assigned in the constructor; all the others
        // take their values from their initializers.
        AccessState kind = AccessState.LOGIN_REQUIRED;
        this.kind = kind;
        this.blockShowQr = true;
    }

    /**
     * Folds the fields with a multiply-by-31 chain. String and ArrayList hashes are content-based,
     * so instances that are equal under equals get equal hashes.
     */
    public final int hashCode() {
        return this.rawStatus.hashCode() + ((((((((this.dnsList.hashCode() + ((((((this.kind.hashCode() * 31 + this.dns.hashCode()) * 31 + this.user.hashCode()) * 31 + this.pass.hashCode()) * 31 + this.nome.hashCode()) * 31 + this.whatsapp.hashCode()) * 31 + this.vencimento.hashCode()) * 31) * 31 + this.blockMessage.hashCode()) * 31 + this.blockTitle.hashCode()) * 31 + this.blockCode.hashCode()) * 31 + this.blockQrUrl.hashCode()) * 31 + this.blockLogoUrl.hashCode()) * 31 + Boolean.hashCode(this.blockShowQr)) * 31 + Integer.hashCode(this.revendedorId)) * 31;
    }

    public final String toString() {
        // The printed label is DeviceAuthorizationResult, without the 2, so search logs for that
        // name. Fields are printed from kind through rawStatus in the same order hashCode folds
        // them.
        StringBuilder sb = new StringBuilder("DeviceAuthorizationResult(kind=");
        sb.append(this.kind);
        sb.append(", dns=");
        sb.append(this.dns);
        sb.append(", user=");
        sb.append(this.user);
        sb.append(", pass=");
        sb.append(this.pass);
        sb.append(", nome=");
        sb.append(this.nome);
        sb.append(", whatsapp=");
        sb.append(this.whatsapp);
        sb.append(", vencimento=");
        sb.append(this.vencimento);
        sb.append(", dnsList=");
        sb.append(this.dnsList);
        sb.append(", blockMessage=");
        sb.append(this.blockMessage);
        sb.append(", blockTitle=");
        sb.append(this.blockTitle);
        sb.append(", blockCode=");
        sb.append(this.blockCode);
        sb.append(", blockQrUrl=");
        sb.append(this.blockQrUrl);
        sb.append(", blockLogoUrl=");
        sb.append(this.blockLogoUrl);
        sb.append(", blockShowQr=");
        sb.append(this.blockShowQr);
        sb.append(", revendedorId=");
        sb.append(this.revendedorId);
        sb.append(", rawStatus=");
        return sb.append(this.rawStatus).append(")").toString();
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // The class is final, so this check admits only other DeviceAuthorizationResult2
        // instances.
        if (!(obj instanceof DeviceAuthorizationResult2)) {
            return false;
        }
        DeviceAuthorizationResult2 other = (DeviceAuthorizationResult2) obj;
        // kind is an enum, so comparing references is enough. The other fields go through
        // Intrinsics.areEqual, which treats two nulls as equal and otherwise calls equals.
        AccessState otherKind = other.kind;
        AccessState thisKind = this.kind;
        if (thisKind != otherKind || !Intrinsics.areEqual(this.dns, other.dns) || !Intrinsics.areEqual(this.user, other.user) || !Intrinsics.areEqual(this.pass, other.pass) || !Intrinsics.areEqual(this.nome, other.nome) || !Intrinsics.areEqual(this.whatsapp, other.whatsapp) || !Intrinsics.areEqual(this.vencimento, other.vencimento) || !Intrinsics.areEqual(this.dnsList, other.dnsList) || !Intrinsics.areEqual(this.blockMessage, other.blockMessage) || !Intrinsics.areEqual(this.blockTitle, other.blockTitle) || !Intrinsics.areEqual(this.blockCode, other.blockCode) || !Intrinsics.areEqual(this.blockQrUrl, other.blockQrUrl) || !Intrinsics.areEqual(this.blockLogoUrl, other.blockLogoUrl) || this.blockShowQr != other.blockShowQr || this.revendedorId != other.revendedorId || !Intrinsics.areEqual(this.rawStatus, other.rawStatus)) {
            return false;
        }
        return true;
    }
}
